package com.sdk.a4paradigm.bean;

import java.util.List;

/**
 * Stand-in for the 4paradigm ad SDK's bid response bean, read from the ad exchange's JSON by Gson
 * (JSON names = field names). Only the getters the SDK's views and trackers call are here.
 */
public class BidResponse {

    private List<SeatbidBean> seatbid;

    public List<SeatbidBean> getSeatbid() {
        return seatbid;
    }

    public static class SeatbidBean {

        private List<BidBean> bid;

        public List<BidBean> getBid() {
            return bid;
        }

        public static class BidBean {

            /**
             * 1 splash, 2 banner, 3 pre-roll video, 5 post-roll video, 9 interstitial, 12 feed.
             */
            private int slottype;
            /**
             * Click action: 1 own landing page, 2 browser, 3 ask then download, 4 download, 5 deep link.
             */
            private int action;
            private String bundle;
            private AdmBean adm;
            private AdmnativeBean admnative;
            private AdmvideoBean admvideo;

            public int getSlottype() {
                return slottype;
            }

            public int getAction() {
                return action;
            }

            public String getBundle() {
                return bundle;
            }

            public AdmBean getAdm() {
                return adm;
            }

            public AdmnativeBean getAdmnative() {
                return admnative;
            }

            public AdmvideoBean getAdmvideo() {
                return admvideo;
            }

            /**
             * Creative of banner, splash and interstitial slots.
             */
            public static class AdmBean {
                private String asseturl;
                private int w;
                private int h;
                private String landingpage;
                private String deeplink;
                private String downloadurl;
                private List<TrackingUrlRule> imptrackers;
                private List<TrackingUrlRule> clicktrackers;
                private List<TrackingUrlRule> deeplinktrackers;
                private DownloadtrackersBean downloadtrackers;

                public String getAsseturl() {
                    return asseturl;
                }

                public int getW() {
                    return w;
                }

                public int getH() {
                    return h;
                }

                public String getLandingpage() {
                    return landingpage;
                }

                public String getDeeplink() {
                    return deeplink;
                }

                public String getDownloadurl() {
                    return downloadurl;
                }

                public List<TrackingUrlRule> getImptrackers() {
                    return imptrackers;
                }

                public List<TrackingUrlRule> getClicktrackers() {
                    return clicktrackers;
                }

                public List<TrackingUrlRule> getDeeplinktrackers() {
                    return deeplinktrackers;
                }

                public DownloadtrackersBean getDownloadtrackers() {
                    return downloadtrackers;
                }
            }

            /**
             * Creative of feed slots: assets plus the link they open.
             */
            public static class AdmnativeBean {
                private List<AssetsBean> assets;
                private List<TrackingUrlRule> imptrackers;
                private LinkBean link;

                public List<AssetsBean> getAssets() {
                    return assets;
                }

                public List<TrackingUrlRule> getImptrackers() {
                    return imptrackers;
                }

                public LinkBean getLink() {
                    return link;
                }

                public static class AssetsBean {
                    private TitleBean title;
                    private ImgBean img;
                    private DataBean data;

                    public TitleBean getTitle() {
                        return title;
                    }

                    public ImgBean getImg() {
                        return img;
                    }

                    public DataBean getData() {
                        return data;
                    }

                    public static class TitleBean {
                        private String text;

                        public String getText() {
                            return text;
                        }
                    }

                    public static class ImgBean {
                        /**
                         * 1 icon, 2 logo, 3 main image.
                         */
                        private int type;
                        private String url;
                        private int w;
                        private int h;

                        public int getType() {
                            return type;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public int getW() {
                            return w;
                        }

                        public int getH() {
                            return h;
                        }
                    }

                    public static class DataBean {
                        /**
                         * 1 sponsored ... 12 call-to-action text, as mapped in AdTagManager.
                         */
                        private int type;
                        private String value;

                        public int getType() {
                            return type;
                        }

                        public String getValue() {
                            return value;
                        }
                    }
                }

