/*
 * Paints the space between the view's bounds and a rounded rectangle with 4 dp corners in the
 * cover colour, masking the corners of whatever lies below. The cover colour starts at 0, which as
 * an ARGB int is fully transparent, so the mask shows only once setCoverColor is called.
 */
package net.vallanex.view.override.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Laid over an image, this paints the cover colour on the four corners outside a rounded
 * rectangle, so the image below shows with rounded corners.
 */
public class CircularCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;
    private int coverColor;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is fixed at 4 dp when the view is constructed; no setter changes it.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
        // invalidate makes the next draw pick up the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // With even-odd filling, points inside both the rectangle and the rounded rectangle are
        // left unfilled. Only the four corner slivers outside the rounded rectangle get the cover
        // colour.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        paint.setColor(coverColor);
        canvas.drawPath(path, paint);
    }
}
