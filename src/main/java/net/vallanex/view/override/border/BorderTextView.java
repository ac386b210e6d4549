/*
 * A text view that strokes a rounded border around its edges before drawing its text, using a
 * color, corner radius and line width from its styled attributes. A width of 0, the default, draws
 * no border.
 */
package net.vallanex.view.override.border;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.vallanex.R;

public class BorderTextView extends AppCompatTextView {
  private int borderColor, cornerRadius, borderWidth;

  public BorderTextView(Context context) {
    this(context, null);
  }

  public BorderTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BorderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);

    // As a color int, -1 is opaque white, the border color when none is given; the two dimensions
    // are truncated to whole pixels.
    borderColor = ta.getColor(R.styleable.BorderTextView_frameStrokeColor, -1);
    cornerRadius = ta.getDimensionPixelOffset(R.styleable.BorderTextView_frameCornerRadius, 0);
    borderWidth = ta.getDimensionPixelOffset(R.styleable.BorderTextView_frameLineWidth, 0);

    ta.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(borderColor);
    paint.setStrokeWidth(borderWidth);
    if ( borderWidth > 0 ) {
      // The stroke is centered on the rectangle's edge, so insetting by half the width keeps it
      // inside the view: width 4 on a 100 px wide view gives left 2 and right 98, so the stroke
      // covers 0 to 100.
      RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
      rect.left = rect.top = borderWidth * 0.5f;
      rect.right = getMeasuredWidth() - borderWidth * 0.5f;
      rect.bottom = getMeasuredHeight() - borderWidth * 0.5f;
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
    // Drawn after the border so the text lies over it.
    super.onDraw(canvas);
  }
}
