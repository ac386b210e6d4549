/*
 * Drives a new topic through the UI, from a board's publish button to the stored topic, against
 * the in-process forum server. The editor's board is changed by chaining board selection, board
 * search and the results they return; a topic without a subject is refused; a camera photo is
 * added. The server's topic list is then checked, and so is the new board's listing. The static
 * helpers here (camera photo picking, result forwarding, and lookups and clicks by id string) are
 * reused by DraftTest and ReplyTest. Every click helper settles the main looper, so each UI step
 * finishes before the next assertion.
 */
package net.vallanex.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.activity.thread.SearchBoardActivity;
import net.vallanex.activity.thread.SelectBoardActivity;
import net.vallanex.view.image.SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import host.AppHost;
import server.ForumState;

/**
 * A new topic from a board's publish button: another board is chosen through the board search, an empty subject is
 * refused, a photo taken through the picker's camera is uploaded, and the topic is then stored and listed in its board.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishArticleTest {

    @Test
    public void publishesTopicWithPhotoInChosenBoard() throws Exception {
        // Jobs must run before login, and the login must succeed before the publish button opens
        // the editor.
        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class)
                .putExtra(BoardActivity.EXTRA_BOARD_ID, "102").putExtra(BoardActivity.EXTRA_BOARD_NAME, "Test");
        BoardActivity board = AppHost.launch(BoardActivity.class, open);
        // The board screen was opened for board 102, which the editor first shows as its display
        // name.
        click(board, "publish_icon");
        PublishArticleActivity publish = (PublishArticleActivity) AppHost.follow(board);
        assertTrue(AppHost.texts(publish).contains("测试"));

        // another board, found through the search
        click(publish, "select_board_view");
        // follow returns the activity the given screen started last, so each step follows from the
        // screen the click was made on.
        SelectBoardActivity select = (SelectBoardActivity) AppHost.follow(publish);
        click(select, "select_board_activity_search_btn");
        SearchBoardActivity search = (SearchBoardActivity) AppHost.follow(select);
        ((EditText) view(search, "search_board_activity_input_view")).setText("Picture");
        click(search, "search_board_activity_search_btn");
        RecyclerView results = (RecyclerView) view(search, "search_board_activity_list_view");
        assertTrue(AppHost.texts(results).contains("贴图"));
        // The first result row is taken, which the assertion above shows to be the Picture board.
        results.getChildAt(0).performClick();
        AppHost.settle();
        // Results go back innermost first: the select screen gets the search's choice and
        // finishes, and only then can its own result reach the editor.
        returnResult(select, search);
        returnResult(publish, select);
        assertTrue(AppHost.texts(publish).contains("贴图"));

        // the body alone is refused
        String subject = "新主题" + System.nanoTime();
        ((EditText) view(view(publish, "publish_activity_rich_editor"), "content_view")).setText("正文带一张照片");
        // With a body but an empty subject the editor refuses to publish and shows a toast
        // instead.
        click(publish, "publish_btn");
        assertEquals("请填写主题", ShadowToast.getTextOfLatestToast());

        // a photo from the picker's camera
        pickPhotoWithCamera(publish, (RecyclerView) view(publish, "select_result_photo_show"));
        ((EditText) view(publish, "subject_view")).setText(subject);
        click(publish, "publish_btn");
        // A publish that goes through closes the editor.
        assertTrue(publish.isFinishing());

        ForumState.Topic topic = null;
        // Scans every topic and keeps the last with this subject; the nanoTime suffix makes at
        // most one match likely.
        for (ForumState.Topic t : AppHost.server().state().topics) {
            if (subject.equals(t.subject)) {
                topic = t;
            }
        }
        assertNotNull(topic);
        // The topic lands in board 201, the one chosen through the search, not in 102, where the
        // editor was opened.
        assertEquals("201", topic.boardId);
        // Only the start of the body is checked, so text the app appends after the typed body does
        // not matter.
        assertTrue(topic.articles.get(0).body.startsWith("正文带一张照片"));
        assertEquals(1, topic.articles.get(0).attachments.size());

        Intent picture = new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class)
                .putExtra(BoardActivity.EXTRA_BOARD_ID, "201").putExtra(BoardActivity.EXTRA_BOARD_NAME, "Picture");
        // The chosen board's own screen, opened fresh, lists the new topic.
        assertTrue(AppHost.texts(AppHost.launch(BoardActivity.class, picture)).contains(subject));
    }

    /** The grid's add cell opens the picker; its camera cell starts a camera app, which writes a photo. */
    static void pickPhotoWithCamera(Activity editor, RecyclerView grid) throws Exception {
        // the device has a camera app; storage and camera are not granted yet, so the add cell asks for them
        ResolveInfo camera = new ResolveInfo();
        // A resolvable camera activity must exist for ACTION_IMAGE_CAPTURE, otherwise the picker
        // has no camera app to start.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the roots it read first, from the app directories of an earlier test in this JVM
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clearing the private cache makes FileProvider read its roots again, this time from this
        // test's app directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The add cell is the grid's last child, after any photos already chosen.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        AppHost.settle();
        SelectImageActivity picker = (SelectImageActivity) AppHost.follow(editor);
        RecyclerView photos = (RecyclerView) view(picker, "select_image_activity_show_image_area");
        // The picker's first cell is the camera entry, which starts the capture intent checked
        // next.
        photos.getChildAt(0).performClick();
        AppHost.settle();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picker keeps the file it asked the camera to write in this private field; the test
        // writes a real JPEG there, playing the camera app.
        Field field = SelectImageActivity.class.getDeclaredField("cameraFile");
        field.setAccessible(true);
        File photo = (File) field.get(picker);
        // The parent directory may not exist yet, and FileOutputStream would fail without it.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A small 64x48 solid-colour bitmap, compressed at JPEG quality 90, is enough for the
        // picker and the upload to handle.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK comes with no data intent, so the photo reaches the picker only through the
        // file it named itself.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        AppHost.settle();
        // On a good capture the picker finishes, which the callers depend on before they go on.
        assertTrue(picker.isFinishing());
    }

    /** Android hands a finished screen's result to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // A child that has not finished has no result to hand back.
        assertTrue(child.isFinishing());
        // The child's own starting intent, with its result code and data, is delivered to the
        // parent's onActivityResult, as the framework would do.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.settle();
    }

    /**
     * Lookups start from the window's decor view, so views anywhere in the activity, including
     * toolbars, are found.
     */
    static View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    static View view(View root, String id) {
        View v = AppHost.byId(root, id);
        // The id string is the failure message, so a missing view names the id that was looked up.
        assertNotNull(id, v);
        return v;
    }

    /**
     * Settles after the click so posted work and started screens are ready for the next step.
     */
    static void click(Activity activity, String id) {
        view(activity, id).performClick();
        AppHost.settle();
    }
}
