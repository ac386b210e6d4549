/*
 * Draws a vertical wheel of strings with the selected one at the centre and its neighbours above
 * and below, each scaled and faded by its distance from the middle. A drag adds its vertical
 * movement to scrollOffset. Once the offset passes half the item spacing, the selection moves one
 * item and the offset is pulled back by one spacing. In loop mode this is done by rotating the
 * list, otherwise by changing selectedIndex. On release a Timer task posts a message every 10 ms
 * to scrollHandler, which walks the offset back to zero and then reports the selection.
 */
package net.vallanex.view.timeselector.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.vallanex.R;

public class PickerView extends View {

    /**
     * Gap between neighbouring item centres as a multiple of minTextSize; half of it is the drag
     * distance that switches the selection.
     */
    public static final float SPACING_RATIO = 2.8f;
    /**
     * Pixels the settle animation removes from scrollOffset on each timer tick.
     */
    public static final float SCROLL_STEP = 10;
    /**
     * In loop mode the list itself is rotated so the selection stays at a fixed index and
     * scrolling never ends; otherwise selectedIndex moves and stops at both ends.
     */
    private boolean isLoop = true;
    private OnSelectListener listener;
    private Timer timer;
    private List<String> items;
    private int viewWidth;
    private int viewHeight;
    /**
     * Defaults only; onMeasure replaces both sizes from the measured height.
     */
    private float maxTextSize = 80F;
    private float minTextSize = 40F;
    /**
     * Alpha of an item at the centre (ratio 1) and far away (ratio 0); drawing interpolates
     * between the two.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private float lastTouchY;
    private int selectedIndex;
    private Paint centerPaint;
    private Paint itemPaint;
    private FlingTask flingTask;
    private int itemColor = 0x333333;
    private int secondaryColor = 0x666666;
    /**
     * 滚动的偏移量，初始值为0
     */
    private float scrollOffset = 0;
    /**
     * Set by onMeasure; onDraw draws nothing until then, so the text sizes and view height are the
     * measured ones.
     */
    private boolean measured = false;

