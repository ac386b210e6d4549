/*
 * Wires the user-profile screen's views into the activity's fields and clears them again. bind
 * looks up each view by its layout id in the given source. Where the field is narrower than View,
 * it casts the view to that field's declared type, then assigns it. unbind sets the same fields
 * back to null. ButterKnife.bind on the activity drives bind, so it must run after the layout is
 * set and before any of these fields is read.
 */
package net.vallanex.activity.user;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.widget.UserGenderType;
import net.vallanex.view.widget.UserLifeInfo;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is a required one, so a layout lacking any of these ids stops binding with an
     * error naming the field from the quoted description, instead of leaving that field null.
     * Fields typed as plain View, such as backBtn, moreBtn and messageUserBtn, take the found view
     * as is; every other field goes through castView.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.backBtn = finder.findRequiredView(source, R.id.activity_user_info_back_btn, "field 'backBtn'");
        target.backBtn1 = finder.findRequiredView(source, R.id.activity_user_info_back_btn_1, "field 'backBtn1'");
        target.moreBtn = finder.findRequiredView(source, R.id.activity_user_info_more_btn, "field 'moreBtn'");
        // castView receives the id and the description again so that a type mismatch, for example
        // a layout whose view under this id is not a CircleImageView, is reported against the
        // right field.
        target.avatarView = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_avatar_show, "field 'avatarView'"), R.id.activity_user_info_avatar_show, "field 'avatarView'");
        target.avatarView1 = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_avatar_show_1, "field 'avatarView1'"), R.id.activity_user_info_avatar_show_1, "field 'avatarView1'");
        target.accountView = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_text_view_account, "field 'accountView'"), R.id.activity_user_info_text_view_account, "field 'accountView'");
        target.accountView1 = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_text_view_account_1, "field 'accountView1'"), R.id.activity_user_info_text_view_account_1, "field 'accountView1'");
        target.nickView = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_text_view_mine_nickname, "field 'nickView'"), R.id.activity_user_info_text_view_mine_nickname, "field 'nickView'");
        target.lifeView = finder.castView(finder.findRequiredView(source, R.id.life_view, "field 'lifeView'"), R.id.life_view, "field 'lifeView'");
        target.genderTypeView = finder.castView(finder.findRequiredView(source, R.id.gender_type_view, "field 'genderTypeView'"), R.id.gender_type_view, "field 'genderTypeView'");
        target.addUserBtn = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_add_user_btn, "field 'addUserBtn'"), R.id.activity_user_info_add_user_btn, "field 'addUserBtn'");
        target.addUserBtn1 = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_add_user_btn_1, "field 'addUserBtn1'"), R.id.activity_user_info_add_user_btn_1, "field 'addUserBtn1'");
        target.messageUserBtn = finder.findRequiredView(source, R.id.activity_user_info_send_message_btn, "field 'messageUserBtn'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.activity_user_info_article_list, "field 'listView'"), R.id.activity_user_info_article_list, "field 'listView'");
        // The swipe-refresh container and the list above it are both required; the activity
        // registers itself as their refresh and load-more listener right after binding, so a
        // missing one would fail there instead.
        target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.search_article_refresh, "field 'refreshLayout'"), R.id.search_article_refresh, "field 'refreshLayout'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.appBarLayout = finder.castView(finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'"), R.id.app_bar_layout, "field 'appBarLayout'");
        target.infoMoreBtn = finder.findRequiredView(source, R.id.more_info_btn, "field 'infoMoreBtn'");
        target.infoMoreBtnIcon = finder.castView(finder.findRequiredView(source, R.id.more_info_btn_icon, "field 'infoMoreBtnIcon'"), R.id.more_info_btn_icon, "field 'infoMoreBtnIcon'");
        target.moreInfoView = finder.findRequiredView(source, R.id.more_info_area, "field 'moreInfoView'");
        target.regTimeView = finder.castView(finder.findRequiredView(source, R.id.reg_time_view, "field 'regTimeView'"), R.id.reg_time_view, "field 'regTimeView'");
        target.vallanexScoreView = finder.castView(finder.findRequiredView(source, R.id.vallanex_score_view, "field 'vallanexScoreView'"), R.id.vallanex_score_view, "field 'vallanexScoreView'");
        target.followNumberView = finder.castView(finder.findRequiredView(source, R.id.user_follow_number_view, "field 'followNumberView'"), R.id.user_follow_number_view, "field 'followNumberView'");
        target.fansNumberView = finder.castView(finder.findRequiredView(source, R.id.user_fans_number_view, "field 'fansNumberView'"), R.id.user_fans_number_view, "field 'fansNumberView'");
    }

    /**
     * Drops every view reference the target holds, in the same order bind assigned them. After
     * this call, code in the activity that touches any of these fields sees null, so it must not
     * run once the target is unbound.
     */
    @Override public void unbind(T target) {
        target.backBtn = null;
        target.backBtn1 = null;
        target.moreBtn = null;
        target.avatarView = null;
        target.avatarView1 = null;
        target.accountView = null;
        target.accountView1 = null;
        target.nickView = null;
        target.lifeView = null;
        target.genderTypeView = null;
        target.addUserBtn = null;
        target.addUserBtn1 = null;
        target.messageUserBtn = null;
        target.listView = null;
        target.refreshLayout = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.infoMoreBtn = null;
        target.infoMoreBtnIcon = null;
        target.moreInfoView = null;
        target.regTimeView = null;
        target.vallanexScoreView = null;
        target.followNumberView = null;
        target.fansNumberView = null;
    }
}
