/*
 * Shows the signed-in user's profile tab. It inflates one cached view tree and routes every
 * registered click to a single onClick switch. loadData3 starts three asynchronous requests that
 * fill the header and menu counters; it runs whenever data is loaded or the tab becomes visible.
 * Replies can arrive after the fragment has left its activity, so an attached flag (set in both
 * onAttach overloads, cleared in onDetach) is checked before several callbacks touch views or
 * resources. Changing the avatar is a chain: onAvatarClick prepares picker options,
 * checkPermissionsAndPickImage checks or requests permissions, onRequestPermissionsResult resumes
 * after a grant, and the chosen file goes to the crop screen.
 */
package net.vallanex.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.manager.BoardManagerApply;
import net.vallanex.activity.setting.AboutUsActivity;
import net.vallanex.activity.setting.SettingActivity;
import net.vallanex.activity.user.FansActivity;
import net.vallanex.activity.user.FriendsActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.BaseFragment2;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBlackDto;
import net.vallanex.support.expDto.ExpDraftDto;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.support.expDto.ExpSignInLogDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.PermissionUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.h.ui.ViewUtils;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.image.callback.DefaultGalleryListener;
import net.vallanex.view.image.glide.GlideGalleryLoader;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.list.SettingIconMenuItem;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.textview.EllipseTexView;

/**
 * 我的
 */
