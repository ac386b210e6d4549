/*
 * Checks ad choice and placement without the local server, using AdGroup's pick and AdUtils'
 * placement of feed ads among topics. Each ad feed is parsed from JSON through SerializeUtil, so
 * every case depends on the JSON field names feedId, weight, mode, position and material.
 */
package net.vallanex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import net.vallanex.adgroup.AdGroup;
import net.vallanex.adgroup.AdItem;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.AdUtils;
import net.vallanex.util.SerializeUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdGroupTest {

    /**
     * Builds one ad feed with the given id, weight and mode, and a material of type and style "1"
     * titled "t" plus the id; the id is spliced in unescaped, so it must contain no quote.
     */
    private static ExpAdFeedDto feed(String id, int weight, String mode) {
        return SerializeUtil.fromJson("{\"feedId\":\"" + id + "\",\"weight\":" + weight + ",\"mode\":\"" + mode
                + "\",\"material\":{\"type\":\"1\",\"style\":\"1\",\"title\":\"t" + id + "\"}}", ExpAdFeedDto.class);
    }

    @Test
    public void weightedPickSkipsZeroWeightAndSticks() {
        // Repeated twenty times because the pick is weighted and may be random: with weights 0 and
        // 3, "b" must win every round, so a zero weight is never chosen.
        for (int round = 0; round < 20; round++) {
            AdGroup group = new AdGroup();
            group.addItem(feed("a", 0, "0"));
            group.addItem(feed("b", 3, "0"));
            AdItem picked = group.pickItem();
            assertEquals("b", picked.getAdData().getFeedId());
            // A heavier item added after a pick must not change the result: the same AdItem
            // instance is expected back.
            group.addItem(feed("c", 100, "0"));
            assertSame(picked, group.pickItem());
        }
    }

    @Test
    public void adsGoToTheirOneBasedPlacesInTheList() {
        List<ExpAdFeedDto> feeds = new ArrayList<>();
        // Positions are one-based; "c" has no position at all.
        feeds.add(SerializeUtil.fromJson("{\"feedId\":\"a\",\"position\":1,\"material\":{\"type\":\"1\",\"style\":\"1\"}}", ExpAdFeedDto.class));
        feeds.add(SerializeUtil.fromJson("{\"feedId\":\"b\",\"position\":3,\"material\":{\"type\":\"1\",\"style\":\"1\"}}", ExpAdFeedDto.class));
        feeds.add(SerializeUtil.fromJson("{\"feedId\":\"c\",\"material\":{\"type\":\"1\",\"style\":\"1\"}}", ExpAdFeedDto.class));
        Map<String, AdGroup> groups = new HashMap<>();
        AdUtils.mapAdFeeds(feeds, groups);
        List<ExpTopicDto> topics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            topics.add(new ExpTopicDto());
        }
        // Three topics plus two placed ads give five rows: position 1 puts "a" at index 0,
        // position 3 puts "b" at index 2, and "c" is not inserted.
        List<ExpTopicDto> shown = AdUtils.buildTopicAdList(topics, groups);
        assertEquals(5, shown.size());
        assertEquals("a", shown.get(0).getAdFeed().getAdData().getFeedId());
        assertEquals("b", shown.get(2).getAdFeed().getAdData().getFeedId());
        assertNull(shown.get(1).getAdFeed());
    }

    @Test
    public void modeOneKeepsOnlyTheLastAndEmptyGroupPicksNothing() {
        // An empty group returns null rather than throwing.
        assertNull(new AdGroup().pickItem());
        AdGroup group = new AdGroup();
        group.addItem(feed("a", 5, "0"));
        // The mode "1" item is expected to displace the earlier one, so "b" wins although "a"
        // weighs 5.
        group.addItem(feed("b", 1, "1"));
        assertEquals("b", group.pickItem().getAdData().getFeedId());
    }
}
