/*
 * Seeds the fake forum server with a topic owned by account 1003 and a like by that account on
 * another topic. It then logs in and opens the user's topic and reply screen. It deletes the topic
 * through its row's delete view and a confirm dialog, then switches to the like page and deletes
 * the like the same way. The server state is checked directly, along with the page texts and the
 * last toast.
 */
package net.vallanex.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.vallanex.Jobs;
import net.vallanex.activity.mine.MineTopicListFragment2;
import net.vallanex.activity.mine.MineTopicReplyActivity;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My articles: my topics listed and one deleted; my likes listed and one removed. */
@RunWith(RobolectricTestRunner.class)
public class MyArticlesTest {

    /**
     * Builds a topic holding one article in the given board and adds it to the shared state.
     * Example: a remainder of 1234 gives topic id "71234" and article id "712341". The caller
     * keeps the returned object so it can later test removal by identity.
     */
    static ForumState.Topic addTopic(ForumState state, String boardId, String accountId, String subject) {
        ForumState.Topic t = new ForumState.Topic();
        t.id = String.valueOf(70000 + System.nanoTime() % 10000);
        t.boardId = boardId;
        t.subject = subject;
        ForumState.Article a = new ForumState.Article();
        a.id = t.id + "1";
        a.accountId = accountId;
        a.body = subject + "的正文";
        a.postTime = System.currentTimeMillis();
        t.articles.add(a);
        state.topics.add(t);
        return t;
    }

    @Test
    public void myTopicIsDeletedAndMyLikeRemoved() {
        ForumState state = AppHost.server().state();
        // The random suffix keeps the subject distinct from texts left by other tests in the same
        // server state.
        String subject = "我的主题" + System.nanoTime() % 100000;
        ForumState.Topic mine = addTopic(state, "102", "1003", subject);
        ForumState.Topic liked = addTopic(state, "102", "1001", "被Like的主题" + System.nanoTime() % 100000);
        // The like's id is the liked topic's id plus "9", and its account id matches the owner of
        // the first topic, so it appears among that account's likes.
        ForumState.Like like = new ForumState.Like();
        like.id = liked.id + "9";
        like.accountId = "1003";
        like.body = "喜欢这一篇";
        like.score = 1;
        like.time = System.currentTimeMillis();
        liked.articles.get(0).likes.add(like);

        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        Activity list = AppHost.launch(MineTopicReplyActivity.class);
        View root = Ui.root(list);
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains(subject));

        // Ui.inRow climbs from the row showing the subject to the first ancestor that holds the
        // delete view, then the confirm dialog is answered.
        Ui.inRow(root, subject, "item_delete_view").performClick();
        AppHost.settle();
        Ui.confirm("确定");
        assertFalse(state.topics.contains(mine));
        View topicsPage = null;
        // Keeps the view of the last MineTopicListFragment2 in the manager, so the check below
        // reads only the topics page and not other pages or the header.
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            topicsPage = f instanceof MineTopicListFragment2 ? f.getView() : topicsPage;
        }
        assertFalse(AppHost.texts(topicsPage).contains(subject));

        // Switches to the likes page by its visible tab text, then deletes the like through its
        // row and dialog, as was done for the topic.
        Ui.click(root, "Like");
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("喜欢这一篇"));
        Ui.inRow(root, "喜欢这一篇", "item_delete_view").performClick();
        AppHost.settle();
        Ui.confirm("确定");
        assertTrue(liked.articles.get(0).likes.isEmpty());
        assertTrue(Ui.toast(), Ui.toast().contains("已删除"));
    }
}
