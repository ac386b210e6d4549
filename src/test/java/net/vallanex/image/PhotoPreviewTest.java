/*
 * Opens the photo preview on three image URLs starting at index 1 and checks that the page
 * indicator reads "2/3", a one-based position over the array length. It then moves the pager to
 * index 2 and expects "3/3", showing that the indicator follows page changes.
 */
package net.vallanex.image;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.vallanex.activity.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

    @Test
    public void pagesShowTheirPlaceInTheSet() {
        AppHost.server();
        String[] urls = {"https://file.board.example/api/attachment/download/1", "https://file.board.example/api/attachment/download/2",
                "https://file.board.example/api/attachment/download/3"};
        PhotoPreviewActivity preview = AppHost.launch(PhotoPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                        .putExtra("imageUrls", urls).putExtra("curPosition", 1));
        // The screen's texts are the failure message, so a failed check prints everything that was
        // shown.
        assertTrue(AppHost.texts(preview), AppHost.texts(preview).contains("2/3"));
        ViewPager pager = (ViewPager) AppHost.byId(preview.getWindow().getDecorView(), "pager");
        // setCurrentItem alone doesn't refresh the indicator here; settle lets the page-change
        // callbacks run before the next check.
        pager.setCurrentItem(2);
        AppHost.settle();
        assertTrue(AppHost.texts(preview), AppHost.texts(preview).contains("3/3"));
    }
}