    /**
     * Built with the default constructor, so it handles messages on the thread that created the
     * view. Example: an offset of 35 goes to 25, 15 and 5, then snaps to 0, cancels the task and
     * notifies the listener.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < SCROLL_STEP) {
                scrollOffset = 0;
                // The null check makes the callback fire once per fling; ticks already queued
                // before the cancel only re-zero the offset.
                if (flingTask != null) {
                    flingTask.cancel();
                    flingTask = null;
                    notifySelected();
                }
            } else {
                // 这里逐渐趋向于 0
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SCROLL_STEP;
            }
            invalidate();
        }
    };

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * When false, dispatchTouchEvent reports every touch as unhandled, so drags and flings are
     * ignored.
     */
    private boolean canScroll = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * 回调接口
     */
    public interface OnSelectListener {
        void onSelect(String selectItem);
    }

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PickerView);
        isLoop = typedArray.getBoolean(R.styleable.PickerView_pickerLoop, isLoop);
        typedArray.recycle();
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawCenter(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the height: a 700 px tall view gets maxTextSize 100 and minTextSize
        // about 45.5, so item centres are about 127 px apart.
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the movement since the last event, which is positive when dragging down.
                scrollOffset += event.getY() - lastTouchY;
                // Half a spacing down selects the item above. With minTextSize 45.5 the threshold
                // is about 64 px, and an offset of 70 becomes about -57 after the shift, so the
                // text does not jump.
                if (scrollOffset > minTextSize * SPACING_RATIO / 2) {
                    // Without looping, index 0 is a hard stop; the offset keeps growing and the
                    // settle animation pulls it back to 0 after release.
                    if (isLoop == false && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }

                    if (isLoop == false) {
                        selectedIndex--;
                    }

                    // Moving the last item to the front shifts every item down one index, so the
                    // item above lands at selectedIndex; this does nothing when not looping.
                    rotateRight();
                    scrollOffset -= minTextSize * SPACING_RATIO;

                } else if (scrollOffset < -minTextSize * SPACING_RATIO / 2) {
                    // Without looping the last index is a hard stop, and the drag stops advancing.
                    if (isLoop == false && selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }

                    if (isLoop == false) {
                        selectedIndex++;
                    }

                    // Moving the first item to the end brings the item below to selectedIndex.
                    rotateLeft();
                    scrollOffset += minTextSize * SPACING_RATIO;
                }
                // Updated after every move so that each event adds only its own delta.
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startFling(event);
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so a new one is made when the view is
        // reattached.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * @param items 可选的条目
     */
    public void setData(List<String> items) {
        // The list is kept as given, so loop-mode rotations reorder the caller's list.
        this.items = items;
        // Starts a quarter of the way down: with 12 items, index 3 is selected.
        this.selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at index size/2. Example: with
     * 10 items and 8 selected, the distance is -3, so three left rotations move that item to index
     * 5. No selection callback is sent.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    rotateLeft();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    rotateRight();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first item equal to the string; nothing changes if none matches.
     */
    public void setSelected(String item) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    private void rotateLeft() {
        if (isLoop == false) return;
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void rotateRight() {
        if (isLoop == false) return;
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<String>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(getResources().getColor(R.color.colorPrimary));
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setStyle(Paint.Style.FILL);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(itemColor);
    }

    private void startFling(MotionEvent event) {
        // A release with no offset needs no animation, and no selection callback is sent.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        // Cancels any running fling so two tasks never drive the offset at once.
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        flingTask = new FlingTask(scrollHandler);
        timer.schedule(flingTask, 0, 10);
    }

    /**
     * 绘制标注中间的字符串
     * 先画选中的每一个
     *
     * @param canvas
     */
    private void drawCenter(Canvas canvas) {
        // 更具偏移计算出当前所占比例
        float ratio = computeScale(viewHeight / 4f, scrollOffset);
        // At offset 0 the ratio is 1, giving maxTextSize and full alpha.
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * ratio);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * ratio));
        double x = viewWidth;
        double y = (float) (viewHeight / 2d + scrollOffset);
        Paint.FontMetricsInt metrics = centerPaint.getFontMetricsInt();
        // Font top is negative, so subtracting the midpoint of top and bottom centres the glyphs
        // vertically on y rather than using y as the baseline.
        y = y - (metrics.bottom / 2d + metrics.top / 2d);

        canvas.drawText(items.get(selectedIndex), (float) (x / 2), (float) y, centerPaint);

        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }

    }

    /**
     * pow is the item's distance from the centre and sign its side. Applying sign to scrollOffset
     * both here and when placing gives y = height/2 + sign*spacing*pow + scrollOffset, so every
     * item moves with the drag. Example: height 700, pow 1, offset 0 gives a distance of about
     * 127, a ratio of about 0.47, a text size of about 71 and alpha 183.
     */
    private void drawItem(Canvas canvas, int pow, int sign) {
        float itemOffsetY = minTextSize * SPACING_RATIO * pow + scrollOffset * sign;
        float ratio = computeScale(viewHeight / 4f, itemOffsetY);
        itemPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * ratio);
        itemPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * ratio));
        double y = (float) (viewHeight / 2d + sign * itemOffsetY);
        Paint.FontMetricsInt metrics = itemPaint.getFontMetricsInt();
        y = y - (metrics.bottom / 2d + metrics.top / 2d);
        String item = items.get(selectedIndex + sign * pow);
        double x = viewWidth;
        canvas.drawText(item, (float) (x / 2), (float) y, itemPaint);
    }

    /**
     * Falls off with the square of value/base and clamps at 0, so any item at least a quarter of
     * the height away gets the minimum size and alpha; the sign of value does not matter.
     */
    private float computeScale(float base, float value) {
        float ratio = (float) (1 - Math.pow(value / base, 2));
        return ratio < 0 ? 0 : ratio;
    }

    /**
     * Touching stops a running fling so the finger takes over from the current offset.
     */
    private void startDrag(MotionEvent event) {
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * Runs on the Timer's thread and only posts a message, leaving the offset change and the
     * redraw to scrollHandler.
     */
    class FlingTask extends TimerTask {
        Handler handler;

        public FlingTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
