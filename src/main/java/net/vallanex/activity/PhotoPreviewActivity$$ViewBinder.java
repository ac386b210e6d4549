/*
 * Binds the activity's keyboard resize container: bind looks up the required view by id in the
 * source, casts it and stores it in softInputShowResize, and unbind sets that field back to null.
 */
package net.vallanex.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.vallanex.R;

public class PhotoPreviewActivity$$ViewBinder<T extends PhotoPreviewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.softInputShowResize = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'"), R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    }

    @Override
    public void unbind(T target) {
        target.softInputShowResize = null;
    }
}
