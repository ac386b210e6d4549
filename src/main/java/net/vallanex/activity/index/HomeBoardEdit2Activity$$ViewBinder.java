/*
 * Connects the edit screen's layout to HomeBoardEdit2Activity. bind looks up each view by resource
 * id, stores it in the matching field, and sends taps on tv_edit and tv_to_board to onViewClicked.
 * unbind sets the stored fields back to null. findRequiredView fails with the quoted description
 * when the layout lacks an id, so every id here must exist in the layout the target inflates.
 */
package net.vallanex.activity.index;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.vallanex.R;

public class HomeBoardEdit2Activity$$ViewBinder<T extends HomeBoardEdit2Activity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for each lookup, and castView converts it to the field's
        // declared type.
        View view;
        view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
        target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
        view = finder.findRequiredView(source, R.id.tv_edit_import_1, "field 'tvEditImport1'");
        target.tvEditImport1 = finder.castView(view, R.id.tv_edit_import_1, "field 'tvEditImport1'");
        view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
        // The debouncing listener collapses rapid repeated taps into one, so a double tap does not
        // run the edit toggle in onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.home_title_rv, "field 'homeTitleRv'");
        target.homeTitleRv = finder.castView(view, R.id.home_title_rv, "field 'homeTitleRv'");
        view = finder.findRequiredView(source, R.id.home_gc_title_rv, "field 'homeGcTitleRv'");
        target.homeGcTitleRv = finder.castView(view, R.id.home_gc_title_rv, "field 'homeGcTitleRv'");
        view = finder.findRequiredView(source, R.id.ll_home_gc, "field 'llHomeGc'");
        target.llHomeGc = finder.castView(view, R.id.ll_home_gc, "field 'llHomeGc'");
        view = finder.findRequiredView(source, R.id.tv_edit_import_2, "field 'tvEditImport2'");
        target.tvEditImport2 = finder.castView(view, R.id.tv_edit_import_2, "field 'tvEditImport2'");
        view = finder.findRequiredView(source, R.id.home_collect_rv, "field 'homeCollectRv'");
        target.homeCollectRv = finder.castView(view, R.id.home_collect_rv, "field 'homeCollectRv'");
        view = finder.findRequiredView(source, R.id.ll_collect, "field 'llCollect'");
        target.llCollect = finder.castView(view, R.id.ll_collect, "field 'llCollect'");
        view = finder.findRequiredView(source, R.id.rl_collect_no_data, "field 'rlCollectNoData'");
        target.rlCollectNoData = finder.castView(view, R.id.rl_collect_no_data, "field 'rlCollectNoData'");
        // tv_to_board gets only a click handler and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.tv_to_board, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.headerView = null;
        target.tvEditImport1 = null;
        target.tvEdit = null;
        target.homeTitleRv = null;
        target.homeGcTitleRv = null;
        target.llHomeGc = null;
        target.tvEditImport2 = null;
        target.homeCollectRv = null;
        target.llCollect = null;
        target.rlCollectNoData = null;
    }
}
