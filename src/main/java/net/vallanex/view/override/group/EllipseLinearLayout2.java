/*
 * A linear layout that paints a rounded background and optional border beneath its children, with
 * separate horizontal and vertical corner radii. Both radii start from the same attribute, so they
 * are equal until setCornerRadii changes them. onLayout sizes the fill and stroke rectangles, and
 * dispatchDraw paints the fill, then the border, then the children.
 */
package net.vallanex.view.override.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.vallanex.R;

public class EllipseLinearLayout2 extends LinearLayout {

  private float cornerRadiusX = 0f;
  private float cornerRadiusY = 0f;

  private float borderWidth = 0;
  private int bgColor;
  private int borderColor;

  private final RectF fillRect = new RectF();
  private final Paint fillPaint = new Paint();
  private final RectF strokeRect = new RectF();
  private final Paint strokePaint = new Paint();

  public EllipseLinearLayout2(Context context) {
    this(context, null);
  }

  public EllipseLinearLayout2(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EllipseLinearLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EllipseView);
    cornerRadiusX = array.getDimensionPixelOffset(R.styleable.EllipseView_ellipseBorderRadius, 0);
    cornerRadiusY = array.getDimensionPixelOffset(R.styleable.EllipseView_ellipseBorderRadius, 0);
    bgColor = array.getColor(R.styleable.EllipseView_ellipseBgColor, getResources().getColor(R.color.none));
    borderColor = array.getColor(R.styleable.EllipseView_ellipseBorderColor, getResources().getColor(R.color.none));
    borderWidth = array.getDimension(R.styleable.EllipseView_ellipseBorderWidth, 0);
    array.recycle();
  }

  private void drawBorder(Canvas canvas) {
    if (borderWidth > 0f) {
      strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setDither(true);
      strokePaint.setAntiAlias(true);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setColor(borderColor);
      strokePaint.setStrokeWidth(borderWidth);

      // The stroke uses the same rectangle as the fill, so it is centered on the fill's edge and
      // half of its width extends outside the fill.
      canvas.drawRoundRect(strokeRect, cornerRadiusX, cornerRadiusY, strokePaint);
      canvas.save();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The filter adds anti-aliasing and bitmap filtering to later drawing on this canvas,
    // including the children.
    PaintFlagsDrawFilter antiAliasFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    canvas.setDrawFilter(antiAliasFilter);

    drawBackground(canvas);
    drawBorder(canvas);
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    final int w = getWidth();
    final int h = getHeight();

    // Both rectangles are inset by the full border width on each side: 2 on a 50 by 50 view gives
    // 2, 2, 48, 48. With no border the fill spans the whole view and drawBorder draws nothing.
    if (borderWidth > 0) {
      fillRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
      strokeRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
    } else {
      fillRect.set(0f, 0f, w, h);
    }
  }

  public void setBgColor(int color) {
    bgColor = color;
    invalidate();
  }

  public void setBorderColor(int borderColor) {
    this.borderColor = borderColor;
    invalidate();
  }

  /**
   * x rounds the corners horizontally and y vertically; 20 and 10 give wide, shallow corners, and
   * equal values give circular ones.
   */
  public void setCornerRadii(float x, float y) {
    cornerRadiusX = x;
    cornerRadiusY = y;
    invalidate();
  }

  private void drawBackground(Canvas canvas) {
    fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setDither(true);
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(bgColor);
    // Runs before drawBorder, so the stroke is painted over the fill's edge.
    canvas.drawRoundRect(fillRect, cornerRadiusX, cornerRadiusY, fillPaint);
    canvas.save();
  }
}
