/*
 * Holds the ad candidates for one slot and picks one of them by weight, remembering the pick so
 * later calls return the same item. Items arrive through addItem, pickItem makes the choice, and
 * getCurrentItem reads it without choosing.
 */
package net.vallanex.adgroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.util.CollectionUtils;

public class AdGroup {

    private static final String GROUP_TAG = "AD_GROUP";

    /**
     * 不同的策略 会决定加载的策略
     */
    private int strategy;

    /**
     * 模式
     */
    private int mode;

    private String name;

    /**
     * 同策略的每条
     */
    private List<AdItem> items;

    /**
     * 被选择的广告索引
     */
    private int selectedIndex = -1;

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getMode() {
        return mode;
    }

    public void addItem(ExpAdFeedDto mob) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A mode "1" entry discards every earlier item and any existing pick, so it stays alone
        // only until further items are appended after it.
        if (mob != null && "1".equals(mob.getMode())) {
            // 只取最后一条记录
            items.clear();
            selectedIndex = -1;
        }
        items.add(new AdItem(mob));
    }

    /**
     * 进行权重计算
     * 如果返回null 说明不需要添加广告
     */
    public AdItem pickItem() {
        // 如果已经处理时，根据索引直接返回
        if (selectedIndex != -1) {
            // The pick is sticky: selectedIndex is never reset here, so later addItem calls do not
            // change it unless a mode-"1" item clears the list.
            return items.get(selectedIndex);
        }

        // A null or empty list counts as 0 and yields null; a single item, or strategy 1, always
        // takes index 0 without looking at weights.
        int adCount = CollectionUtils.isNotEmpty(items) ? items.size() : 0;
        // 如果当前只有一条广告时，不需要计算权重
        if (adCount <= 0) {
            return null;
        } else if (adCount == 1 || 1 == strategy) {
            // 始终选择同一条
            selectedIndex = 0;
        } else {
            // 数组
            List<Integer> list = new ArrayList<>();
            // Each item's index is added weight times; with weights 2 and 1 the list is [0, 0, 1],
            // so item 0 wins two times in three.
            for (int i = 0; i < items.size(); i++) {
                AdItem item = items.get(i);
                // 将ad item添加到数组中
                for (int j = 0; j < item.getWeight(); j++) {
                    list.add(i);
                }
            }
            // 随机选择索引
            if (list.isEmpty()) {
                // Items with weight zero or below add nothing, so if all are like that no pick is
                // made and selectedIndex stays -1.
                return null;
            }
            // The upper bound of nextInt is exclusive, so every list position can be drawn.
            selectedIndex = list.get(RandomUtils.nextInt(0, list.size()));
        }
        return CollectionUtils.isNotEmpty(items) ? items.get(selectedIndex) : null;
    }

    /**
     * 获取当前选中广告
     */
    public AdItem getCurrentItem() {
        // Returns null until pickItem has made a choice.
        if (CollectionUtils.isEmpty(items) || selectedIndex == -1) {
            return null;
        }
        return items.get(selectedIndex);
    }
}
