/*
 * Connects a SettingActivity to its inflated layout. bind looks up fifteen views by resource id,
 * casts each one to its field's declared type and stores it on the target. It also attaches a
 * click listener to four of them that forwards to the target's onViewClicked. unbind sets every
 * one of those fields back to null. bind must run after the layout is in place, because each
 * lookup is required and fails if its view is absent.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.list.SettingIconMenuItem;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Source is whatever holds the views, and finder resolves each id against it. Every field is
     * filled by the same two steps, lookup then cast, so adding a view means repeating that pair
     * with a matching id and description.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted description when header_view is not in the
        // layout, so a wrong id fails at bind time rather than later as a null field. castView
        // then throws if the view is not a TextViewHeader.
        view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
        target.header = finder.castView(view, R.id.header_view, "field 'header'");

        view = finder.findRequiredView(source, R.id.setting_activity_exit_btn, "field 'exitBtn'");
        target.exitBtn = finder.castView(view, R.id.setting_activity_exit_btn, "field 'exitBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_account_btn, "field 'accountSettingBtn'");
        target.accountSettingBtn = finder
                .castView(view, R.id.setting_activity_account_btn, "field 'accountSettingBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_safe_btn, "field 'safeSettingBtn'");
        target.safeSettingBtn = finder.castView(view, R.id.setting_activity_safe_btn, "field 'safeSettingBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_info_btn, "field 'infoSettingBtn'");
        target.infoSettingBtn = finder.castView(view, R.id.setting_activity_info_btn, "field 'infoSettingBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_text_size_btn, "field 'textSizeSettingBtn'");
        target.textSizeSettingBtn = finder
                .castView(view, R.id.setting_activity_text_size_btn, "field 'textSizeSettingBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_message_btn, "field 'messageSettingBtn'");
        target.messageSettingBtn = finder
                .castView(view, R.id.setting_activity_message_btn, "field 'messageSettingBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_cache_btn, "field 'cacheSettingBtn'");
        target.cacheSettingBtn = finder.castView(view, R.id.setting_activity_cache_btn, "field 'cacheSettingBtn'");

        view = finder.findRequiredView(source, R.id.setting_phone_btn, "field 'settingPhoneBtn'");
        target.settingPhoneBtn = finder.castView(view, R.id.setting_phone_btn, "field 'settingPhoneBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_wifi_download_btn, "field 'settingActivityWifiDownloadBtn'");
        target.settingActivityWifiDownloadBtn = finder.castView(view, R.id.setting_activity_wifi_download_btn, "field 'settingActivityWifiDownloadBtn'");

        view = finder.findRequiredView(source, R.id.setting_activity_tail_btn, "field 'settingActivityTailBtn'");
        target.settingActivityTailBtn = finder.castView(view, R.id.setting_activity_tail_btn, "field 'settingActivityTailBtn'");

        // This description names both the field and the click method because the same view is also
        // wired to onViewClicked below. The reused variable view still points at it when the
        // listener is attached.
        view = finder.findRequiredView(source, R.id.setting_activity_page_layout_streamline, "field 'settingActivityPageLayoutStreamline' and method 'onViewClicked'");
        target.settingActivityPageLayoutStreamline = finder.castView(view, R.id.setting_activity_page_layout_streamline, "field 'settingActivityPageLayoutStreamline'");
        // The debouncing listener drops further clicks that arrive before it re-enables itself on
        // the main thread, so a quick double tap reaches onViewClicked once. All four listeners
        // call the same target method, which tells the views apart by id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.setting_activity_page_layout_image_text, "field 'settingActivityPageLayoutImageText' and method 'onViewClicked'");
        target.settingActivityPageLayoutImageText = finder.castView(view, R.id.setting_activity_page_layout_image_text, "field 'settingActivityPageLayoutImageText'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });

        // The two read-mode items are wired the same way. Their handler may call recreate, after
        // which the new instance binds its views again through this method.
        view = finder.findRequiredView(source, R.id.setting_read_mode_light, "field 'settingReadModeLight' and method 'onViewClicked'");
        target.settingReadModeLight = finder.castView(view, R.id.setting_read_mode_light, "field 'settingReadModeLight'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.setting_read_mode_black, "field 'settingReadModeBlack' and method 'onViewClicked'");
        target.settingReadModeBlack = finder.castView(view, R.id.setting_read_mode_black, "field 'settingReadModeBlack'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
    }

    /**
     * Clears the same fifteen fields that bind set, so the target no longer holds the views. Any
     * read of these fields afterwards sees null.
     */
    @Override
    public void unbind(T target) {
        target.header = null;
        target.exitBtn = null;
        target.accountSettingBtn = null;
        target.safeSettingBtn = null;
        target.infoSettingBtn = null;
        target.textSizeSettingBtn = null;
        target.messageSettingBtn = null;
        target.cacheSettingBtn = null;
        target.settingPhoneBtn = null;
        target.settingActivityWifiDownloadBtn = null;
        target.settingActivityTailBtn = null;
        target.settingActivityPageLayoutStreamline = null;
        target.settingActivityPageLayoutImageText = null;
        target.settingReadModeLight = null;
        target.settingReadModeBlack = null;
    }
}
