/*
 * A TextView that paints a filled rounded rectangle in bgColor across its whole area, then draws
 * its text on top. Color and corner radius come from the EllipseView XML attributes and can be
 * changed later through setters that trigger a redraw. onLayout keeps the rectangle matched to the
 * view size, so it stays empty until the first layout.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.vallanex.R;

/**
 * 圆角背景的TextView
 */
public class EllipseTexView extends AppCompatTextView {

  private int bgColor;
  /**
   * Corner radius in pixels. The attribute is read with getDimensionPixelOffset, so fractions are
   * truncated. Example: a 200x60 view with radius 30 gets semicircular ends.
   */
  private float borderRadius = 0;

  private final RectF bounds = new RectF();
  private final Paint paint = new Paint();


  public EllipseTexView(Context context) {
    this(context, null);
  }

  public EllipseTexView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EllipseTexView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipseView);
    borderRadius = typedArray.getDimensionPixelOffset(R.styleable.EllipseView_ellipseBorderRadius, 0);
    bgColor = typedArray.getColor(R.styleable.EllipseView_ellipseBgColor, getResources().getColor(R.color.none));
    typedArray.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    paint.setDither(true);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(bgColor);
    // Drawn before super.onDraw so the text lands on top of the shape. Any regular background is
    // drawn earlier, by View.draw.
    canvas.drawRoundRect(bounds, borderRadius, borderRadius, paint);
    super.onDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    final int w = getWidth();
    final int h = getHeight();
    // Local coordinates start at 0 because the canvas in onDraw is already translated to the
    // view's origin.
    bounds.set(0, 0, w, h);
  }

  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
    invalidate();
  }

  public void setBorderRadius(float borderRadius) {
    this.borderRadius = borderRadius;
    invalidate();
  }
}
