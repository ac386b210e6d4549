/*
 * A bottom panel that picks a page, either by dragging a handle along a track or by tapping
 * first-page and last-page buttons, over a mask that closes the panel when tapped. Touches on the
 * handle run startDrag, then updatePageFromDrag for each move, then onDragFinished, which hides
 * the number tip, reports currentPage to the listener and refreshes the buttons. setPage goes the
 * other way, placing the handle from a page number. open and close animate the panel height
 * between 0 and containerHeight. Only on the last frame do they switch the host and mask heights
 * between MATCH_PARENT and 0, so the mask covers the parent only while the panel is open.
 */
package net.vallanex.view.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import net.vallanex.R;
import net.vallanex.util.Logger;

public class DragPager extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "DragPager";

    /**
     * Length of the open and close animations in milliseconds, as passed to
     * ValueAnimator.setDuration.
     */
    private static final int ANIMATION_DURATION = 200;
    private Context context;
    private FrameLayout maskView;
    private LinearLayout container;
    private View contentView;
    private TextView firstPageView;
    private TextView lastPageView;
    private View dragBtnContainer;
    private View dragBtnView;
    private TextView progressTipText;

    /**
     * Open panel height in pixels: 132 dp converted once in init. Both animations run between 0
     * and this value.
     */
    private int containerHeight;
    /**
     * Page numbers are 1-based; totalPages stays at 30 until setPage replaces it.
     */
    private int currentPage = 1;
    private int totalPages = 30;
    /**
     * Handle position on the x axis of the handle container's parent. It is written by drags and
     * by setPage.
     */
    private float dragX;
    private boolean opened = false;
    /**
     * Set while an open or close animation runs; both methods return at once while it is true.
     */
    private boolean animating = false;

    private PageChangeListener listener;

    public DragPager(Context context) {
        this(context, null);
    }

    public DragPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // The host starts with zero height, so it takes no space until open completes.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setClipChildren(false);
        setClipToPadding(false);
        this.context = context;
        this.maskView = new FrameLayout(this.context);
        // These ids let onClick tell the mask apart from the two page buttons.
        maskView.setId(R.id.manual_id_mask_view);
        maskView.setOnClickListener(this);
        this.container = new LinearLayout(this.context);
        container.setId(R.id.manual_id_container_view);
        containerHeight = Dp2Px.convert(this.context, 132.0F);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        // A clickable panel takes the touches that land on it, so they do not reach the mask
        // underneath and close the panel.
        container.setClickable(true);
        container.setFocusable(true);
        container.setBackground(this.context.getResources().getDrawable(R.drawable.actionsheet_panel_background));
        // inflate with a root attaches the layout and returns that root, so contentView is the
        // container itself.
        contentView = LayoutInflater.from(this.context)
                .inflate(R.layout.pager_content_layout, container);
        contentView.setBackground(this.context.getResources().getDrawable(R.drawable.actionsheet_panel_background));
        firstPageView = contentView.findViewById(R.id.first_page);
        lastPageView = contentView.findViewById(R.id.last_page);
        dragBtnContainer = contentView.findViewById(R.id.drag_btn_container);
        dragBtnView = contentView.findViewById(R.id.drag_btn_view);
        progressTipText = contentView.findViewById(R.id.progress_tip_text);
        // Returning true for every action keeps the handle receiving the MOVE and UP events that
        // follow its DOWN.
        dragBtnView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDrag(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePageFromDrag(motionEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onDragFinished();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // The mask gets height 0 here, and open raises it to MATCH_PARENT only once the panel is
        // fully shown.
        RelativeLayout.LayoutParams mask_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(maskView, mask_layoutParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Anchored to the bottom, the panel slides upward as the animation increases its height.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(container, layoutParams);
    }

    private void startDrag(MotionEvent motionEvent) {
        // Adds the handle container's x to the touch x, which is relative to the handle, to get
        // the position on the track.
        dragX = dragBtnContainer.getX() + motionEvent.getX();
        progressTipText.setVisibility(View.VISIBLE);
    }

    // Maps the drag position between the track bounds linearly onto pages 1..totalPages.
    private void updatePageFromDrag(MotionEvent motionEvent) {
        dragX = dragBtnContainer.getX() + motionEvent.getX();
        float start = Dp2Px.convert(context, 10.0F);
        float end = contentView.getX() + contentView.getWidth() - Dp2Px.convert(context, 70.0F);
        if (dragX > start && dragX < end) {
            // Example with start 20, end 220 and 30 pages: dragX 120 gives 100/200*29 = 14.5,
            // which Math.round makes 15, so the page is 16.
            currentPage = Math.round((dragX - start) / (end - start) * (totalPages - 1)) + 1;
            progressTipText.setText(String.format("%d", currentPage));
            // The handle follows the finger only inside the track. Outside it, the handle stays
            // put while the page is clamped.
            dragBtnContainer.setX(dragX);
        } else {
            // A position exactly at start gives page 1, and one exactly at end gives totalPages.
            if (dragX <= start) {
                currentPage = 1;
                progressTipText.setText(String.format("%d", currentPage));
            } else {
                currentPage = totalPages;
                progressTipText.setText(String.format("%d", currentPage));
            }
        }
    }

    private void onDragFinished() {
        progressTipText.setVisibility(View.GONE);
        // The listener is called even when the drag ends on the page it started from.
        notifyPageChanged();
        updatePageButtons();
    }

    /**
     * An active button uses mainColor and has this as its click listener. An inactive one is
     * greyed and has no listener. With totalPages of 1 or less, both are inactive.
     */
    private void updatePageButtons() {
        if (totalPages > 1) {
            if (currentPage > 1) {
                firstPageView.setTextColor(context.getResources().getColor(R.color.mainColor));
                firstPageView.setOnClickListener(this);
            } else {
                firstPageView.setTextColor(context.getResources().getColor(R.color.tipTextColorMore));
                firstPageView.setOnClickListener(null);
            }
            if (currentPage < totalPages) {
                lastPageView.setTextColor(context.getResources().getColor(R.color.mainColor));
                lastPageView.setOnClickListener(this);
            } else {
                lastPageView.setTextColor(context.getResources().getColor(R.color.tipTextColorMore));
                lastPageView.setOnClickListener(null);
            }
        } else {
            firstPageView.setTextColor(context.getResources().getColor(R.color.tipTextColorMore));
            firstPageView.setOnClickListener(null);
            lastPageView.setTextColor(context.getResources().getColor(R.color.tipTextColorMore));
            lastPageView.setOnClickListener(null);
        }
    }

    public void open() {
        Logger.logWarn(TAG, "open=======================");
        if (animating) return;
        animating = true;
        // The final animation frame delivers exactly containerHeight, so the completion branch
        // below runs once at the end.
        ValueAnimator animator = ValueAnimator.ofInt(0, containerHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.height = value;
                container.setLayoutParams(lp);
                if (value == containerHeight) {
                    animating = false;
                    opened = true;
                    // The host and the tinted mask expand to full height only after the panel has
                    // reached its full size.
                    lp = getLayoutParams();
                    lp.height = LayoutParams.MATCH_PARENT;
                    setLayoutParams(lp);
                    maskView.setBackgroundColor(context.getResources().getColor(R.color.mask_color));
                    lp = maskView.getLayoutParams();
                    lp.height = LayoutParams.MATCH_PARENT;
                    maskView.setLayoutParams(lp);
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    public void close() {
        Logger.logWarn(TAG, "close=======================");
        if (animating) return;
        animating = true;
        // This reverses open: the final frame delivers 0, which collapses the host and mask and
        // clears the tint.
        ValueAnimator animator = ValueAnimator.ofInt(containerHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.height = value;
                container.setLayoutParams(lp);
                if (value == 0) {
                    animating = false;
                    opened = false;
                    lp = getLayoutParams();
                    lp.height = 0;
                    setLayoutParams(lp);
                    maskView.setBackgroundColor(context.getResources().getColor(R.color.none));
                    lp = maskView.getLayoutParams();
                    lp.height = 0;
                    maskView.setLayoutParams(lp);
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Neither argument is range-checked, and the listener is not called; onClick calls
     * notifyPageChanged itself afterwards.
     */
    public void setPage(int currentPage, int totalPages) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        float start = Dp2Px.convert(context, 10.0F);
        float end = contentView.getX() + contentView.getWidth() - Dp2Px.convert(context, 70.0F);
        // This branch is tested first, so with one page of one the division by totalPages - 1
        // below never runs.
        if (currentPage == totalPages) {
            dragX = end;
        } else if (currentPage == 1) {
            dragX = start;
        } else {
            // Example with start 20 and end 220: page 15 of 30 gives 20 + 14/29*200 = 116.55,
            // the inverse of the mapping in updatePageFromDrag. The 1.0f forces float division.
            dragX = start + 1.0f * (currentPage - 1) / (totalPages - 1) * (end - start);
        }
        dragBtnContainer.setX(dragX);
        progressTipText.setText(String.format("%d", currentPage));
        updatePageButtons();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manual_id_mask_view:
                close();
                break;
            case R.id.last_page:
                // Passes the current total again so that only the page changes.
                setPage(totalPages, totalPages);
                notifyPageChanged();
                break;
            case R.id.first_page:
                setPage(1, totalPages);
                notifyPageChanged();
                break;
            default:
                break;
        }
    }

    private void notifyPageChanged() {
        // With no listener set, page changes are dropped silently.
        if (listener != null) listener.onPageChanged(currentPage);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public interface PageChangeListener {
        void onPageChanged(int currentPage);
    }
}
