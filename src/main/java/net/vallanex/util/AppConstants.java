package net.vallanex.util;

public class AppConstants {

    /**
     * Labels of the topic subject sizes 18, 19 and 20 (the stored size minus 18 is the index).
     */
    public static final String[] TEXT_SIZES = {"标准", "大", "超大"};

    /**
     * The "type" sent with /profile/myarticle for the user's own articles.
     */
    public static final String MY_ARTICLE_TYPE = "1";
}
