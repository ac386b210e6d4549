/*
 * Shows and edits an account profile: nickname, gender, birthday and avatar. The profile is
 * fetched from /profile on create and on every resume into the shared account field, and
 * refreshProfileView paints it into the bound views. Taps on the nick, gender and birthday rows
 * open an editor, an action sheet or a date picker. Gender and birthday changes are written to
 * account and posted to /profile/update, whose reply replaces account and repaints the views.
 * Avatar taps build gallery options once, check storage and camera permissions, and hand the
 * chosen photo to CorpAvatarActivity.
 */
package net.vallanex.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.mine.CorpAvatarActivity;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.dialog.ActionSheet;
import net.vallanex.ui.picker.DatePickerDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.DateUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.image.callback.DefaultGalleryListener;
import net.vallanex.view.image.glide.GlideGalleryLoader;
import net.vallanex.view.list.SettingIconMenuItem;
import net.vallanex.view.override.imageview.CircleImageView;
import com.bumptech.glide.Glide;

public class PersonalDataActivity extends ListenerKeyboardActivity
    implements View.OnClickListener, ActionSheet.OnButtonClickListener {

  @Bind(R.id.header_view)
  TextViewHeader headerView;
  @Bind(R.id.avatar_view_container)
  View avatarViewContainer;
  @Bind(R.id.avatar_view)
  CircleImageView avatarView;
  @Bind(R.id.user_nick_view)
  SettingIconMenuItem nickView;

  @Bind(R.id.user_sex_view)
  SettingIconMenuItem sexView;
  @Bind(R.id.user_birthday_view)
  SettingIconMenuItem birthdayView;

  /**
   * Built lazily by openAvatarPicker on the first avatar tap. Both permission methods rebuild from
   * it and expect it to be non-null.
   */
  private GalleryOptions imagePicker;
  /**
   * One request code shared by every permission request here, so that onRequestPermissionsResult
   * can recognise the replies.
   */
  private final int requestCode = 8;

  /**
   * Null until the first /profile reply succeeds. onClick ignores every row but the avatar while
   * it is null, because those handlers read it.
   */
  ExpAccountDto account;
  /**
   * Created once in initViews with the bounds 1920-01-01 00:00 and the time of creation, then
   * reused for every birthday tap.
   */
  private DatePickerDialog datePicker;

  @Override public int getLayoutResId() {
    return R.layout.activity_personal_data;
  }

  @Override protected int getStatusBarMode() {
    return 2;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  /**
   * Passes the current nick, gender and birthday to ChangeUserNickActivity.launch; account must
   * already be loaded, which onClick ensures.
   */
  private void startNickEdit() {
    ChangeUserNickActivity.launch(this,
        account.getNick(),
        account.getGender(),
        account.getBirthday()
    );
  }

  /**
   * Opens the picker only when storage and camera are both already granted. Any missing
   * permissions are requested together; denials are reported in onRequestPermissionsResult.
   */
  private void checkPermissionsAndPick() {
    // For example, with storage granted and camera denied, the request array holds only CAMERA,
    // and the reply then carries a single entry.
    List<String> missing = new ArrayList<>();
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      missing.add(Manifest.permission.CAMERA);
    }
    if (!missing.isEmpty()) {
      ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
      return;
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
          != PackageManager.PERMISSION_GRANTED) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
          showToast("请在 设置-应用管理 中开启此应用的储存授权。");
          if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.CAMERA)) {
            showToast("请在 设置-应用管理 中开启此应用的相机授权。");
          } else {
            ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.CAMERA
            }, requestCode);
          }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.CAMERA)) {
          ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.READ_EXTERNAL_STORAGE
          }, requestCode);
          showToast("请在 设置-应用管理 中开启此应用的相机授权。");
        } else {
          ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
          }, requestCode);
        }
      } else {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
          showToast("请在 设置-应用管理 中开启此应用的储存授权。");
        } else {
          ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.READ_EXTERNAL_STORAGE
          }, requestCode);
        }
      }
    } else {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
          != PackageManager.PERMISSION_GRANTED) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.CAMERA)) {
          showToast("请在 设置-应用管理 中开启此应用的相机授权。");
        } else {
          ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.CAMERA
          }, requestCode);
        }
      } else {
        // Reached when both permissions are granted. Rebuilding from the existing builder needs
        // imagePicker to be set, which openAvatarPicker does before it calls this method.
        imagePicker = imagePicker.getBuilder().build();
        ImagePickerLauncher.getInstance().setOptions(imagePicker).open(PersonalDataActivity.this);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Every denied entry gets its own settings toast. Any denial blocks the picker. An empty
    // result array leaves granted false, so the picker stays closed.
    if (requestCode == this.requestCode) {
      boolean granted = grantResults.length > 0;
      for (int i = 0; i < permissions.length; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          if (permissions[i].equals(Manifest.permission.CAMERA)) {
            showToast("请在 设置-应用管理 中开启此应用的相机授权。");
          }
          if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showToast("请在 设置-应用管理 中开启此应用的储存授权。");
          }

          granted = false;
        }
      }
      // Both permissions are checked again because the reply may cover only the one that was
      // requested; a CAMERA-only reply that grants camera still needs storage to be granted
      // already.
      if (granted && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
          == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED) {
        imagePicker = imagePicker.getBuilder().build();
        ImagePickerLauncher.getInstance().setOptions(imagePicker).open(PersonalDataActivity.this);
      }
    }
  }

  private void initViews() {
    ButterKnife.bind(this);

    headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
      @Override public void onIconClick(int iconResID, View view) {
        PersonalDataActivity.this.goBack();
      }
    });

    // The activity itself handles all four row clicks; onClick tells them apart by view id.
    avatarViewContainer.setOnClickListener(this);
    nickView.setOnClickListener(this);
    sexView.setOnClickListener(this);
    birthdayView.setOnClickListener(this);

    datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
      @Override public void onDateSet(String dateValue) {
        // The picker reports minutes, but the profile stores only the date: "1990-05-12 00:00"
        // becomes "1990-05-12". Comparing with the stored value skips the update when the same
        // date is chosen again.
        String birthday = DateUtils.format(DateUtils.parse(dateValue, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
        if (!birthday.equals(account.getBirthday())) {
          account.setBirthday(birthday);
          updateProfile(account.getNick(), account.getGender(), account.getBirthday());
        }
      }
    }, "1920-01-01 00:00", DateUtils.formatNow("yyyy-MM-dd HH:mm"));
    datePicker.setType(DatePickerDialog.DatePickerType.YMD);

    // The profile load starts only after the views and date picker exist, because its reply paints
    // into them.
    init();
  }

  private void refreshProfileView() {

    this.headerView.setTitle(String.format("%s的资料", account.getName()));

    this.nickView.setMenuTip(account.getNick());

    // Gender codes map 0 to the first label, 1 to the second and any other value to the third.
    // onButtonClick produces 1 or 2 for the sheet's two buttons.
    this.sexView.setMenuTip(account.getGender() == 0 ? "未知"
        : account.getGender() == 1 ? "男" : "女");

    // A default avatar loads from getDefaultAvatar with only a placeholder. A custom avatar loads
    // from getAvatarUrl and also falls back to the default drawable on error. Both apply
    // AvatarTransformation and load without animation.
    if (account.isDefaultAvatar()) {
      Glide.with(this)
        .load(account.getDefaultAvatar())
        .placeholder(R.drawable.default_avatar)
        .fitCenter()
        .dontAnimate()
        .transform(new AvatarTransformation(this))
        .into(avatarView);
    } else {
      Glide.with(this)
        .load(account.getAvatarUrl())
        .error(R.drawable.default_avatar)
        .placeholder(R.drawable.default_avatar)
        .fitCenter()
        .dontAnimate()
        .transform(new AvatarTransformation(this))
        .into(avatarView);
    }

    String birthday = account.getBirthday();
    // An empty or null birthday shows the prompt text in place of a date.
    if (TextUtils.isEmpty(birthday)) {
      birthday = "选填，请选择";
    }

    this.birthdayView.setMenuTip(birthday);
  }

  private void openAvatarPicker() {
    // Options are built only once and then reused. The callback takes the first path of the
    // returned list, and selection is set to single with a maximum count of one.
    if (imagePicker == null) {
      imagePicker = new GalleryOptions.Builder().setImageLoader(new GlideGalleryLoader())
          .setCallback(new DefaultGalleryListener() {
            @Override public void onSuccess(List<String> photoList) {
              openCropAvatar(photoList.get(0));
            }
          })
          .setTitle("net.vallanex.fileprovider")
          .setMultiSelectWithMaxCount(false, 1)
          .setShowCamera(true)
          .setSavePath("/Gallery/Pictures")
          .build();
    }

    // Permission checks run only after the options exist, because both permission paths rebuild
    // imagePicker from its builder.
    checkPermissionsAndPick();
  }

  private void openCropAvatar(String avatar) {
    Intent intent = new Intent(this, CorpAvatarActivity.class);
    intent.putExtra("path", avatar);
    startActivity(intent);
  }

  private void init() {
    // Runs from onCreate and again on every onResume. A reply without an account object leaves the
    // current account and views unchanged and shows an error toast. A failure shows the server
    // message.
    ApiExecutor.post2("/profile", new Parameter(), new ApiExecutor.ResultCallback() {
      @Override public void onSuccess(ApiResult apiResult) {
        ExpAccountDto account = apiResult.getData("account", ExpAccountDto.class);
        if (account != null) {
          PersonalDataActivity.this.account = account;
          refreshProfileView();
        } else {
          showToast("获取用户信息失败，请稍后重试");
        }
      }

      @Override public void fail(String msg) {
        showToast(msg);
      }
    });
  }

  private void setupKeyboardListener() {
    // An unset birthday (empty or the "1900-01-01" placeholder) starts the picker at 1980-01-01
    if (TextUtils.isEmpty(account.getBirthday()) ||
        account.getBirthday().equals("1900-01-01")) {
      datePicker.setSelectedDate(DateUtils.parse("1980-01-01", DateUtils.DATE_PATTERN));
      datePicker.show();
    } else {
      // Stored birthdays are parsed with DateUtils.DATE_PATTERN, the same pattern used for the
      // default above.
      datePicker.setSelectedDate(DateUtils.parse(account.getBirthday(), DateUtils.DATE_PATTERN));
      datePicker.show();
    }
  }

  private void registerLayoutListener() {
    // Shows a gender sheet with two option buttons and a cancel button. This activity is the
    // listener, so the chosen button comes back through onButtonClick.
    setTheme(R.style.ActionSheetStyleIOS7);
    ActionSheet actionSheet = new ActionSheet(this);
    actionSheet.setCancelButtonTitle("取消");
    actionSheet.setOtherButtonTitles("男", "女");
    actionSheet.setListener(PersonalDataActivity.this);
    actionSheet.setCancelableOnTouchOutside(true);
    actionSheet.showMenu();
  }

  @Override public void onClick(View v) {
    // The avatar row works without a loaded account. Every other row needs account, so those taps
    // are ignored until /profile has succeeded.
    if (account == null && v.getId() != R.id.avatar_view_container) {
      return;
    }
    switch (v.getId()) {
      case R.id.avatar_view_container:
        openAvatarPicker();
        break;
      case R.id.user_nick_view:
        startNickEdit();
        break;
      case R.id.user_sex_view:
        registerLayoutListener();
        break;
      case R.id.user_birthday_view:
        setupKeyboardListener();
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // The profile is fetched again on each resume, so the views show what the server holds after
    // returning from the nick editor or the crop screen.
    init();
  }

  /**
   * Sends all three fields together, so a change to one field also resends the current values of
   * the other two. On success the returned account replaces the local one and the views are
   * repainted. On failure only a toast is shown, and the locally changed account is kept.
   */
  private void updateProfile(String nick, Integer gender, String birthday) {
    Parameter param = new Parameter();
    param.add("nick", nick);
    param.add("gender", gender);
    param.add("birthday", birthday);

    ApiExecutor.post2("/profile/update", param, new ApiExecutor.ResultCallback() {
      @Override public void onSuccess(ApiResult apiResult) {
        PersonalDataActivity.this.account = apiResult.getData("account", ExpAccountDto.class);
        refreshProfileView();
      }

      @Override public void fail(String msg) {
        showToast(msg);
      }
    });
  }

  @Override public void onButtonClick(int which, String sex) {
    // Sheet index 0 (male) -> 1, index 1 (female) -> 2, anything else -> 0 (unknown)
    int gender = 0;
    switch (which) {
      case 0:
        gender = 1;
        break;
      case 1:
        gender = 2;
    }

    // No request is sent when the chosen gender equals the stored one; for example, choosing the
    // second button with gender already 2 does nothing.
    if (gender != account.getGender()) {
      account.setGender(gender);
      updateProfile(account.getNick(), account.getGender(), account.getBirthday());
    }
  }
}
