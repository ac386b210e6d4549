package com.sdk.a4paradigm.bean;

import java.util.ArrayList;

/**
 * Stand-in for the 4paradigm ad SDK's bid request bean, filled by ObjectUtil.buildBidRequest and
 * written to JSON by Gson (JSON names = field names). Only the setters the SDK calls are here.
 */
public class BidRequst {

    private String id;
    private ArrayList<ImpBean> imp;
    private AppBean app;
    private DeviceBean device;
    private ArrayList<String> wseat;
    private ArrayList<String> cur;
    private ArrayList<String> badv;
    private ArrayList<String> bcat;
    private ArrayList<String> bkw;

    public void setId(String id) {
        this.id = id;
    }

    public void setImp(ArrayList<ImpBean> imp) {
        this.imp = imp;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setWseat(ArrayList<String> wseat) {
        this.wseat = wseat;
    }

    public void setCur(ArrayList<String> cur) {
        this.cur = cur;
    }

    public void setBadv(ArrayList<String> badv) {
        this.badv = badv;
    }

    public void setBcat(ArrayList<String> bcat) {
        this.bcat = bcat;
    }

    public void setBkw(ArrayList<String> bkw) {
        this.bkw = bkw;
    }

    public static class ImpBean {
        private String id;
        private String tagid;
        private String mediacode;
        private int tradingtype;
        private BidinfoBean bidinfo;
        private PmpBean pmp;

        public void setId(String id) {
            this.id = id;
        }

        public void setTagid(String tagid) {
            this.tagid = tagid;
        }

        public void setMediacode(String mediacode) {
            this.mediacode = mediacode;
        }

        public void setTradingtype(int tradingtype) {
            this.tradingtype = tradingtype;
        }

        public void setBidinfo(BidinfoBean bidinfo) {
            this.bidinfo = bidinfo;
        }

        public void setPmp(PmpBean pmp) {
            this.pmp = pmp;
        }

        public static class BidinfoBean {
            private int bidtype;
            private int bidfloor;

            public void setBidtype(int bidtype) {
                this.bidtype = bidtype;
            }

            public void setBidfloor(int bidfloor) {
                this.bidfloor = bidfloor;
            }
        }

        public static class PmpBean {
            private int private_auction;
            private ArrayList<DealsBean> deals;

            public void setPrivate_auction(int private_auction) {
                this.private_auction = private_auction;
            }

            public void setDeals(ArrayList<DealsBean> deals) {
                this.deals = deals;
            }

            public static class DealsBean {
                private String id;
                private int bidfloor;
                private ArrayList<String> wseat;
                private ArrayList<String> wadomain;

                public void setId(String id) {
                    this.id = id;
                }

                public void setBidfloor(int bidfloor) {
                    this.bidfloor = bidfloor;
                }

                public void setWseat(ArrayList<String> wseat) {
                    this.wseat = wseat;
                }

                public void setWadomain(ArrayList<String> wadomain) {
                    this.wadomain = wadomain;
                }
            }
        }
    }

    public static class AppBean {
        private String name;
        private String bundle;
        private String ver;
        private String domain;
        private boolean paid;
        private ArrayList<String> cat;
        private ArrayList<String> pagecat;

        public void setName(String name) {
            this.name = name;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }

        public void setCat(ArrayList<String> cat) {
            this.cat = cat;
        }

        public void setPagecat(ArrayList<String> pagecat) {
            this.pagecat = pagecat;
        }
    }

    public static class DeviceBean {
        private String ua;
        private String ip;
        private GeoBean geo;
        private boolean dnt;
        private int devicetype;
        private String make;
        private String brand;
        private String model;
        private String os;
        private String osv;
        private int w;
        private int h;
        private int carrier;
        private int connectiontype;
        private String imei;
        private String imeimd5;
        private String imeisha1;
        private String mac;
        private String macmd5;
        private String macsha1;
        private String androidid;
        private String androidmd5;
        private String androidsha1;
        private String imsi;

        public void setUa(String ua) {
            this.ua = ua;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setGeo(GeoBean geo) {
            this.geo = geo;
        }

        public void setDnt(boolean dnt) {
            this.dnt = dnt;
        }

        public void setDevicetype(int devicetype) {
            this.devicetype = devicetype;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsv(String osv) {
            this.osv = osv;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setCarrier(int carrier) {
            this.carrier = carrier;
        }

        public void setConnectiontype(int connectiontype) {
            this.connectiontype = connectiontype;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImeimd5(String imeimd5) {
            this.imeimd5 = imeimd5;
        }

        public void setImeisha1(String imeisha1) {
            this.imeisha1 = imeisha1;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setMacmd5(String macmd5) {
            this.macmd5 = macmd5;
        }

        public void setMacsha1(String macsha1) {
            this.macsha1 = macsha1;
        }

        public void setAndroidid(String androidid) {
            this.androidid = androidid;
        }

        public void setAndroidmd5(String androidmd5) {
            this.androidmd5 = androidmd5;
        }

        public void setAndroidsha1(String androidsha1) {
            this.androidsha1 = androidsha1;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public static class GeoBean {
            private int type;
            private double lat;
            private double lon;

            public void setType(int type) {
                this.type = type;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }
        }
    }
}
