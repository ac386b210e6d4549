/*
 * Merges ad entries into three kinds of content list: articles, topics and recommendations.
 * mapAdFeeds first groups ad feeds by zero-based slot, using the slot number as a string key. Each
 * build method copies a content list and inserts one item picked from each group at its slot,
 * taking slots in ascending numeric order. The insert methods then merge the built list into a
 * caller's existing list: for articles only the new tail is appended, while topic and
 * recommendation lists are made to match the built list exactly.
 */
package net.vallanex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallanex.adgroup.AdGroup;
import net.vallanex.support.dto.RecommendDTO;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpTopicDto;

public class AdUtils {

    public static final String TAG = "AdUtils";

    public static final int AD_INTERVAL = 8;

    // 广告位
    public static final String AD_SDK_APP_ID = "YOUR_AD_APP_ID";

    public static final String AD_SDK_POS_ID = "YOUR_AD_POS_ID";

    public static void insertArticleAds(List<ExpArticleDto> ret, List<ExpArticleDto> articleList, Map<String, AdGroup> adFeedGroups) {
        List<ExpArticleDto> retAds = buildArticleAdList(articleList, adFeedGroups);

        // Only the entries past ret's current size are appended, so ret's existing items are kept
        // as they are and are expected to equal the start of the rebuilt list. For example, if ret
        // has 10 entries and the rebuilt list has 15, entries 10 to 14 are appended; a rebuilt
        // list that is no longer than ret adds nothing.
        int fromCnt = ret.size();
        int toCnt = retAds.size();

        if (toCnt > fromCnt) {
            for (int i = fromCnt; i < toCnt; i++) {
                ret.add(retAds.get(i));
            }
        }
    }