@TypeMarker
public class MineFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageView avatarView;

    private LinearLayout headLayout;
    FontIconView settingIcon;
    FontIconView lightModeIcon;
    private RelativeLayout fragmentLayout;
    private LinearLayout llLayout1;
    private LinearLayout llLayout2;
    private LinearLayout llLayout3;
    private LinearLayout llLayout4;
    /**
     * True between onAttach and onDetach; asynchronous callbacks and bindAccount read it so they
     * skip work once the fragment has no activity, where getResources or getContext could not be
     * used.
     */
    private boolean attached = false;

    /**
     * Built lazily on the first avatar click and rebuilt from its own builder before each picker
     * launch. It must be non-null before checkPermissionsAndPickImage or
     * onRequestPermissionsResult run, which onAvatarClick ensures.
     */
    private GalleryOptions imageSelector;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so a grant can be
     * matched back to the avatar flow.
     */
    private final int permissionRequestCode = 8;
    private final int imageRequestCode = 8;
    /**
     * Last account parsed from the profile reply, with its title name already attached before
     * bindAccount renders it.
     */
    private ExpAccountDto account;
    /**
     * Today's sign-in record from the profile reply, or null if none was returned. onRefresh2 uses
     * it to choose the sign-in button's text color after the reply has set the button state.
     */
    private ExpSignInLogDto signInLog;
    /**
     * Inflated once and kept across view re-creation, so onCreateView reuses the same widgets and
     * their listeners instead of looking them up again.
     */
    private View rootView;

    private FontIconView infoSettingIcon;

    private AppCompatTextView accountText;

    private TextView accountTypeText;

    private TextView nicknameText;

    private EllipseLinearLayout genderLayout;

    private FontIconView sexIcon;

    private TextView scoreText;

    private TextView vallanexScoreText;

    private TextView signInButton;

    private View levelContainer;

    private TextView lifeText;

    private TextView levelText;

    private View scoreButton;

    private View scoreQuestion;

    private SettingIconMenuItem articleItem;

    private SettingIconMenuItem followItem;

    private SettingIconMenuItem draftItem;

    private SettingIconMenuItem followerItem;

    private SettingIconMenuItem blackItem;

    private SettingIconMenuItem readHistoryItem;

    private SettingIconMenuItem settingItem;

    private SettingIconMenuItem aboutItem;

    private SettingIconMenuItem feedbackItem;

    private SettingIconMenuItem applyManagerItem;


    /**
     * Runs the picker only when nothing is blocked. If PermissionUtils reports any denied
     * permission, only the first one gets a message and the picker is not opened. If it reports
     * permissions in its rationale list, those are requested and the flow continues in
     * onRequestPermissionsResult. Otherwise the picker opens straight away.
     */
    private void checkPermissionsAndPickImage() {
        PermissionUtils.PermissionResult r = PermissionUtils.checkPermissions(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (CollectionUtils.isNotEmpty(r.getDenied())) {
            String permission = r.getDenied().get(0);
            switch (permission) {
                case Manifest.permission.CAMERA:
                    this.showError("请在 设置-应用管理 中开启此应用的相机授权。");
                    break;
                // The read and write storage cases show the same storage message; the camera case
                // has its own.
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    this.showError("请在 设置-应用管理 中开启此应用的储存授权。");
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    this.showError("请在 设置-应用管理 中开启此应用的储存授权。");
                    break;
            }
        } else {
            if (CollectionUtils.isNotEmpty(r.getRationale())) {
                // The result comes back through onRequestPermissionsResult with
                // permissionRequestCode, which reopens the picker if every permission was granted.
                requestPermissions(r.getRationale().toArray(new String[0]), permissionRequestCode);
            } else {
                // Rebuilding from the stored builder gives the launcher a fresh options object
                // each time, with the callback and limits set in onAvatarClick.
                imageSelector = imageSelector.getBuilder().build();
                ImagePickerLauncher.getInstance().setOptions(imageSelector).open(getActivity());
            }
        }
    }

    /**
     * Does nothing for a logged-out user. Otherwise it fires three independent requests
     * (blacklist, drafts, profile) whose replies may arrive in any order. Each reply updates only
     * its own widgets, so no reply depends on another.
     */
    private void loadData3() {
        if (!getApp().isLogin()) return;
        ApiExecutor.get("/black/blacklist", new Parameter(),
                (ApiExecutor.ResultCallback) new ApiExecutor.DefaultCallback() {

                    @Override
                    public void onSuccess(ApiResult result) {
                        // A missing or empty list shows "0". For example, a reply with 3 blocked
                        // users sets the tip to "3".
                        List<ExpBlackDto> blacks = result.getDataAsList("list", ExpBlackDto.class);
                        blackItem.setMenuTip(CollectionUtils.isEmpty(blacks) ? "0" : "" + blacks.size());
                    }
                });

        ApiExecutor.get("/draft/drafts", new Parameter(),
                (ApiExecutor.ResultCallback) new ApiExecutor.DefaultCallback() {

                    @Override
                    public void onSuccess(ApiResult result) {
                        List<ExpDraftDto> drafts = result.getDataAsList("list", ExpDraftDto.class);

                        // The list is parsed first, but nothing is inflated unless the fragment is
                        // attached, because getContext is needed for the LayoutInflater.
                        if (!attached) {
                            return;
                        }
                        // Inflates a new tip view per reply and hands the whole view to the menu
                        // item, instead of plain text as the other counters use.
                        View view =
                                LayoutInflater.from(getContext()).inflate(R.layout.mine_draft_count_full_tip_view, null);
                        EllipseTexView draftCountFullView = (EllipseTexView) view.findViewById(R.id.draft_count_full_view);
                        TextView copyUrlView = (TextView) view.findViewById(R.id.draft_count_view);
                        copyUrlView.setText(CollectionUtils.isEmpty(drafts) ? "0" : "" + drafts.size());
                        // The "full" marker shows once the draft count reaches 10. For example, 12
                        // drafts shows "12" with the marker; 9 drafts shows "9" without it; an
                        // empty list shows "0" without it.
                        if (CollectionUtils.isNotEmpty(drafts) && 10 <= drafts.size()) {
                            draftCountFullView.setVisibility(View.VISIBLE);
                        } else {
                            draftCountFullView.setVisibility(View.GONE);
                        }

                        draftItem.setMenuTip(view);
                    }
                });

        ApiExecutor.post2(ApiUrls.normalizeUrl("/profile"),
                new Parameter(), new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {

                        // The title comes as a separate field and is stored on the account before
                        // binding, because bindAccount reads it through getTitleName.
                        account = result.getData("account", ExpAccountDto.class);
                        String title = result.getData("title", String.class);
                        if (account != null) {
                            account.setTitleName(title);
                            bindAccount(account);
                        }
                        ExpScoreDto vallanexScore = result.getData("vallanexScore", ExpScoreDto.class);
                        // A missing signInScore defaults to 0, which leads to the hidden-button
                        // branch below unless a sign-in record exists.
                        int signInScore = result.getData("signInScore", Integer.class, 0);
                        signInLog = result.getData("todaySignIn", ExpSignInLogDto.class);
                        if (vallanexScore != null) {
                            // Only the total is displayed; if the score object is absent the
                            // previous text stays.
                            vallanexScoreText.setText("" + vallanexScore.getTotal());
                        }

                        // The sign-in button styling below needs getResources, which requires the
                        // fragment to be attached.
                        if (!attached) {
                            return;
                        }

                        // 用户已签到 未签到 且有分数可赚 不可赚
                        if (signInLog != null) {
                            // Today's record takes priority: the button is shown but disabled with
                            // the tip color, whatever signInScore is.
                            signInButton.setText("今日已签");
                            signInButton.setTextColor(MineFragment.this.getResources().getColor(R.color.tipTextColor));
                            signInButton.setEnabled(false);
                            signInButton.setVisibility(View.VISIBLE);
                        } else if (signInScore > 0) {
                            signInButton.setText("签到赚豆");
                            signInButton.setTextColor(MineFragment.this.getResources().getColor(R.color.white_2));
                            signInButton.setEnabled(true);
                            signInButton.setVisibility(View.VISIBLE);
                        } else {
                            // No record and no score: the button is disabled, emptied and removed
                            // from layout with GONE.
                            signInButton.setEnabled(false);
                            signInButton.setText("");
                            signInButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void fail(String reason) {

                    }
                });

    }

    /**
     * Maps a level to one of five badge backgrounds. Null or 0 and below gives the first, 1–4 the
     * second, 5–8 the third, 9–12 the fourth, and 13 or more the fifth. For example, level 6 fails
     * the first two tests and stops at the third badge.
     */
    private int getLevelIcon(Integer level) {

        if (level == null) {
            return R.drawable.v3_icon_level_1;
        } else if (level <= 0) {
            return R.drawable.v3_icon_level_1;
        } else if (level <= 4) {
            return R.drawable.v3_icon_level_2;
        } else if (level <= 8) {
            return R.drawable.v3_icon_level_3;
        } else if (level <= 12) {
            return R.drawable.v3_icon_level_4;
        } else {
            return R.drawable.v3_icon_level_5;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Marks the fragment usable for callbacks. The Activity overload at the end of the class
        // sets the same flag, so either lifecycle entry point enables it.
        attached = true;
    }

    /**
     * Renders the header and three menu counters from one account. Each nullable number falls back
     * to "0", so a partial account still fills every field.
     */
    private void bindAccount(final ExpAccountDto account) {

        if (!attached) {
            return;
        }

        // A default avatar uses a local drawable; otherwise the image is downloaded and set when
        // it arrives. A failed download leaves the previous image in place.
        if (account.isDefaultAvatar()) {
            avatarView.setImageResource(account.getDefaultAvatar());
        } else {
            ApiExecutor.downloadBitmap(account.getAvatarUrl(), new Parameter(), new ApiExecutor.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    avatarView.setImageBitmap(bitmap);
                }

                @Override
                public void fail(String reason) {

                }
            });
        }

        accountText.setText(account.getName());
        nicknameText.setText("昵称：" + account.getNick());

        // Gender 2 selects the woman color and icon; any other value, including null, selects the
        // man variants, as in the two helpers below.
        genderLayout.setBgColor(getGenderColor(account.getGender()));
        sexIcon.setIconHtml(getGenderText(account.getGender()));

        accountTypeText.setText(account.getTitleName());

        levelContainer.setBackgroundResource(getLevelIcon(account.getLevel()));
        levelText.setText(account.getLevel() == null ? "0" : String.valueOf(account.getLevel()));

        lifeText.setText(account.getLevelTitle());

        scoreText.setText(account.getScore() == null ? "0" : String.valueOf(account.getScore()));

        followItem.setMenuTip(account.getFriendCount() == null ? "0" : "" + account.getFriendCount());

        followerItem.setMenuTip(account.getFansCount() == null ? "0" : "" + account.getFansCount());

        articleItem.setMenuTip(account.getArticleCount() == null ? "0" : "" + account.getArticleCount());

    }

    /**
     * Hands the picked image path to the crop screen under the "path" extra; the crop screen is
     * responsible for the actual avatar change.
     */
    private void openAvatarCropper(String path) {
        Intent intent = new Intent(getContext(), CorpAvatarActivity.class);
        intent.putExtra("path", path);
        this.startActivity(intent);
    }

    private int getGenderColor(Integer gender) {
        if (gender != null && gender == 2) {
            return getResources().getColor(R.color.genderColorWoman);
        } else {
            return getResources().getColor(R.color.genderColorMan);
        }
    }

    private void placeholder() {
    }

    private String getGenderText(Integer gender) {
        if (gender != null && gender == 2) {
            return getString(R.string.iconfont_woman);
        } else {
            return getString(R.string.iconfont_man);
        }
    }

    /**
     * Creates the picker options only on the first click: one image at most, camera allowed, and a
     * callback that passes the first returned path to the crop screen. Later clicks reuse these
     * options and go straight to the permission check.
     */
    private void onAvatarClick() {

        if (imageSelector == null) {
            imageSelector = new GalleryOptions.Builder()
                    .setImageLoader(new GlideGalleryLoader())
                    .setCallback(new DefaultGalleryListener() {
                        @Override
                        public void onSuccess(List<String> files) {
                            openAvatarCropper(files.get(0));
                        }
                    })
                    .setTitle("net.vallanex.fileprovider")
                    .setMultiSelectWithMaxCount(false, 1)
                    .setShowCamera(true)
                    .setSavePath("/Gallery/Pictures")
                    .build();
        }
        checkPermissionsAndPickImage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header settings icon and the settings menu row open the same screen.
            case R.id.fiv_mine_setting:
            case R.id.fragment_mine_setting_item:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_mine_about_item:
                Intent intent2 = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent2);
                break;
            case R.id.fragment_mine_avatar_show:
                onAvatarClick();
                break;
            case R.id.fragment_mine_feedback_item:
                // Opens the feedback board by a fixed board id and name.
                BoardActivity.start(this.getActivity(), "e58663d368115596fe43a30e3ff1c43c", "Advice");
                break;
            // "readTip" true means light mode, and missing counts as true. The click stores the
            // opposite value and switches night mode to match. For example, stored true becomes
            // false and sets MODE_NIGHT_YES. The event lets other screens react to the change.
            case R.id.fiv_mine_light_mode:
                boolean lightMode = SharedPreferencesUtils.getBoolean2(getBaseActivity(), "readTip", true);
                SharedPreferencesUtils.putBoolean2(getBaseActivity(), "readTip", !lightMode);
                AppCompatDelegate.setDefaultNightMode(lightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                AppEventBus.getInstance().postEventWithData(AppEventBus.READ_MODE_TIP_CHANGE, 3);
                break;
            case R.id.fragment_mine_other_info_black:
                BlackListActivity.start(getActivity());
                break;
            case R.id.fragment_mine_other_info_follow:
                intent = new Intent(getActivity(), FriendsActivity.class);
                intent.putExtra("from", "mine");
                // The follow and follower screens get the logged-in user's id under the "userName"
                // key, so they open on this user's own lists.
                intent.putExtra("userName", getApp().getLoginUser().getUserId());
                startActivity(intent);
                break;
            case R.id.fragment_mine_other_info_follower:
                intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("from", "mine");
                intent.putExtra("userName", getApp().getLoginUser().getUserId());
                startActivity(intent);
                break;
            case R.id.fragment_mine_read_history_item:
                intent = new Intent(getActivity(), MineReadHistoryActivity.class);
                startActivity(intent);
                break;
            // The score button and the sign-in button both show the same notice instead of
            // performing an action.
            case R.id.fragment_mine_vallanex_score_btn:
            case R.id.sign_in_btn:
                showError("功能改造，敬请期待");
                break;
            case R.id.fragment_mine_mine_draft_item:
                intent = new Intent(getActivity(), MineDraftActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_mine_other_info_article:
                intent = new Intent(getActivity(), MineTopicReplyActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_mine_apply_manager:
                intent = new Intent(getActivity(), BoardManagerApply.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies colors and backgrounds to the cached views from the current context's resources,
     * so they follow a theme or night-mode switch. It returns early when there is no context,
     * because every color lookup needs one.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRefresh2() {
        if (getContext() == null) {
            return;
        }

        Context context = getContext();
        fragmentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        Drawable headBg = ContextCompat.getDrawable(context, R.drawable.v3_sm_my_bg_red);
        headLayout.setBackground(headBg);


        infoSettingIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
        accountText.setTextColor(ContextCompat.getColor(context, R.color.white_2));
        nicknameText.setTextColor(ContextCompat.getColor(context, R.color.white_2));
        lifeText.setTextColor(ContextCompat.getColor(context, R.color.white_2));
        levelText.setTextColor(ContextCompat.getColor(context, R.color.white_2));
        sexIcon.setTextColor(ContextCompat.getColor(context, R.color.white_2));
        accountTypeText.setTextColor(ContextCompat.getColor(context, R.color.white_2));

        settingIcon.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        lightModeIcon.setTextColor(ContextCompat.getColor(context, R.color.white_6));

        boolean lightMode = SharedPreferencesUtils.getBoolean2(getBaseActivity(), "readTip", true);
        // The icon text follows the same "readTip" preference the toggle in onClick writes, so
        // icon and mode stay in step.
        lightModeIcon.setText(lightMode ? R.string.light_mode_light : R.string.light_mode_black);

        genderLayout.setBgColor(ContextCompat.getColor(context, R.color.mainColor));

        llLayout1.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        llLayout2.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        llLayout3.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        llLayout4.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        scoreText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        vallanexScoreText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));

        // These labels have no fields, so they are looked up from rootView each time; that lookup
        // relies on onCreateView having inflated it already.
        TextView scoreTextLabel = (TextView) rootView.findViewById(R.id.score_text);
        TextView scoreVallanexLabel = (TextView) rootView.findViewById(R.id.vallanex_score_text);
        TextView scoreVallanexNumLabel = (TextView) rootView.findViewById(R.id.vallanex_score_text_num);
        View llLayout1Divider = rootView.findViewById(R.id.ll_1_divider);
        scoreTextLabel.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        scoreVallanexLabel.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        scoreVallanexNumLabel.setTextColor(ContextCompat.getColor(context, R.color.moreColor));
        llLayout1Divider.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
        // Matches the colors set by the profile reply: the tip color after signing in, white
        // otherwise.
        if(signInLog != null) {
            signInButton.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        } else {
            signInButton.setTextColor(ContextCompat.getColor(context, R.color.white_2));
        }
        Drawable errBg = ContextCompat.getDrawable(context, R.drawable.error_button_background);
        signInButton.setBackground(errBg);

        articleItem.applyTextColors();
        draftItem.applyTextColors();
        followItem.applyTextColors();
        followerItem.applyTextColors();
        blackItem.applyTextColors();
        readHistoryItem.applyTextColors();
        settingItem.applyTextColors();
        aboutItem.applyTextColors();
        feedbackItem.applyTextColors();
        applyManagerItem.applyTextColors();
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflation and listener wiring happen only the first time. Later calls return the same
        // tree with the data it already shows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            avatarView = (ImageView) rootView.findViewById(R.id.fragment_mine_avatar_show);
            headLayout = (LinearLayout) rootView.findViewById(R.id.mine_head);
            settingIcon = (FontIconView) rootView.findViewById(R.id.fiv_mine_setting);
            lightModeIcon = (FontIconView) rootView.findViewById(R.id.fiv_mine_light_mode);
            fragmentLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_all);
            llLayout1 = (LinearLayout) rootView.findViewById(R.id.mine_ll_1);
            llLayout2 = (LinearLayout) rootView.findViewById(R.id.mine_ll_2);
            llLayout3 = (LinearLayout) rootView.findViewById(R.id.mine_ll_3);
            llLayout4 = (LinearLayout) rootView.findViewById(R.id.mine_ll_4);
            avatarView.setOnClickListener(this);
            settingIcon.setOnClickListener(this);
            lightModeIcon.setOnClickListener(this);
            boolean lightMode = SharedPreferencesUtils.getBoolean2(getBaseActivity(), "readTip", true);
            lightModeIcon.setText(lightMode ? R.string.light_mode_light : R.string.light_mode_black);

            infoSettingIcon = (FontIconView) rootView.findViewById(R.id.fragment_mine_info_setting);
            accountText = (AppCompatTextView) rootView.findViewById(R.id.fragment_mine_text_view_account);
            accountTypeText = (TextView) rootView.findViewById(R.id.fragment_mine_text_account_type);
            nicknameText = (TextView) rootView.findViewById(R.id.fragment_mine_text_view_mine_nickname);
            genderLayout = (EllipseLinearLayout) rootView.findViewById(R.id.fragment_mine_type_gender_view);
            sexIcon = (FontIconView) rootView.findViewById(R.id.fragment_mine_text_view_mine_sex);


            levelContainer = rootView.findViewById(R.id.fragment_mine_other_info_level_container);
            lifeText = (TextView) rootView.findViewById(R.id.fragment_mine_other_info_life);
            levelText = (TextView) rootView.findViewById(R.id.fragment_mine_other_info_level);
            infoSettingIcon.setOnClickListener(this);

            scoreText = (TextView) rootView.findViewById(R.id.fragment_mine_other_info_score);
            vallanexScoreText = (TextView) rootView.findViewById(R.id.fragment_mine_other_info_vallanex_score);

            signInButton = (TextView) rootView.findViewById(R.id.sign_in_btn);

            scoreButton = rootView.findViewById(R.id.fragment_mine_vallanex_score_btn);
            scoreQuestion = rootView.findViewById(R.id.vallanex_score_question);
            ViewUtils.expandTouchArea(scoreQuestion, 30);
            scoreButton.setOnClickListener(this);
            scoreQuestion.setOnClickListener(this);
            signInButton.setOnClickListener(this);

            articleItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_other_info_article);
            draftItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_mine_draft_item);
            followItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_other_info_follow);
            followerItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_other_info_follower);
            blackItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_other_info_black);

            articleItem.setOnClickListener(this);
            draftItem.setOnClickListener(this);
            followItem.setOnClickListener(this);
            followerItem.setOnClickListener(this);
            blackItem.setOnClickListener(this);

            readHistoryItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_read_history_item);
            settingItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_setting_item);
            aboutItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_about_item);
            feedbackItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_feedback_item);
            applyManagerItem = (SettingIconMenuItem) rootView.findViewById(R.id.fragment_mine_apply_manager);

            readHistoryItem.setOnClickListener(this);
            settingItem.setOnClickListener(this);
            aboutItem.setOnClickListener(this);
            feedbackItem.setOnClickListener(this);
            applyManagerItem.setOnClickListener(this);
        }
        // A cached view may still belong to the container from an earlier attachment. Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // ButterKnife is bound on each view creation and unbound in onDestroyView, while the
        // manually found fields above stay valid through rootView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void loadData() {
        loadData3();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab host shows and hides the four tabs: the mine tab loads each time it is shown.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Resumes the picker only if the request returned results and every one was granted; a result
     * other than 0 (PERMISSION_GRANTED) clears the flag. An empty result array leaves the flag
     * false, so nothing opens. Each refused permission shows its own message, so two refused
     * storage permissions show the storage message twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            boolean flag = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != 0) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        this.showError("请在 设置-应用管理 中开启此应用的相机授权。");
                    }
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        this.showError("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        this.showError("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                    flag = false;
                }
            }
            if (flag) {
                // imageSelector was set by onAvatarClick before the request was made, so the
                // builder is available here.
                imageSelector = imageSelector.getBuilder().build();
                ImagePickerLauncher.getInstance().setOptions(imageSelector).open(this.getActivity());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older lifecycle entry point; it sets the same flag as onAttach(Context) so callbacks
        // work whichever one the platform calls.
        attached = true;
    }
}
