/*
 * Exercises the draft lifecycle against the in-process forum server. A draft stored in the device
 * database before login is pushed to the server once the account logs in. A draft saved from the
 * topic editor keeps its uploaded photo under the draft's token until the photo is deleted. The
 * draft box then lists, reopens and deletes drafts, and refuses a save once the server already
 * holds ten drafts for the account. The static helpers are shared with ReplyTest: they look drafts
 * up in the server state and find rows and labelled views on screen.
 */
package net.vallanex.post;

import static net.vallanex.post.PublishArticleTest.click;
import static net.vallanex.post.PublishArticleTest.pickPhotoWithCamera;
import static net.vallanex.post.PublishArticleTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orm.query.Select;

import net.vallanex.Jobs;
import net.vallanex.activity.mine.MineDraftActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.entity.Draft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import server.ForumState;

/**
 * Drafts: one kept on the device is synced after login; one saved from the editor with a photo, the photo then
 * removed; both listed in the draft box, one opened into the editor and deleted; saving into a full box is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    @Test
    public void savesListsOpensAndDeletesDrafts() throws Exception {
        // The app jobs must be running before the entity is saved and before the login, since the
        // sync runs on them.
        Jobs.start();
        // The nanoTime suffix keeps this subject unique among drafts other runs may have left in
        // the shared server state, so the subject lookups below match only this draft.
        String local = "本机草稿" + System.nanoTime();
        // A topic draft saved with the device ORM and no server id, which is the kind the
        // post-login sync is expected to upload.
        Draft kept = new Draft();
        kept.setUserId("carol");
        kept.setState(Draft.STATE_DEFAULT);
        kept.setType(Draft.TYPE_SUBJECT);
        kept.setBoardId("102");
        kept.setSubject(local);
        kept.setContent("登录前写在本机的草稿");
        kept.save();
        assertTrue(Jobs.login("carol", "carol123"));
        // Polls at most ten settle rounds and stops as soon as the server holds the draft, so a
        // slow background read does not fail the test early.
        for (int i = 0; i < 10 && draftOf("carol", local) == null; i++) {
            AppHost.settle(); // the sync reads the device's drafts in the background first
        }
        assertNotNull(draftOf("carol", local));
        // A topic draft carries no reply target, so the server keeps an empty replyId rather than
        // null.
        assertEquals("", draftOf("carol", local).replyId);
        // After a successful sync the device copy is gone, so the local table ends up empty.
        assertEquals(0, Select.from(Draft.class).count());

        // saved from the editor with a photo, which is then removed
        String subject = "草稿" + System.nanoTime();
        // Only the board name is passed; the saved draft's board id is checked below, and this
        // intent is reused later for the full-box case.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishArticleActivity.class)
                .putExtra(PublishArticleActivity.EXTRA_BOARD_NAME, "Test");
        PublishArticleActivity editor = AppHost.launch(PublishArticleActivity.class, open);
        ((EditText) view(editor, "subject_view")).setText(subject);
        ((EditText) view(view(editor, "publish_activity_rich_editor"), "content_view")).setText("草稿正文");
        RecyclerView grid = (RecyclerView) view(editor, "select_result_photo_show");
        pickPhotoWithCamera(editor, grid);
        click(editor, "save_draft_rl");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ForumState.Draft saved = draftOf("carol", subject);
        assertEquals("102", saved.boardId);
        // Uploads are grouped by the draft's token; the one camera photo gives one file.
        assertEquals(1, AppHost.server().state().uploads.get(saved.token).files.size());
        // Child 0 of the photo grid is the photo just added, since the add cell stays last; its
        // delete button removes the upload on the server.
        view(grid.getChildAt(0), "image_del_btn").performClick();
        AppHost.settle();
        assertEquals(0, AppHost.server().state().uploads.get(saved.token).files.size());

        // the draft box lists both; one opens into the editor, then is deleted
        MineDraftActivity box = AppHost.launch(MineDraftActivity.class);
        String shown = AppHost.texts(box);
        // The box shows a used/capacity counter, e.g. "3/10" when the server holds three drafts
        // for the account, so the expected text is built from the server's live count.
        int count = AppHost.server().state().draftsOf("carol").size();
        // The shown text is passed as the failure message, so a mismatch prints what the box
        // actually displayed.
        assertTrue(shown, shown.contains(subject) && shown.contains(local) && shown.contains(count + "/10"));
        row(box, subject).findViewById(net.vallanex.R.id.draft_container).performClick();
        AppHost.settle();
        PublishArticleActivity reopened = (PublishArticleActivity) AppHost.follow(box);
        assertEquals(subject, ((EditText) view(reopened, "subject_view")).getText().toString());
        // The reopened editor shows the board's display name, which it takes from the draft.
        assertTrue(AppHost.texts(reopened).contains("测试"));
        row(box, subject).findViewById(net.vallanex.R.id.draft_item_delete_icon).performClick();
        AppHost.settle();
        Dialog confirm = AppHost.dialog();
        assertTrue(AppHost.texts(confirm).contains("删除后将无法恢复，确认删除？"));
        // The confirm button is found by its label, searching the dialog's whole view tree.
        byText(confirm.getWindow().getDecorView(), "确定").performClick();
        AppHost.settle();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertNull(draftOf("carol", subject));
        assertFalse(AppHost.texts(box).contains(subject));

        // a full box (10 drafts) refuses another
        ForumState state = AppHost.server().state();
        List<ForumState.Draft> fillers = new ArrayList<ForumState.Draft>();
        // The server state is locked while drafts are added directly, so the server cannot read
        // the list half-filled.
        synchronized (state) {
            while (state.draftsOf("carol").size() < 10) {
                ForumState.Draft d = new ForumState.Draft();
                // Ids fall between 700000000 and 799999999, the low eight digits coming from
                // nanoTime.
                d.id = String.valueOf(700000000L + System.nanoTime() % 100000000L);
                d.accountId = state.user("carol").id;
                d.boardId = "102";
                d.subject = "填满" + d.id;
                d.body = "";
                state.drafts.add(d);
                // Fillers are remembered so that exactly these can be removed at the end.
                fillers.add(d);
            }
        }
        // The same board-name intent as the first editor; the save below must be refused before
        // anything is stored.
        PublishArticleActivity another = AppHost.launch(PublishArticleActivity.class, open);
        ((EditText) view(another, "subject_view")).setText("放不下的草稿");
        click(another, "save_draft_rl");
        Dialog full = AppHost.dialog();
        assertTrue(AppHost.texts(full).contains("您的草稿箱已满，请删除至少一篇草稿后再保存。"));
        assertNull(draftOf("carol", "放不下的草稿"));
        // Removing the fillers puts the account's server draft count back where it was before the
        // box was filled.
        synchronized (state) {
            state.drafts.removeAll(fillers);
        }
    }

    /**
     * Linear search of the account's server drafts; returns the first whose body equals the given
     * text, or null when there is none. Used by ReplyTest, whose reply drafts have no subject.
     */
    static ForumState.Draft draftWithBody(String user, String body) {
        for (ForumState.Draft d : AppHost.server().state().draftsOf(user)) {
            if (body.equals(d.body)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Same search keyed on subject; null means the draft is absent, which the deletion and
     * full-box checks rely on.
     */
    static ForumState.Draft draftOf(String user, String subject) {
        for (ForumState.Draft d : AppHost.server().state().draftsOf(user)) {
            if (subject.equals(d.subject)) {
                return d;
            }
        }
        return null;
    }

    /** The draft box's row showing this subject. */
    static View row(MineDraftActivity box, String subject) {
        // Only rows the RecyclerView has attached are searched, so a row scrolled out of view
        // raises the AssertionError below.
        RecyclerView list = (RecyclerView) view(box, "friend_activity_list_view_1");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(subject)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + subject);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; the first match
     * in child order wins, and null comes back when none matches.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
