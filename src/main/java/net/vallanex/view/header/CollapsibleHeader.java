/*
 * Header whose layout holds a bigHeader frame. A layout named by headerBigLayout is inflated into
 * that frame during construction, and setBigHeaderView can add more views to it later.
 */
package net.vallanex.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.vallanex.R;

/**
 * Header with a big header area.
 */
public class CollapsibleHeader extends BaseHeader {

  private FrameLayout bigHeaderView;
  /**
   * Set from onReadAttributes during the base constructor and stays -1 when the attribute is
   * absent; it has no initializer, so the value survives past super().
   */
  private int bigHeaderLayoutRes;

  public CollapsibleHeader(Context context) {
    this(context, null);
  }

  public CollapsibleHeader(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  protected void onReadAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.header);
    bigHeaderLayoutRes = ta.getResourceId(R.styleable.header_headerBigLayout, -1);
    ta.recycle();
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.header_view_collapsible;
  }

  @Override
  protected void onViewsBound() {
    bigHeaderView = (FrameLayout) findViewById(R.id.bigHeader);
  }

  /**
   * Runs after onReadAttributes, so bigHeaderLayoutRes is already known, and bigHeaderView is
   * already bound by onViewsBound.
   */
  @Override
  protected void applyBackground() {
    super.applyBackground();

    if (bigHeaderLayoutRes != -1) {
      View layout = LayoutInflater.from(getContext()).inflate(bigHeaderLayoutRes, bigHeaderView, false);
      bigHeaderView.addView(layout);
    }
  }

  /**
   * Adds to the frame without removing any layout inflated from the attribute.
   */
  public void setBigHeaderView(@NonNull View bigHeaderView) {
    this.bigHeaderView.addView(bigHeaderView);
  }
}
