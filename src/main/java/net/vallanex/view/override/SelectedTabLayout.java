/*
 * A tab layout that can tint its selection indicator and each tab's text as scrolling moves
 * between tabs, and that squeezes every tab to its text width. Color changes come from listeners
 * registered on a shared scroll listener bus under the current group key: one for the indicator
 * and one per tab created after coloring is turned on. The group key should be set before colors
 * are enabled and left unchanged until reset. Reset removes the listeners under whatever key is
 * current, then clears the key and turns coloring off.
 */
package net.vallanex.view.override;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.vallanex.color.ScrollListener;
import net.vallanex.color.ScrollColorTransition;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.util.CollectionUtils;

public class SelectedTabLayout extends TabLayout {
  private List<View> tabViews = CollectionUtils.toList(new View[0]);
  private ScrollListener indicatorListener;
  private ScrollListener textListener;
  private List<ScrollListener> textListeners = new ArrayList<ScrollListener>();
  private Integer customViewId;
  private String groupKey;
  private boolean colorsEnabled;
  private int normalColor;
  private int selectedColor;

  public SelectedTabLayout(Context context) {
    this(context, null);
  }

  /**
   * Registers the indicator listener right away under the current group key. It also turns on text
   * coloring for tabs created afterwards, which use normalColor and selectedColor; both are 0
   * until setTabTextColors is called.
   */
  public void setIndicatorColors(int normal, int selected) {
    colorsEnabled = true;
    indicatorListener = new IndicatorColorListener(this, normal, selected);
    ScrollListenerBus.getInstance().addListener(groupKey, indicatorListener);
  }

  /**
   * Only stores the colors, and tabs already created get no listener, so this must be called
   * before tabs are added.
   */
  public void setTabTextColors(int normal, int selected) {
    colorsEnabled = true;
    normalColor = normal;
    selectedColor = selected;
  }

  @NonNull
  @Override
  public Tab newTab() {
    Tab tab = super.newTab();
    // A layout id set through setCustomView is applied to every new tab; without one the tab has
    // no custom view and gets no text listener.
    if (null != customViewId) {
      tab.setCustomView(customViewId);
    }

    View view = tab.getCustomView();
    if (null != view) {
      view.setSelected(false);
    }
    if (colorsEnabled && null != view) {
      // One listener per tab, added to the bus under the current groupKey and kept for reset.
      TextColorListener textColorListener = new TextColorListener(view, normalColor, selectedColor);
      ScrollListenerBus.getInstance().addListener(groupKey, textColorListener);
      textListeners.add(textColorListener);
    }

    // Re-applied with zero margins for each new tab; the work is posted, so it runs on a later
    // pass of the message loop, after the caller has had the chance to add the tab.
    applyTabMargins(this, 0);
    return tab;
  }

  public void setCustomView(Integer customViewId) {
    this.customViewId = customViewId;
  }

  public void setGroupKey(String groupKey) {
    this.groupKey = groupKey;
  }

  public SelectedTabLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SelectedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void reset() {
    colorsEnabled = false;
    for (ScrollListener listener : textListeners) {
      ScrollListenerBus.getInstance().removeListener(groupKey, listener);
    }
    textListeners.clear();
    ScrollListenerBus.getInstance().removeListener(groupKey, textListener);
    ScrollListenerBus.getInstance().removeListener(groupKey, indicatorListener);
    groupKey = "";
    textListener = null;
    indicatorListener = null;
  }

  /**
   * Shrinks each tab to the width of its text and applies the given side margins.
   * Runs after layout so the tab views exist.
   */
  private void applyTabMargins(TabLayout tabLayout, final int margin) {
    tabLayout.post(new Runnable() {
      @Override
      public void run() {
        try {
          // The first child is taken to be the strip of tab views, and each tab view's class must
          // declare a field named mTextView. Otherwise NoSuchFieldException ends the loop and the
          // remaining tabs keep their size.
          LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
          for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View linearLayoutChild = linearLayout.getChildAt(i);
            Field mTextViewField = linearLayoutChild.getClass().getDeclaredField("mTextView");
            mTextViewField.setAccessible(true);

            TextView mTextView = (TextView) mTextViewField.get(linearLayoutChild);

            linearLayoutChild.setPadding(0, 0, 0, 0);
            int width = 0;
            width = mTextView.getWidth();
            // A zero width means the text has not been laid out yet, so it is measured with
            // unspecified bounds to get its natural width; a label needing 64 px makes the tab 64
            // px wide.
            if (width == 0) {
              mTextView.measure(0, 0);
              width = mTextView.getMeasuredWidth();
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayoutChild.getLayoutParams();
            params.width = width;
            params.leftMargin = margin;
            params.rightMargin = margin;
            linearLayoutChild.setLayoutParams(params);
            linearLayoutChild.invalidate();
          }
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }

      }
    });

  }


  class IndicatorColorListener extends ScrollColorTransition<SelectedTabLayout> {

    public IndicatorColorListener(SelectedTabLayout view, int normal, int selected) {
      super(view, normal, selected);
    }

    @Override
    public void applyColor(SelectedTabLayout view, int color) {
      view.setSelectedTabIndicatorColor(color);
    }
  }

  class TextColorListener extends ScrollColorTransition {

    public TextColorListener(View view, int normal, int selected) {
      super(view, normal, selected);
    }

    @Override
    public void applyColor(View view, int color) {
      // A TextView custom view is colored directly; otherwise its android.R.id.text1 child is
      // colored if present, and any other layout is left as is.
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(color);
      } else {
        try {
          TextView textView = (TextView) view.findViewById(android.R.id.text1);
          if (null != textView) {
            textView.setTextColor(color);
          }
        } catch (Exception ignore) {
          // No op
        }
      }
    }
  }
}
