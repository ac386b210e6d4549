package net.vallanex.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.home.HomeHotSectionActivity;
import net.vallanex.activity.home.HomeHotSectionHotListActivity;
import net.vallanex.activity.section.SectionBoardListActivity;
import net.vallanex.activity.section.SectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SectionDirectoryTest {

    /** Taps row `position` of the list `listId` on `activity`, as a person would. */
    static void tapRow(Activity activity, String listId, int position) {
        RecyclerView list = (RecyclerView) AppHost.byId(activity.getWindow().getDecorView(), listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.settle();
    }

    /** A guest opens the section directory from the home header and walks its sections, groups and hot lists. */
    @Test
    public void sectionDirectory() {
        Activity index = Jobs.start();
        ViewGroup right = (ViewGroup) AppHost.byId(AppHost.byId(index.getWindow().getDecorView(), "homeSearchViewHeader"), "rightIconList");
        right.getChildAt(0).performClick();
        AppHost.settle();
        Activity sections = AppHost.follow(index);
        assertTrue(sections instanceof SectionListActivity);
        String shown = AppHost.texts(sections);
        assertTrue(shown, shown.contains("社区管理") && shown.contains("休闲娱乐") && shown.contains("电脑技术"));
        assertTrue(shown, shown.contains("站务公告") && shown.contains("Announce"));

        // second section: its hot list on top, a plain board and a board group
        tapRow(sections, "section_list_view", 1);
        shown = AppHost.texts(sections);
        assertTrue(shown, shown.contains("本区热门") && shown.contains("贴图") && shown.contains("游戏天地"));
        tapRow(sections, "board_list_view", 2);
        Activity group = AppHost.follow(sections);
        assertTrue(group instanceof SectionBoardListActivity);
        assertTrue(AppHost.texts(group), AppHost.texts(group).contains("棋牌"));
        tapRow(sections, "board_list_view", 0);
        Activity hot = AppHost.follow(sections);
        assertTrue(hot instanceof HomeHotSectionHotListActivity);
        shown = AppHost.texts(hot);
        assertTrue(shown, shown.contains("周末下棋") && shown.contains("今日风景") && !shown.contains("测试发帖"));

        // a guest tapping a board that is not public is asked to log in, and the board stays closed
        tapRow(sections, "section_list_view", 2);
        tapRow(sections, "board_list_view", 2);
        assertNotNull(AppHost.dialog());
        assertTrue(AppHost.texts(AppHost.dialog()).contains("该操作需要登录"));
        AppHost.dialog().dismiss();
        assertNull(AppHost.follow(sections));

        // the popular boards with their hottest topic; a tap opens that board
        tapRow(sections, "section_list_view", 3);
        shown = AppHost.texts(sections);
        assertTrue(shown, shown.contains("Java编程") && shown.contains("Java 8 的 Lambda 怎么用"));
        RecyclerView boards = (RecyclerView) AppHost.byId(sections.getWindow().getDecorView(), "board_list_view");
        String first = ((TextView) AppHost.byId(boards.findViewHolderForAdapterPosition(0).itemView, "item_title")).getText().toString();
        tapRow(sections, "board_list_view", 0);
        Activity board = AppHost.follow(sections);
        assertTrue(board instanceof BoardActivity);
        assertEquals(first, ((TextView) AppHost.byId(board.getWindow().getDecorView(), "board_title_view")).getText().toString());
        // a guest's favourite star asks for a login first
        AppHost.byId(board.getWindow().getDecorView(), "favorite_board_btn").performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(AppHost.dialog()).contains("该操作需要登录"));
    }

    /** The section grid fills with every section, and a tap opens that section's hot list. */
    @Test
    public void hotSectionGrid() {
        Jobs.start();
        Activity grid = AppHost.launch(HomeHotSectionActivity.class);
        String shown = AppHost.texts(grid);
        assertTrue(shown, shown.contains("社区管理") && shown.contains("休闲娱乐") && shown.contains("电脑技术"));
        tapRow(grid, "board_list_view", 1);
        assertTrue(AppHost.follow(grid) instanceof HomeHotSectionHotListActivity);
    }
}
