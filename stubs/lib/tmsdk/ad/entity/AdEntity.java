package lib.tmsdk.ad.entity;

/**
 * Stand-in for the TMSDK core's ad entity, the one class the code names as
 * lib.tmsdk.ad.entity.AdEntity, ads.core.data.model.AdEntity, adsdk.core.ad.entity.AdEntity and
 * e.k.f.a.e_2. NewGameActivity fills it from a StyleAdEntityList.
 */
public class AdEntity {

    public int adType;
    public int adStyle;
    public int styleId;
    public String mainTitle;
    public String subTitle;
    public String btnText;
    public String iconUrl;
    public String jumpUrl;
    public String downloadUrl;
    public String videoUrl;
    public String pkgName;
}
