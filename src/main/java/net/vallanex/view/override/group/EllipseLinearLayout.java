/*
 * A linear layout that paints its own rounded background and optional border beneath its children,
 * and switches to a pressed background color while pressed if it is clickable. Attributes give the
 * radius, colors and border width. onLayout sizes the fill and stroke rectangles, and dispatchDraw
 * paints the fill, then the border, then the children, so children always sit on top. The setters
 * update state and invalidate to repaint.
 */
package net.vallanex.view.override.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.vallanex.R;

public class EllipseLinearLayout extends LinearLayout {

  private float cornerRadius = 0f;
  private float borderWidth = 0;
  private int normalBgColor;
  private int currentBgColor;
  private int borderColor;
  private int pressedBgColor;

  private final RectF fillRect = new RectF();
  private final Paint fillPaint = new Paint();
  private final RectF strokeRect = new RectF();
  private final Paint strokePaint = new Paint();

  public EllipseLinearLayout(Context context) {
    this(context, null);
  }

  public EllipseLinearLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EllipseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EllipseView);
    cornerRadius = array.getDimensionPixelOffset(R.styleable.EllipseView_ellipseBorderRadius, 0);
    normalBgColor = array.getColor(R.styleable.EllipseView_ellipseBgColor, getResources().getColor(R.color.none));
    // The value -1 marks no pressed color, so opaque white, whose color int is also -1, cannot
    // serve as a pressed color.
    pressedBgColor = array.getColor(R.styleable.EllipseView_ellipsePressedBgColor, -1);
    borderColor = array.getColor(R.styleable.EllipseView_ellipseBorderColor, getResources().getColor(R.color.none));
    borderWidth = array.getDimension(R.styleable.EllipseView_ellipseBorderWidth, 0);
    // Drawing always uses currentBgColor; it starts at the normal color, and only the pressed
    // logic and setBgColor change it.
    currentBgColor = normalBgColor;
    array.recycle();
  }

  private void drawBorder(Canvas canvas) {
    if (borderWidth > 0f) {
      strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setAntiAlias(true);
      strokePaint.setDither(true);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setColor(borderColor);
      strokePaint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
      strokePaint.setStrokeCap(Paint.Cap.ROUND); // set the paint cap to round too
      strokePaint.setStrokeWidth(borderWidth); // set the width

      canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
      canvas.save();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Painting here rather than in onDraw keeps it working even when the group skips its own
    // onDraw for lack of a background.
    drawBackground(canvas);
    drawBorder(canvas);
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    final int w = getWidth();
    final int h = getHeight();

    // Both rectangles are inset by the full border width: width 3 on a 100 by 40 view gives 3, 3,
    // 97, 37. With no border the fill covers the whole view, and the stroke rectangle is not used.
    if (borderWidth > 0) {
      fillRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
      strokeRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
    } else {
      fillRect.set(0f, 0f, w, h);
    }
  }

  public void setBgColor(int color) {
    normalBgColor = color;
    currentBgColor = color;
    invalidate();
  }

  public void setBorderColor(int borderColor) {
    this.borderColor = borderColor;
    invalidate();
  }

  public void setBorderRadius(float radius) {
    cornerRadius = radius;
    invalidate();
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    updatePressedColor(pressed);
  }

  private void updatePressedColor(boolean pressed) {
    // With no pressed color the current color is left as it is, while a view that is not clickable
    // always falls back to the normal color.
    if (isClickable()) {
      if (pressedBgColor == -1) return;
      if (pressed) {
        currentBgColor = pressedBgColor;
      } else {
        currentBgColor = normalBgColor;
      }
      invalidate();
    } else {
      currentBgColor = normalBgColor;
      invalidate();
    }
  }

  private void drawBackground(Canvas canvas) {
    fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(currentBgColor);

    canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
    canvas.save();
  }
}
