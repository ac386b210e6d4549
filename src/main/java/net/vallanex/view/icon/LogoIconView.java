/*
 * Logo area that swaps between a font icon and an image as a list scrolls. Scroll events reach it
 * as a ScrollListener and are forwarded to an IconVisibilityUpdater, a ThresholdSwitch whose
 * threshold is a scroll value above 100. While readTip is on and the list is not past the
 * threshold, the font icon shows; otherwise the image shows.
 */
package net.vallanex.view.icon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.vallanex.R;
import net.vallanex.color.ScrollListener;
import net.vallanex.color.ThresholdSwitch;
import net.vallanex.util.SharedPreferencesUtils;

public class LogoIconView extends FrameLayout implements ScrollListener {

    private FontIconView iconFontView;
    private ImageView iconImageView;

    /**
     * Read once at construction with a default of true; later preference changes are not picked up
     * by this view.
     */
    private boolean showReadTip;
    private ScrollListener scrollListener;

    public LogoIconView(@NonNull Context context) {
        this(context, null);
    }

    public LogoIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.header_view_logo_icon, this);

        showReadTip = SharedPreferencesUtils.getBoolean2(context, "readTip", true);

        findViews();
        setupListener();
    }

    private void findViews() {
        iconFontView = (FontIconView) findViewById(R.id.iconfont_view);
        iconImageView = (ImageView) findViewById(R.id.icon_imageview);
    }


    private void setupListener(){
        int mainColor = getResources().getColor(R.color.white);
        int hashColor = getResources().getColor(R.color.mainColor);

        // Passes true and false as the switch's on and off values, which arrive in applyValue as
        // isAbove.
        this.scrollListener = new IconVisibilityUpdater(this, true, false);
    }

    @Override
    public void onScrolled(int dx, int dy, @NonNull RecyclerView recyclerView) {
        // Every scroll callback is forwarded unchanged to the threshold switch.
        this.scrollListener.onScrolled(dx, dy, recyclerView);
    }

    class IconVisibilityUpdater extends ThresholdSwitch<LogoIconView, Boolean> {

        public IconVisibilityUpdater(LogoIconView view, Boolean valueOn, Boolean valueOff) {
            super(view, valueOn, valueOff);
        }

        @Override
        public void applyValue(LogoIconView logoIconView, Boolean isAbove) {
            // With readTip off, the image always shows regardless of scroll position.
            if (isAbove || !showReadTip) {
                iconFontView.setVisibility(GONE);
                iconImageView.setVisibility(VISIBLE);
            } else {
                iconFontView.setVisibility(VISIBLE);
                iconImageView.setVisibility(GONE);
            }
        }

        @Override
        protected boolean isPastThreshold(int scroller) {
            // Strictly greater, so a value of exactly 100 still counts as below the threshold.
            return scroller > 100;
        }
    }
}
