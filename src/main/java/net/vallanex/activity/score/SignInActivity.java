/*
 * Shows a month calendar of daily sign-ins with the user's score and a sign-in button. onCreate
 * binds views and builds a seven-column grid, then init fills the dates list with leading blanks
 * and each day of the current month, and asks /api/signin/list for the score, the month's sign-in
 * logs and today's sign-in. refreshView turns that shared state into the score text, the choice
 * between the active and disabled buttons, and a redraw of the grid, whose adapter picks a layout
 * per day. Signing in posts to /api/signin and reruns init on success. A global layout listener
 * resizes a container while the soft keyboard is up.
 */
package net.vallanex.activity.score;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.DateUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.support.expDto.ExpSignInLogDto;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

  @Bind(R.id.publish_activity_softinput_show_resize)
  RelativeLayout softInputShowResize;
  @Bind(R.id.activity_back_btn)
  View backBtn;
  @Bind(R.id.mine_vallanex_score)
  TextView mineScore;
  @Bind(R.id.year_month_view)
  TextView yearMonthView;
  @Bind(R.id.sign_in_btn)
  View signInBtn;
  @Bind(R.id.disabled_sign_in_btn)
  View disSignInBtn;
  @Bind(R.id.calendar_view_list)
  RecyclerView calendarViewList;

  /**
   * These stay null until the list request returns them; refreshView skips the score while it is
   * null and shows the active button while todaySignIn is null.
   */
  private ExpScoreDto score = null;
  private ExpSignInLogDto todaySignIn = null;
  /**
   * Grid cells in order: a blank string for each leading cell before day 1, then each day number
   * as text, e.g. "1" to "31".
   */
  private List<String> dates = new ArrayList<>();
  private List<ExpSignInLogDto> signInList = new ArrayList<>();
  /**
   * Sign-in logs keyed by day-of-month text, so the keys match entries of dates directly.
   */
  private Map<String, ExpSignInLogDto> signInMap = new HashMap<>();

  CalendarAdapter calendarAdapter = new CalendarAdapter();

  /**
   * On success init reruns to reload the status, so a returned todaySignIn swaps in the disabled
   * button.
   */
  private void signIn() {
    Parameter parameter = new Parameter();
    showLoadingDialogAfterDelay();
    ApiExecutor.request("/api/signin", parameter, new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult apiResult) {
        dismissLoadingDialog();
        init();
      }

      @Override
      public void fail(String error) {
        dismissLoadingDialog();
        showLongToast(error);
      }
    });
  }

  private void init() {
    // Cleared so a rerun after signing in rebuilds the month instead of appending a second one.
    dates.clear();
    Calendar calendar = Calendar.getInstance();
    // The calendar starts at day 1 of the current month and is then stepped forward one day at a
    // time.
    calendar.set(Calendar.DATE, 1);
    int firstOff = getFirstWeekdayOffset(calendar);
    // Adds firstOff - 1 blanks, so the grid's first column is Monday: a month starting on a
    // Wednesday gets offset 3 and two blanks.
    for (int i = 1; i < firstOff; i++) {
      dates.add("");
    }
    int month = calendar.get(Calendar.MONTH);
    // Adds days until the month rolls over, so the count follows the month's length, e.g. 28
    // entries for a 28-day February.
    do {
      int date = calendar.get(Calendar.DATE);
      dates.add("" + date);
      calendar.add(Calendar.DATE, 1);
    } while (month == calendar.get(Calendar.MONTH));
    // Draws the bare grid right away, before the sign-in data arrives.
    refreshView();
    ApiExecutor.request("/api/signin/list", new Parameter(),
        new ApiExecutor.ResultCallback() {
          @Override
          public void fail(String error) {
            showLongToast(error);
            refreshView();
          }

          @Override
          public void onSuccess(ApiResult apiData) {
            score = apiData.getData("vallanexScore", ExpScoreDto.class);
            signInList = apiData
                .getDataAsList("signInList", ExpSignInLogDto.class);
            todaySignIn = apiData
                .getData("todaySignIn", ExpSignInLogDto.class);
            // Each log is stored under the day of month of its sign-in time; a later log for the
            // same day replaces an earlier one.
            for (ExpSignInLogDto log : signInList) {
              Date d = new Date(log.getSignInTime());
              int day = DateUtils.getDayOfMonth(d);
              signInMap.put("" + day, log);
            }
            refreshView();
          }
        });
  }

  /**
   * 1 周日 2 周一
   */
  private int getFirstWeekdayOffset(Calendar calendar) {
    // DAY_OF_WEEK runs 1 to 7 from Sunday, so off is weekDay - 1; Sunday's 0 becomes 7, placing it
    // last, while Monday gives 1 and Saturday 6.
    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    int off = (weekDay - 1 + 7) % 7;
    return off == 0 ? 7 : off;
  }

  private void refreshView() {
    // The heading shows the current year and month, matching the month that init lays out.
    yearMonthView.setText(DateUtils.format(new Date(), "yyyy年M月"));
    if (score != null) {
      mineScore.setText("" + score.getTotal());
    }
    if (todaySignIn != null) {
      signInBtn.setVisibility(View.GONE);
      disSignInBtn.setVisibility(View.VISIBLE);
    } else {
      signInBtn.setVisibility(View.VISIBLE);
      disSignInBtn.setVisibility(View.GONE);
    }
    // Rebinding also reruns getItemViewType, so days found in signInMap pick up the signed layout.
    calendarAdapter.notifyDataSetChanged();
  }

  class CalendarAdapter extends
      RecyclerView.Adapter<CalendarAdapter.DayViewHolder> {
    private static final int TYPE_NORMAL = 11;
    private static final int TYPE_TODAY = 12;
    private static final int TYPE_SIGNED = 13;

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
      String date = dates.get(position);
      holder.setDayText(date);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = null;
      // Any type other than signed or today falls to the default layout.
      switch (viewType) {
        case TYPE_SIGNED: {
          view = LayoutInflater.from(SignInActivity.this).inflate(
              R.layout.item_calendar_view, null);
          break;
        }
        case TYPE_TODAY: {
          view = LayoutInflater.from(SignInActivity.this).inflate(
              R.layout.item_calendar_view_2, null);
          break;
        }
        default: {
          view = LayoutInflater.from(SignInActivity.this).inflate(
              R.layout.item_calendar_view3, null);
          break;
        }
      }
      return new DayViewHolder(view);
    }

    @Override
    public int getItemCount() {
      return dates.size();
    }

    @Override
    public int getItemViewType(int position) {
      // A signed day wins over today; blank cells are caught by isEmpty before parseInt, since
      // parsing an empty string would throw NumberFormatException.
      Calendar c = Calendar.getInstance();
      int date = c.get(Calendar.DATE);
      String str = dates.get(position);
      ExpSignInLogDto signInLog = signInMap.get(str);
      if (signInLog != null) {
        return TYPE_SIGNED;
      } else if (!TextUtils.isEmpty(str) && date == Integer.parseInt(str)) {
        return TYPE_TODAY;
      }
      return TYPE_NORMAL;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
      TextView dateText;

      public DayViewHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.view_text);
      }

      public void setDayText(String day) {
        dateText.setText(day);
      }
    }
  }

  private void initViews() {
    // Binding must come first, because every listener and setting below reads the bound fields.
    ButterKnife.bind(this);
    backBtn.setOnClickListener(this);
    signInBtn.setOnClickListener(this);
    signInBtn.setVisibility(View.VISIBLE);
    disSignInBtn.setVisibility(View.GONE);
    Typeface mFont = Typeface.createFromAsset(getAssets(),
        "fonts/AkzidenzGroteskBQ-BdCndAlt.otf");
    mineScore.setTypeface(mFont);
    // Seven columns give one row per week, matching the Monday-first offset that init applies.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
    calendarViewList.setLayoutManager(layoutManager);
    calendarViewList.setAdapter(calendarAdapter);
    // init starts the status request once the adapter is attached, so its refreshes reach the
    // grid.
    init();
  }

  // 软键盘弹出时调整布局高度
  ViewGroup.LayoutParams inputLayoutParams;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  int originalHeight;
  int keyboardHeight = 72;

  /**
   * Installs a listener that shrinks or restores softInputShowResize as the soft keyboard appears
   * and disappears.
   */
  private void initWeChat() {
    inputLayoutParams = softInputShowResize.getLayoutParams();
    originalHeight = inputLayoutParams.height;
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area
        // still visible.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // heightDiff is the part of the decor view outside the visible frame: a 1920-pixel window
        // with a visible frame from 63 to 1100 gives 1920 - 1037 = 883.
        int heightDiff = getWindow().getDecorView().getHeight()
            - (r.bottom - r.top);

        // Diffs above 150 pixels count as an open keyboard and the height becomes heightDiff minus
        // the last closed-state diff; otherwise that diff is stored in keyboardHeight as the
        // baseline, so after a closed-state diff of 63 an open diff of 883 gives 820.
        if (heightDiff > 150) {
          inputLayoutParams.height = heightDiff - keyboardHeight;
        } else {
          // keyboard is not show
          keyboardHeight = heightDiff;
          inputLayoutParams.height = originalHeight;
        }
        softInputShowResize.setLayoutParams(inputLayoutParams);
      }
    };
    getWindow().getDecorView().getViewTreeObserver()
        .addOnGlobalLayoutListener(layoutListener);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_sign_in;
  }

  @Override
  public void onClick(View v) {
    // Clicks that the ClickThrottle check refuses for this view id are dropped before dispatch.
    if (!ClickThrottle.isClickAllowed(v.getId())) {
      return;
    }
    switch (v.getId()) {
      case R.id.activity_back_btn:
        goBack();
        break;
      case R.id.sign_in_btn:
        signIn();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    // Runs after initViews because the listener setup reads softInputShowResize, which ButterKnife
    // binds there.
    initWeChat();
  }

  @Override
  protected void onDestroy() {
    // removeOnGlobalLayoutListener exists from API 16; older releases only offer
    // removeGlobalOnLayoutListener.
    if (Build.VERSION.SDK_INT >= 16) {
      getWindow().getDecorView().getViewTreeObserver()
          .removeOnGlobalLayoutListener(layoutListener);
    } else {
      getWindow().getDecorView().getViewTreeObserver()
          .removeGlobalOnLayoutListener(layoutListener);
    }
    super.onDestroy();
  }
}
