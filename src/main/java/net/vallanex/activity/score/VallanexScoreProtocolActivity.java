/*
 * Shows the score rules as HTML in a WebView and shrinks a container while the soft keyboard is
 * open. onCreate binds the views and starts the rich-text request, then installs a global layout
 * listener on the decor view. On every layout pass that listener compares the visible window frame
 * with the decor height. onDestroy removes the listener using the API call that matches the
 * platform version.
 */
package net.vallanex.activity.score;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;

public class VallanexScoreProtocolActivity extends BaseActivity implements View.OnClickListener {

  @Bind(R.id.activity_back_btn)
  View backBtn;

  @Bind(R.id.protocol_webview)
  WebView protocolView;

  @Bind(R.id.publish_activity_softinput_show_resize)
  RelativeLayout softInputShowResize;

  ViewGroup.LayoutParams layoutParams;
  /**
   * Starts at 72. It is overwritten with the height difference on each pass judged
   * keyboard-closed, and subtracted on passes judged keyboard-open.
   */
  int keyboardHeight = 72;
  int originalHeight;

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  private void init() {
    Parameter parameter = new Parameter();
    parameter.add("type", "1");
    ApiExecutor.request("/api/rich/text", parameter, new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult result) {
        String protocolText = result.getData("richText.content", String.class, "");
        protocolView.loadDataWithBaseURL(null, protocolText, "text/html", "charset=UTF-8", null);
      }

      @Override
      public void fail(String msg) {
        showShortToast("获取规则失败");
      }
    });
  }

  private void initWeChat() {
    layoutParams = softInputShowResize.getLayoutParams();
    // The container's layout height, restored on every pass where the difference is 150 or less.
    originalHeight = layoutParams.height;
    // Resize the container while the soft keyboard is shown
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect rectOfSoftInputKeyboard = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectOfSoftInputKeyboard);
        int screenHeight = getWindow().getDecorView().getHeight();
        int statusBarHeightOfIOS7 = rectOfSoftInputKeyboard.bottom - rectOfSoftInputKeyboard.top;
        // Worked example: decor 2000 with visible top 60 and bottom 1200 gives 1140 visible, a
        // difference of 860. That is above 150, so the container becomes 860 minus keyboardHeight.
        // With a difference of 60, keyboardHeight becomes 60 and the original height returns.
        int heightDiffOfSoftInput = screenHeight - statusBarHeightOfIOS7;
        if (heightDiffOfSoftInput > 150) {
          layoutParams.height = heightDiffOfSoftInput - keyboardHeight;
        } else {
          keyboardHeight = heightDiffOfSoftInput;
          layoutParams.height = originalHeight;
        }
        softInputShowResize.setLayoutParams(layoutParams);
      }
    };
    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  private void setupViews() {
    ButterKnife.bind(this);

    backBtn.setOnClickListener(this);
    init();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.activity_back_btn) {
      goBack();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setupViews();
    this.initWeChat();
  }

  @Override
  protected void onDestroy() {
    // removeOnGlobalLayoutListener exists only from API 16, so older platforms use
    // removeGlobalOnLayoutListener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getWindow().getDecorView().getViewTreeObserver()
          .removeOnGlobalLayoutListener(layoutListener);
    } else {
      getWindow().getDecorView().getViewTreeObserver()
          .removeGlobalOnLayoutListener(layoutListener);
    }
    super.onDestroy();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_vallanex_score_protocol;
  }
}
