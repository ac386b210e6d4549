/*
 * Builds a list row whose inflated content sits in a container that slides sideways to uncover an
 * option area holding a font icon. Every constructor funnels into the three-argument one, which
 * stores the context and slide offset before inflating the layout and binding its parts. Callers
 * place the row's content with addContentView, then toggle setShow to slide the container out or
 * back. Clicks on the option area reach the caller's listener only while the row is slid open.
 */
package net.vallanex.view.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import net.vallanex.R;
import net.vallanex.h.ui.ViewUtils;
import net.vallanex.view.icon.FontIconView;

/**
 * 切换账号列表item侧滑
 */
public class AccountSwipeItemView extends LinearLayout {

    private View.OnClickListener iconClickListener;
    private int slideDistance;
    private Context context;
    private FrameLayout contentContainer;
    private View optContainer;
    /**
     * Open state of the row; it starts false, so an initial setShow(false) does nothing.
     */
    private boolean shown;

    private FontIconView fontIconView;

    public AccountSwipeItemView(Context context) {
        this(context, null);
    }

    public void setIconColor(int iconColor) {
        fontIconView.setIconColor(iconColor);
    }

    public void setIconOnClickListener(OnClickListener orl) {
        this.iconClickListener = orl;
    }

    /**
     * Animates only on a real change, so repeated calls with the same value never start a second
     * slide.
     */
    public void setShow(boolean show) {
        if (shown != show) {
            shown = show;
            animateContent();
        }
    }

    public AccountSwipeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initSize(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        // Slide offset comes from Dp2Px.convert with 40, applied by animateContent in both directions.
        slideDistance = Dp2Px.convert(context, 40.0F);
    }

    /**
     * When open it passes 0 then slideDistance, and when closed it passes the same pair reversed,
     * so each call moves between the two end positions.
     */
    private void animateContent() {
        if (shown) {
            ViewUtils.slideHorizontal(contentContainer, 0, slideDistance);
        } else {
            ViewUtils.slideHorizontal(contentContainer, slideDistance, 0);
        }
    }

    public AccountSwipeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initViews, which inflates through the context field set here; attrs are
        // passed as null.
        initSize(context, null);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.account_view_swipe_item, this);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        optContainer = findViewById(R.id.opt_container);
        fontIconView = (FontIconView) findViewById(R.id.font_icon_view);
        optContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while the row is closed or when no listener has been set.
                if (iconClickListener != null && shown) {
                    iconClickListener.onClick(v);
                }
            }
        });
    }

    public void addContentView(View contentView) {
        // A view that already has a parent cannot be added to another ViewGroup, so it is detached
        // from its current parent first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        contentContainer.addView(contentView);
    }
}