                public static class LinkBean {
                    private String url;
                    private String deeplink;
                    private String downloadurl;
                    private List<TrackingUrlRule> clicktrackers;
                    private List<TrackingUrlRule> deeplinktrackers;
                    private DownloadtrackersBean downloadtrackers;

                    public String getUrl() {
                        return url;
                    }

                    public String getDeeplink() {
                        return deeplink;
                    }

                    public String getDownloadurl() {
                        return downloadurl;
                    }

                    public List<TrackingUrlRule> getClicktrackers() {
                        return clicktrackers;
                    }

                    public List<TrackingUrlRule> getDeeplinktrackers() {
                        return deeplinktrackers;
                    }

                    public DownloadtrackersBean getDownloadtrackers() {
                        return downloadtrackers;
                    }
                }
            }

            /**
             * Creative of video slots.
             */
            public static class AdmvideoBean {
                private String url;
                private String landingpage;
                private String downloadurl;
                private List<TrackingUrlRule> imptrackers;
                private List<TrackingUrlRule> clicktrackers;
                private List<TrackingUrlRule> deeplinktrackers;
                private EventTrackersBean eventTrackers;

                public String getUrl() {
                    return url;
                }

                public String getLandingpage() {
                    return landingpage;
                }

                public String getDownloadurl() {
                    return downloadurl;
                }

                public List<TrackingUrlRule> getImptrackers() {
                    return imptrackers;
                }

                public List<TrackingUrlRule> getClicktrackers() {
                    return clicktrackers;
                }

                public List<TrackingUrlRule> getDeeplinktrackers() {
                    return deeplinktrackers;
                }

                public EventTrackersBean getEventTrackers() {
                    return eventTrackers;
                }

                /**
                 * Tracker lists of the player's events.
                 */
                public static class EventTrackersBean {
                    private List<TrackingUrlRule> creativeView;
                    private List<TrackingUrlRule> start;
                    private List<TrackingUrlRule> firstQuartile;
                    private List<TrackingUrlRule> midPoint;
                    private List<TrackingUrlRule> thirdQuartile;
                    private List<TrackingUrlRule> complete;
                    private List<TrackingUrlRule> mute;
                    private List<TrackingUrlRule> unmute;
                    private List<TrackingUrlRule> pause;
                    private List<TrackingUrlRule> resume;
                    private List<TrackingUrlRule> skip;

                    public List<TrackingUrlRule> getCreativeView() {
                        return creativeView;
                    }

                    public List<TrackingUrlRule> getStart() {
                        return start;
                    }

                    public List<TrackingUrlRule> getFirstQuartile() {
                        return firstQuartile;
                    }

                    public List<TrackingUrlRule> getMidPoint() {
                        return midPoint;
                    }

                    public List<TrackingUrlRule> getThirdQuartile() {
                        return thirdQuartile;
                    }

                    public List<TrackingUrlRule> getComplete() {
                        return complete;
                    }

                    public List<TrackingUrlRule> getMute() {
                        return mute;
                    }

                    public List<TrackingUrlRule> getUnmute() {
                        return unmute;
                    }

                    public List<TrackingUrlRule> getPause() {
                        return pause;
                    }

                    public List<TrackingUrlRule> getResume() {
                        return resume;
                    }

                    public List<TrackingUrlRule> getSkip() {
                        return skip;
                    }
                }
            }

            public static class DownloadtrackersBean {
                private List<TrackingUrlRule> startdownload;
                private List<TrackingUrlRule> finishdownload;
                private List<TrackingUrlRule> startinstall;
                private List<TrackingUrlRule> finishinstall;

                public List<TrackingUrlRule> getStartdownload() {
                    return startdownload;
                }

                public List<TrackingUrlRule> getFinishdownload() {
                    return finishdownload;
                }

                public List<TrackingUrlRule> getStartinstall() {
                    return startinstall;
                }

                public List<TrackingUrlRule> getFinishinstall() {
                    return finishinstall;
                }
            }

            /**
             * One tracker URL; its macros are replaced by TrackingUtil before it is requested.
             */
            public static class TrackingUrlRule {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
