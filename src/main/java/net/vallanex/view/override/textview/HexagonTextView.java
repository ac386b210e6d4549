/*
 * A TextView drawn on a hexagon with a vertex at top and bottom, sized from the view's width. The
 * optional border comes from filling the full-size hexagon in borderColor and then filling a
 * hexagon inset by borderWidth in the fill color on top, which leaves a band. Colors, border width
 * and the border switch come from XML attributes. Paints are created lazily on the first draw, and
 * the text is drawn last.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import net.vallanex.R;

/**
 * 六边形 TextView
 *
 */
public class HexagonTextView extends AppCompatTextView {
  private int color; // 填充色
  private int borderColor; // 边框颜色
  /**
   * Inset in pixels between the outer and inner hexagon; 0 unless set in XML.
   */
  private int borderWidth; // 边框厚度
  private boolean hasBorder; // 是否需要画边框

  private Paint borderPaint; // 边框画笔
  private Paint fillPaint; // 填充画笔

  private static SurfaceHolder surfaceHolder;

  public HexagonTextView(Context context) {
    this(context, null);
  }

  public HexagonTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HexagonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HexagonTextView);
    color = typedArray.getColor(R.styleable.HexagonTextView_hexagonColor, getResources().getColor(R.color.mainColor));
    // The border color falls back to the fill color when not set.
    borderColor = typedArray.getColor(R.styleable.HexagonTextView_hexagonBorderColor, color);
    borderWidth = typedArray.getDimensionPixelOffset(R.styleable.HexagonTextView_hexagonBorderWidth, 0);
    hasBorder = typedArray.getBoolean(R.styleable.HexagonTextView_hexagonBorder, false);
    typedArray.recycle();
  }

  private void initBorderPaint() {
    // Built once. borderColor has no setter, so this paint is never rebuilt.
    if (null == borderPaint) {
      borderPaint = new Paint();
      borderPaint.setDither(true);
      borderPaint.setAntiAlias(true);
      borderPaint.setStyle(Paint.Style.FILL);
      borderPaint.setColor(borderColor);
    }
  }

  private void initFillPaint() {
    // Cached until setHtvColor clears it to pick up a new color.
    if (null == fillPaint) {
      fillPaint = new Paint();
      fillPaint.setDither(true);
      fillPaint.setAntiAlias(true);
      fillPaint.setStyle(Paint.Style.FILL);
      fillPaint.setColor(color);
    }
  }

  private Path createOuterPath() {
    // Regular hexagon whose circumradius is half the width, centered horizontally, with its top
    // vertex at y=0 and bottom vertex at y=width; anything below the view's height is clipped.
    // Example, width 200: middleX 100, startX 13.4, points (100,0), (13.4,50), (13.4,150),
    // (100,200), (186.6,150), (186.6,50).
    int contentWidth = getWidth();
    float middleX = contentWidth / 2f;
    // sqrt(3)/2 times the circumradius is the distance from the center to the vertical sides.
    float startX = middleX - (float) (Math.sqrt(3) * middleX / 2), startY = 0;
    Path path = new Path();
    path.moveTo(middleX, startY);
    path.lineTo(startX, startY + middleX / 2);
    path.lineTo(startX, startY + middleX / 2 + middleX);
    path.lineTo(middleX, startY + contentWidth);
    path.lineTo(middleX + middleX - startX, startY + middleX / 2 + middleX);
    path.lineTo(middleX + middleX - startX, startY + middleX / 2);
    // The path is left open; the FILL style closes it when filling.
    return path;
  }

  private Path createInnerPath() {
    // Same shape for the width minus one border on each side, shifted right and down by
    // borderWidth so it sits centered inside the outer hexagon. Example, width 200, border 10:
    // contentWidth 180, middleX 90, top vertex (100,10), bottom vertex (100,190).
    int contentWidth = getWidth() - borderWidth * 2;
    float middleX = contentWidth / 2f;
    float startX = middleX - (float) (Math.sqrt(3) * middleX / 2), startY = 0;
    Path path = new Path();
    path.moveTo(middleX + borderWidth, startY + borderWidth);
    path.lineTo(startX + borderWidth, startY + middleX / 2 + borderWidth);
    path.lineTo(startX + borderWidth, startY + middleX / 2 + middleX + borderWidth);
    path.lineTo(middleX + borderWidth, startY + contentWidth + borderWidth);
    path.lineTo(middleX + middleX - startX + borderWidth, startY + middleX / 2 + middleX + borderWidth);
    path.lineTo(middleX + middleX - startX + borderWidth, startY + middleX / 2 + borderWidth);
    return path;
  }

  private int getContentWidth() {
    if (!hasBorder) {
      return getWidth();
    } else {
      return getWidth() - borderWidth;
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    // The inner path is inset by borderWidth whether or not hasBorder is set.
    if (hasBorder) {
      initBorderPaint();
      Path outerPath = createOuterPath();
      canvas.drawPath(outerPath, borderPaint);
    }
    initFillPaint();
    Path innerPath = createInnerPath();
    canvas.drawPath(innerPath, fillPaint);
    super.onDraw(canvas);
  }

  public void setHtvColor(int htvColor) {
    this.color = htvColor;
    // Clearing the paint makes the next onDraw rebuild it with the new color.
    this.fillPaint = null;
    invalidate();
  }
}
