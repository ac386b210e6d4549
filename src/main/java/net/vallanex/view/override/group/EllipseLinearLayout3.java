/*
 * A linear layout that paints a rounded background and optional border beneath its children, where
 * any of its four sides can be marked flat so the corners on that side come out square. The flags
 * come from attributes or setFlatSides. onLayout sizes the fill and stroke rectangles, and
 * dispatchDraw paints the fill, then the border, then the children. The border step reuses
 * fillPaint as drawBackground set it up, so the background must be drawn first in each pass.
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

public class EllipseLinearLayout3 extends LinearLayout {

  private float cornerRadius = 0f;
  private int bgColor;
  private int borderColor;

  private final RectF fillRect = new RectF();
  private final Paint fillPaint = new Paint();
  private final RectF strokeRect = new RectF();
  private final Paint strokePaint = new Paint();

  private float borderWidth = 0;

  private boolean flatLeft;
  private boolean flatRight;
  private boolean flatTop;
  private boolean flatBottom;

  public EllipseLinearLayout3(Context context) {
    this(context, null);
  }

  public EllipseLinearLayout3(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EllipseLinearLayout3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EllipseView);
    // The radius is truncated to whole pixels; it is also the depth of each flat side's squared
    // strip.
    cornerRadius = array.getDimensionPixelOffset(R.styleable.EllipseView_ellipseBorderRadius, 0);
    flatLeft = array.getBoolean(R.styleable.EllipseView_flatLeft, false);
    flatRight = array.getBoolean(R.styleable.EllipseView_flatRight, false);
    flatTop = array.getBoolean(R.styleable.EllipseView_flatTop, false);
    flatBottom = array.getBoolean(R.styleable.EllipseView_flatBottom, false);
    bgColor = array.getColor(R.styleable.EllipseView_ellipseBgColor, getResources().getColor(R.color.none));
    borderColor = array.getColor(R.styleable.EllipseView_ellipseBorderColor, getResources().getColor(R.color.none));
    borderWidth = array.getDimension(R.styleable.EllipseView_ellipseBorderWidth, 0);
    array.recycle();
  }

  private void drawBorder(Canvas canvas) {
    if (borderWidth > 0f) {
      strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setAntiAlias(true);
      strokePaint.setDither(true);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setColor(borderColor);
      strokePaint.setStrokeWidth(borderWidth); // set the width

      canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
      // Each flat side's strip is filled with the background color over the round corners, and the
      // square border is drawn along it.
      if (cornerRadius > 0) {
        // Square off the corners on the flat sides
        RectF r = strokeRect;
        // With strokeRect 2, 2, 98, 38 and radius 8, flatTop fills 2, 2, 98, 10 and redraws the
        // border clipped to 0, 0, 100, 12, giving a straight top edge with square corners.
        if (flatTop) squareOff(canvas, r.left, r.top, r.right, r.top + cornerRadius);
        if (flatBottom) squareOff(canvas, r.left, r.bottom - cornerRadius, r.right, r.bottom);
        if (flatLeft) squareOff(canvas, r.left, r.top, r.left + cornerRadius, r.bottom);
        if (flatRight) squareOff(canvas, r.right - cornerRadius, r.top, r.right, r.bottom);
      }
      canvas.save();
    }
  }

  /**
   * fillPaint still holds bgColor and the fill style from drawBackground, so the fill hides the
   * rounded stroke in the strip. The save and restore limit the clip to this one square border, so
   * later drawing is not clipped.
   */
  private void squareOff(Canvas canvas, float left, float top, float right, float bottom) {
    canvas.drawRect(left, top, right, bottom, fillPaint);
    canvas.save();
    // Growing the clip by the border width keeps the full width of the stroke lying on the strip's
    // outer edges.
    canvas.clipRect(left - borderWidth, top - borderWidth, right + borderWidth, bottom + borderWidth);
    canvas.drawRect(strokeRect, strokePaint);
    canvas.restore();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The filter adds anti-aliasing and bitmap filtering to later drawing on this canvas,
    // including the children.
    PaintFlagsDrawFilter antiAliasFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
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

    // Both rectangles are inset by the full border width: 2 on a 100 by 40 view gives 2, 2, 98,
    // 38. With no border the stroke rectangle stays unset, and drawBorder then draws nothing.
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
   * The arguments are in the order left, right, top, bottom; the change shows on the next draw.
   */
  public void setFlatSides(boolean left, boolean right, boolean top, boolean bottom) {
    this.flatLeft = left;
    this.flatRight = right;
    this.flatTop = top;
    this.flatBottom = bottom;
    invalidate();
  }

  private void drawBackground(Canvas canvas) {
    fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(bgColor);
    // The rounded fill is drawn first and each flat strip is painted over it in the same color;
    // radius 8 with flatLeft fills the 8 px column down the left edge.
    canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
    // Each flag covers the radius-deep strip along its side, so the corners on that side come out
    // square. With no flag set, every corner stays round.
    if (cornerRadius > 0) {
      // Square off the corners on the flat sides
      RectF r = fillRect;
      if (flatTop) canvas.drawRect(r.left, r.top, r.right, r.top + cornerRadius, fillPaint);
      if (flatBottom) canvas.drawRect(r.left, r.bottom - cornerRadius, r.right, r.bottom, fillPaint);
      if (flatLeft) canvas.drawRect(r.left, r.top, r.left + cornerRadius, r.bottom, fillPaint);
      if (flatRight) canvas.drawRect(r.right - cornerRadius, r.top, r.right, r.bottom, fillPaint);
    }
    canvas.save();
  }
}
