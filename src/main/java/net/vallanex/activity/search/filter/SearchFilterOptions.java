/*
 * Labels for the search filter menus, held as shared static lists: topic-only versus
 * topic-and-reply scope, this-board versus site-wide scope, and time ranges of 30 days, one year
 * or all time.
 */
package net.vallanex.activity.search.filter;

import java.util.List;

import net.vallanex.util.CollectionUtils;

public class SearchFilterOptions {
    public static List<String> topicRecentOptions = CollectionUtils.toList("只搜主题", "近30天");

    public static List<String> topicAndReplyOptions = CollectionUtils.toList("搜主题和回复", "只搜主题");

    public static List<String> localTopicRecentOptions = CollectionUtils.toList("只搜本版的主题", "近30天");

    public static List<String> scopeOptions = CollectionUtils.toList("只搜本版的主题", "搜本版的主题和回复", "只搜本版的精华主题", "搜全站的主题", "搜全站的主题和回复");

    public static List<String> timeRangeOptions = CollectionUtils.toList("近30天", "近1年", "全部时间");
}