    public static List<ExpArticleDto> buildArticleAdList(List<ExpArticleDto> articleList, Map<String, AdGroup> adFeedGroups) {

        List<ExpArticleDto> ret = new ArrayList<ExpArticleDto>();
        ret.addAll(articleList == null ? Collections.<ExpArticleDto>emptyList() : articleList);

        List<String> insertions = new ArrayList<String>();
        insertions.addAll(adFeedGroups.keySet());
        // Keys are compared as integers, so "10" sorts after "2"; a key that isn't a number would
        // throw NumberFormatException.
        Collections.sort(insertions, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
            }
        });

        for (String insPos : insertions) {
            int pos = Integer.parseInt(insPos);
            AdGroup adGroup = adFeedGroups.get(insPos);

            // Because slots are inserted in ascending order, each slot is an index in the final
            // list. Five articles with slots 1 and 3 become A0, ad, A1, ad, A2, A3, A4. Slot -1
            // and any slot past the current size are skipped, and a slot equal to the size appends
            // the ad.
            if (pos > -1 && ret.size() >= pos) {
                ExpArticleDto exp = new ExpArticleDto();
                // Article and topic ads get type "3" as well as their feed; the recommend build
                // sets only the feed.
                exp.setType("3");
                exp.setAdFeed(adGroup.pickItem());
                if (pos == ret.size()) {
                    ret.add(exp);
                } else {
                    ret.add(pos, exp);
                }
            }
        }

        return ret;
    }

    public static void insertTopicAds(List<ExpTopicDto> ret, List<ExpTopicDto> articleList, Map<String, AdGroup> adFeedGroups) {
        List<ExpTopicDto> retAds = buildTopicAdList(articleList, adFeedGroups);

        int fromCnt = ret.size();
        int toCnt = retAds.size();

        // Makes ret hold exactly the rebuilt list while keeping the same list object: extra tail
        // entries are removed, overlapping indices are overwritten and the rest is appended.
        if (fromCnt > toCnt) {
            while (ret.size() > toCnt) {
                ret.remove(ret.size() - 1);
            }
        }

        for (int i = 0; i < toCnt; i++) {
            if (i >= fromCnt) {
                ret.add(retAds.get(i));
            } else {
                ret.set(i, retAds.get(i));
            }
        }
    }

    public static List<ExpTopicDto> buildTopicAdList(List<ExpTopicDto> articleList, Map<String, AdGroup> adFeedGroups) {

        List<ExpTopicDto> ret = new ArrayList<>();
        ret.addAll(articleList == null ? Collections.<ExpTopicDto>emptyList() : articleList);

        List<String> insertions = new ArrayList<String>();
        insertions.addAll(adFeedGroups.keySet());
        Collections.sort(insertions, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
            }
        });

        for (String insPos : insertions) {
            int pos = Integer.parseInt(insPos);
            AdGroup adGroup = adFeedGroups.get(insPos);

            // Same slot rules and order as the article build.
            if (pos > -1 && ret.size() >= pos) {
                ExpTopicDto exp = new ExpTopicDto();
                exp.setType("3");
                exp.setAdFeed(adGroup.pickItem());
                if (pos == ret.size()) {
                    ret.add(exp);
                } else {
                    ret.add(pos, exp);
                }
            }
        }

        return ret;
    }

    public static void mapAdFeeds(List<ExpAdFeedDto> expAdFeedList, Map<String, AdGroup> adFeedGroups) {
        // A null map is replaced by a local one, so only a caller that passes a non-null map sees
        // the groupings.
        if (adFeedGroups == null) {
            adFeedGroups = new HashMap<>();
        }
        if (CollectionUtils.isNotEmpty(expAdFeedList)) {
            for (ExpAdFeedDto expAdFeed : expAdFeedList) {
                if (!expAdFeed.isEmptyAd()) {
                    // Positions in a feed start at 1 and are turned into 0-based slots here, so
                    // position 3 becomes slot 2; a null position becomes -1, which the build
                    // methods skip.
                    int pos = expAdFeed.getPosition() == null ? -1 : (expAdFeed.getPosition() - 1);
                    // Feeds that share a slot share one AdGroup, so each build fills a slot once,
                    // however many feeds map to it.
                    AdGroup adGroup = adFeedGroups.get("" + pos);

                    if (adGroup == null) {
                        adGroup = new AdGroup();
                        adFeedGroups.put("" + pos, adGroup);
                    }

                    adGroup.setMode(pos);
                    adGroup.addItem(expAdFeed);

                }
            }
        }
    }

    public static List<RecommendDTO> buildRecommendAdList(List<RecommendDTO> articleList, Map<String, AdGroup> adFeedGroups) {

        List<RecommendDTO> ret = new ArrayList<>();
        ret.addAll(articleList == null ? Collections.<RecommendDTO>emptyList() : articleList);

        List<String> insertions = new ArrayList<String>();
        insertions.addAll(adFeedGroups.keySet());
        Collections.sort(insertions, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
            }
        });

        for (String insPos : insertions) {
            int pos = Integer.parseInt(insPos);
            AdGroup adGroup = adFeedGroups.get(insPos);

            if (pos > -1 && ret.size() >= pos) {
                RecommendDTO exp = new RecommendDTO();
                exp.setAdFeed(adGroup.pickItem());
                if (pos == ret.size()) {
                    ret.add(exp);
                } else {
                    ret.add(pos, exp);
                }
            }
        }

        return ret;
    }

    public static void insertRecommendAds(List<RecommendDTO> ret, List<RecommendDTO> articleList, Map<String, AdGroup> adFeedGroups) {
        List<RecommendDTO> retAds = buildRecommendAdList(articleList, adFeedGroups);

        int fromCnt = ret.size();
        int toCnt = retAds.size();

        // Same in-place sync as insertTopicAds, so ret ends up equal to retAds.
        if (fromCnt > toCnt) {
            while (ret.size() > toCnt) {
                ret.remove(ret.size() - 1);
            }
        }

        for (int i = 0; i < toCnt; i++) {
            if (i >= fromCnt) {
                ret.add(retAds.get(i));
            } else {
                ret.set(i, retAds.get(i));
            }
        }
    }
}
