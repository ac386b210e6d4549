/*
 * TextView that draws icons from a font bundled in assets, chosen through HTML character
 * references. Construction loads and applies the typeface. The setters change glyph, colour and
 * size and return the view for chaining. pulse plays a short scale bounce, and the inner
 * ElasticInterpolator provides an overshooting easing curve.
 */
package net.vallanex.view.icon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * FontIconView
 */
public class FontIconView extends AppCompatTextView {

    private int color;
    private float size;
    private FontIconCode iconCode;

    public FontIconView(Context context) {
        this(context, null);
    }

    public FontIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Loads the font from assets on every construction; a missing asset makes
        // Typeface.createFromAsset throw.
        setIconTypeface(context);
    }

    public FontIconView setIconHtml(String html)
    {
        setText(Html.fromHtml(html));
        return this;
    }

    /**
     * Keeps the code and renders its HTML; a null code throws when getHtml is called.
     */
    public FontIconView setIconCode(FontIconCode iconCode) {

        this.iconCode = iconCode;
        setText(Html.fromHtml(this.iconCode.getHtml()));
        return this;
    }

    public FontIconView setIconColor(int color) {

        this.color = color;
        setTextColor(color);
        return this;
    }

    public FontIconView setIconSize(float size) {

        this.size = size;
        // setTextSize(float) treats the value as sp.
        setTextSize(this.size);
        return this;
    }

    private void setIconTypeface(Context context)
    {
        // Path is relative to the app's assets folder.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont/font.ttf");
        setTypeface(iconfont);
    }

    /**
     * Inner (non-static) class, so creating one needs an enclosing FontIconView instance.
     */
    public class ElasticInterpolator implements Interpolator {
        private float period;

        public ElasticInterpolator(float period){
            this.period = period;
        }

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input)
                    * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
        }
    }

    public void pulse() {
        // Keyframes are spread evenly over the duration: 6 steps of about 167ms across 1000ms.
        // Ending at 1.0 restores normal size.
        float[] scales = new float[]{1.0f, 1.3f, 0.9f, 1.15f, 0.95f, 1.02f, 1.0f};
        ObjectAnimator animX = ObjectAnimator.ofFloat(this, "scaleX",
                scales);
        ObjectAnimator animY = ObjectAnimator.ofFloat(this, "scaleY",
                scales);
        AnimatorSet animSet = new AnimatorSet();
        // Animating X and Y with the same keyframes keeps the scale uniform.
        animSet.playTogether(animX, animY);
        animSet.setDuration(1000);
        animSet.start();
    }
}
