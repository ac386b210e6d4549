/*
 * Builds a swipeable list row like the account variant, but its option button is an
 * EllipseLinearLayout holding a font icon inside a RelativeLayout root. All constructors route
 * through the three-argument one, which records the context and slide offset and then inflates the
 * layout and binds its parts. Callers place their row view with setContentView, may call
 * applyColors to set the backgrounds and icon color from resources, and flip setShow to slide the
 * content container open or shut. The option button forwards clicks to the caller's listener only
 * while the row is open.
 */
package net.vallanex.view.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import net.vallanex.R;
import net.vallanex.h.ui.ViewUtils;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;

/**
 * 列表item侧滑
 */
public class SwipeItemView extends LinearLayout {

    /**
     * Width read when the content view is attached; it is 0 if that view has not been laid out
     * yet.
     */
    private int contentWidth;
    private int slideDistance;
    private Context context;
    private FrameLayout contentContainer;
    private RelativeLayout rootLayout;
    private EllipseLinearLayout optIconLayout;
    private FontIconView optFontIcon;
    private View contentView;
    private View optContainer;
    /**
     * Open state; starts false and is changed only by setShow.
     */
    private boolean shown;
    private OnClickListener iconClickListener;

    public SwipeItemView(Context context) {
        this(context, null);
    }

    private void animateContent() {
        if (shown) {
            ViewUtils.slideHorizontal(contentContainer, 0, slideDistance);
        } else {
            ViewUtils.slideHorizontal(contentContainer, slideDistance, 0);
        }
    }

    public void setIconOnClickListener(OnClickListener orl) {
        this.iconClickListener = orl;
    }

    /**
     * Calls with the current value are ignored, so the slide runs once per actual change.
     */
    public void setShow(boolean show) {
        if (shown != show) {
            shown = show;
            animateContent();
        }
    }

    public SwipeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initSize(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        // Slide offset comes from Dp2Px.convert with 45, a little wider than the account list item's 40.
        slideDistance = Dp2Px.convert(context, 45.0F);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_swipe_item, this);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        optContainer = findViewById(R.id.opt_container);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        optIconLayout = (EllipseLinearLayout) findViewById(R.id.opt_icon);
        optFontIcon = (FontIconView) findViewById(R.id.opt_fv);
        // The listener sits on the icon layout rather than the whole option container, so only
        // taps on the icon are forwarded, and only while the row is open.
        optIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null && shown) {
                    iconClickListener.onClick(v);
                }
            }
        });
    }

    public SwipeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the context field that initViews needs for inflation, so this order must be kept;
        // attrs are passed as null.
        initSize(context, null);
        initViews();
    }

    public void setContentView(View contentView) {
        // A view with an existing parent cannot be added here, so it is first removed from that
        // parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        this.contentView = contentView;
        contentContainer.addView(contentView);
        // Read right after addView, before any new layout pass, so it holds the view's previous
        // width or 0.
        contentWidth = contentView.getWidth();
    }

    public void applyColors() {
        // Without a context the color resources cannot be resolved, so the method does nothing.
        if (context == null) {
            return;
        }
        // The root, icon background and content container all take the white resource, while the
        // icon glyph takes secondaryColor.
        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        optIconLayout.setBgColor(ContextCompat.getColor(context, R.color.white));
        optFontIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        contentContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }
}
