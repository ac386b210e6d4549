/*
 * Drives the image-picking part of publishing end to end under Robolectric. A fake images
 * provider, registered under the MediaStore authority, serves rows built from JPEG files that the
 * test writes to external storage. The test then walks from the board screen to the publish screen
 * and on to the picker. The static FILES list is the only link between the test body and the
 * provider, so it is filled before the provider is created and queried. The helpers write the
 * photo files, fetch grid cells by adapter position and fetch views by id name, and each fails the
 * test as soon as a view is missing.
 */
package net.vallanex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.view.image.SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import host.AppHost;

/**
 * The publish screen's add cell opens the picker on the device's images (two folders, as MediaStore lists them):
 * nine are picked, a tenth is refused, and the nine come back to the publish screen's grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** MediaStore's images table: one row per file, with the columns the picker asks for. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider. Its order is the
         * row order, which fixes each row's _ID and DATE_ADDED. The test clears it first because
         * static state outlives a single test instance.
         */
        static final List<File> FILES = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the requested projection, so the inner loop adds
            // one value per projection entry, in the same order, and null for any column it
            // doesn't know. Selection, args and sortOrder are ignored, so every file comes back,
            // tiny.jpg included, and any size filtering is left to the picker.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < FILES.size(); i++) {
                File file = FILES.get(i);
                List<Object> row = new ArrayList<Object>();
                for (String column : projection) {
                    if (MediaStore.Images.Media.DATA.equals(column)) {
                        row.add(file.getAbsolutePath());
                    } else if (MediaStore.Images.Media.DISPLAY_NAME.equals(column)) {
                        row.add(file.getName());
                    } else if (MediaStore.Images.Media.DATE_ADDED.equals(column)) {
                        // Goes down by one per row: row 0 gets 1700000000 and row 11 gets
                        // 1699999989, so an earlier file always has the larger value.
                        row.add(1700000000L - i);
                    } else if (MediaStore.Images.Media._ID.equals(column)) {
                        // IDs are one-based: row 0 gets 1 and row 11 gets 12.
                        row.add(i + 1);
                    } else if (MediaStore.Files.FileColumns.SIZE.equals(column)) {
                        // The real byte length of the written JPEG, which is the value any size
                        // check in the picker reads.
                        row.add(file.length());
                    } else {
                        row.add(null);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The picker only reads. Writes change nothing, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToTheLimitAndHandsThemBack() throws Exception {
        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        // eleven photos in two folders, and one tiny file the picker leaves out (5 KB or less)
        File root = Environment.getExternalStorageDirectory();
        MediaImages.FILES.clear();
        // Even i goes to DCIM/Camera and odd i to Pictures/Screenshots, which puts six files in
        // the first folder (0, 2, 4, 6, 8, 10) and five in the second.
        for (int i = 0; i < 11; i++) {
            MediaImages.FILES.add(photo(new File(root, (i % 2 == 0 ? "DCIM/Camera/IMG_" : "Pictures/Screenshots/S_") + i + ".jpg"), 96));
        }
        File tiny = photo(new File(root, "DCIM/Camera/tiny.jpg"), 4);
        // Guards the premise: if the 4×4 JPEG ever grew past 5 KB, the count of 12 asserted below
        // would stop showing that small files are left out.
        assertTrue(tiny.length() <= 5 * 1024);
        MediaImages.FILES.add(tiny);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Binds MediaImages to MediaStore's authority, so the picker's image queries reach FILES.
        // This has to happen before the picker opens.
        Robolectric.buildContentProvider(MediaImages.class).create(info);
        // Granted before any screen opens, so no runtime permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class)
                .putExtra(BoardActivity.EXTRA_BOARD_ID, "102").putExtra(BoardActivity.EXTRA_BOARD_NAME, "Test");
        BoardActivity board = AppHost.launch(BoardActivity.class, open);
        AppHost.byId(board.getWindow().getDecorView(), "publish_icon").performClick();
        AppHost.settle();
        // follow returns the activity that the board started from the publish icon.
        PublishArticleActivity publish = (PublishArticleActivity) AppHost.follow(board);
        RecyclerView chosen = (RecyclerView) view(publish, "select_result_photo_show");
        // The add cell is the last child of the publish screen's chosen-photo grid.
        chosen.getChildAt(chosen.getChildCount() - 1).performClick();
        AppHost.settle();
        SelectImageActivity picker = (SelectImageActivity) AppHost.follow(publish);
        AppHost.settle();

        // the camera cell, then the eleven photos of both folders
        RecyclerView grid = (RecyclerView) view(picker, "select_image_activity_show_image_area");
        // 12 is the camera cell plus the eleven 96-pixel photos. With tiny.jpg included it would
        // be 13.
        assertEquals(12, grid.getAdapter().getItemCount());
        TextView finish = (TextView) view(picker, "select_image_activity_finish_btn");
        assertEquals("完成(0/9)", finish.getText().toString());
        // Starts at 1 because position 0 is the camera cell, so the taps pick photos at positions
        // 1 through 9.
        for (int position = 1; position <= 9; position++) {
            cell(grid, position).performClick();
            AppHost.settle();
        }
        assertEquals("完成(9/9)", finish.getText().toString());
        // Each picked cell is numbered in the order it was tapped, so the ninth tap shows 9.
        assertEquals("9", ((TextView) AppHost.byId(cell(grid, 9), "radio_item_tv")).getText().toString());

        // a tenth is refused: its cell is masked and stays unnumbered
        View tenth = cell(grid, 10);
        // With nine picked, the unpicked cells are already masked before any tap on them.
        assertEquals(View.VISIBLE, AppHost.byId(tenth, "mask_view").getVisibility());
        tenth.performClick();
        AppHost.settle();
        assertEquals("完成(9/9)", finish.getText().toString());
        assertEquals("", ((TextView) AppHost.byId(cell(grid, 10), "radio_item_tv")).getText().toString());

        finish.performClick();
        AppHost.settle();
        assertTrue(picker.isFinishing());
        // Both the adapter and the laid-out children count nine, so at the limit the grid holds
        // only the nine images and no add cell.
        assertEquals(9, chosen.getAdapter().getItemCount());
        assertEquals(9, chosen.getChildCount());
    }

    /**
     * Creates the parent folders first, because FileOutputStream does not create them. Random is
     * seeded with the side, so every file of a given side has the same pixels. The return value is
     * the same file, which lets the call sit inline in FILES.add.
     */
    private static File photo(File file, int side) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // 0xff000000 makes each pixel fully opaque, and nextInt(0xffffff) picks an RGB
                // value from 0 to 0xfffffe.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out. The
        // assertion turns that into a failure that names the position.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, holder);
        return holder.itemView;
    }

    private static View view(Activity activity, String id) {
        // AppHost.byId looks a view up by its id name given as a string. A missing view fails here
        // with that name as the message.
        View v = AppHost.byId(activity.getWindow().getDecorView(), id);
        assertNotNull(id, v);
        return v;
    }
}
