/*
 * ButterKnife view binder for IndexActivity. bind looks up each required view in source by its id
 * and assigns it to the matching field. findRequiredView fails with the quoted field description
 * when an id is absent from the layout. unbind clears the same eight fields again.
 */
package net.vallanex.activity.index;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class IndexActivity$$ViewBinder<T extends IndexActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.index_activity_footer_tab_host, "field 'footerTabHost'");
        // footerTabHost is the only binding cast to a concrete type, FragmentTabHost, through
        // castView; every other field stays a plain View.
        target.footerTabHost = finder.castView(view, R.id.index_activity_footer_tab_host, "field 'footerTabHost'");
        view = finder.findRequiredView(source, R.id.index_bottom_view, "field 'indexBottomView'");
        target.indexBottomView = view;
        view = finder.findRequiredView(source, R.id.index_activity_frame_layout, "field 'fragmentLayout'");
        target.fragmentLayout = view;
        view = finder.findRequiredView(source, R.id.index_activity_index_content, "field 'rootView'");
        target.rootView = view;
        view = finder.findRequiredView(source, R.id.mask_1, "field 'mask1'");
        target.mask1 = view;
        view = finder.findRequiredView(source, R.id.mask_2, "field 'mask2'");
        target.mask2 = view;
        view = finder.findRequiredView(source, R.id.message_mask_1, "field 'messageMask1'");
        target.messageMask1 = view;
        view = finder.findRequiredView(source, R.id.index_border, "field 'indexBorder'");
        target.indexBorder = view;
    }

    /**
     * Nulling each field drops the activity's references to its views, so the views can be
     * released once unbound; add new bindings here too.
     */
    @Override public void unbind(T target) {
        target.footerTabHost = null;
        target.indexBottomView = null;
        target.fragmentLayout = null;
        target.rootView = null;
        target.mask1 = null;
        target.mask2 = null;
        target.messageMask1 = null;
        target.indexBorder = null;
    }
}
