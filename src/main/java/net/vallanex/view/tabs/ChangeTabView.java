/*
 * Shows a footer home tab whose two stacked images can slide up together to show the second one
 * and slide back down, and whose home icon can be swapped for an alternate one. slideDown and
 * slideUp share the animating and secondShown flags. Each refuses to start while an animation runs
 * or when the tab is already in its target state, and each flips secondShown only when its
 * animation ends. onHomeTabClick reads the same flags to choose between a scroll-to-top event and
 * a board refresh. setIconResources relies on the construction that initViews performs, because
 * initViews is what finds the two image views.
 */
package net.vallanex.view.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.event.AppEventBus;
import net.vallanex.callback.EventReceiver;

public class ChangeTabView extends RelativeLayout {
    /**
     * Alternate pair of home icons; setShowingFirst makes one VISIBLE and the other GONE.
     */
    private View homeIcon, homeIconAlt;
    private ImageView firstImage, secondImage;
    private int firstIconRes, secondIconRes;
    /**
     * Records which home icon setShowingFirst last chose. It starts true, so calling
     * setShowingFirst(true) on a fresh view does nothing.
     */
    private boolean showingFirst = true;
    /**
     * True from the end of slideDown until the end of slideUp; both slide methods and
     * onHomeTabClick branch on it.
     */
    private boolean secondShown = false;
    /**
     * Set in each animation's start callback and cleared in its end callback, so slide calls and
     * the refresh click are ignored in between.
     */
    private boolean animating = false;

    public ChangeTabView(Context context) {
        this(context, null);
    }

    public ChangeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the home tab layout into this view and caches its children; the three-argument
     * constructor calls it, and the other two constructors chain to that one.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_footer_tab_item_home, this);
        homeIcon = findViewById(R.id.home_icon);
        homeIconAlt = findViewById(R.id.home_icon_2);

        firstImage = (ImageView) findViewById(R.id.item_image_1);
        secondImage = (ImageView) findViewById(R.id.item_image_2);
        secondShown = false;
    }

    public void setIconResources(@DrawableRes int firstRes, @DrawableRes int secondRes) {
        firstIconRes = firstRes;
        secondIconRes = secondRes;

        firstImage.setImageResource(firstRes);
        secondImage.setImageResource(secondRes);
    }


    public ChangeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Moves both images up by the first image's measured height at the same time; with a height of
     * 48 px, both go from translationY 0 to -48. Before layout the measured height is 0, so
     * nothing visibly moves, yet secondShown still becomes true at the end.
     */
    public void slideDown(long duration) {
        if (animating)
            return;
        if (secondShown) {
            return;
        }
        int height = firstImage.getMeasuredHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(firstImage, "translationY", 0, -height),
                ObjectAnimator.ofFloat(secondImage, "translationY", 0, -height)
        );
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                secondShown = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        set.setDuration(duration).start();
    }

    /**
     * Reverses slideDown, bringing both images from -height back to 0, and clears secondShown when
     * done; it is ignored unless the second image is showing.
     */
    public void slideUp(long duration) {
        if (animating)
            return;
        if (!secondShown) {
            return;
        }
        int height = firstImage.getMeasuredHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(firstImage, "translationY", -height, 0),
                ObjectAnimator.ofFloat(secondImage, "translationY", -height, 0)
        );
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                secondShown = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        set.setDuration(duration).start();
    }

    /**
     * An unchanged value returns early, so the icon visibility is touched only on a real switch.
     */
    public void setShowingFirst(boolean first) {
        if (first == showingFirst)
            return;
        showingFirst = first;
        if (showingFirst) {
            homeIcon.setVisibility(View.VISIBLE);
            homeIconAlt.setVisibility(View.GONE);
        } else {
            homeIcon.setVisibility(View.GONE);
            homeIconAlt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the second image is shown, posts homeToTopClick with true. This includes the whole of
     * slideUp, because secondShown clears only when that animation ends. Otherwise it dispatches a
     * board refresh with an empty Bundle, which is skipped while slideDown is running.
     */
    public void onHomeTabClick() {
        if (secondShown) {
            AppEventBus.getInstance().postEventWithData("homeToTopClick", true);
        } else {
            if (!animating)
                App.getInstance().dispatchEvent(EventReceiver.HOME_BOARD_ITEM_REFRESH, new Bundle());
        }
    }
}
