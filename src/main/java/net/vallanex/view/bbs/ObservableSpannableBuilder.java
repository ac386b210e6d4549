/*
 * Records every AnimatedImageSpan and AttachmentImageSpan set on this text, so that one observer
 * can be added to or removed from all of them in a single call. removeSpan and clear keep the two
 * lists in step with the spans the builder holds. An observer is attached only to the spans
 * recorded when addObserver runs; spans set afterwards do not get it until addObserver is called
 * again.
 */
package net.vallanex.view.bbs;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import net.vallanex.util.CollectionUtils;
import net.vallanex.util.KLog;

/**
 * <pre>
 *  @ClassName: ObservableSpannableBuilder
 *  @Description: 可监听
 * </pre>
 */

public class ObservableSpannableBuilder extends SpannableStringBuilder {

    /**
     * gif动图
     */
    private List<AnimatedImageSpan> textSpans = new ArrayList<>();
    /**
     * 图片
     */
    private List<AttachmentImageSpan> imageSpans = new ArrayList<>();

    public ObservableSpannableBuilder() {
        super();
    }

    public ObservableSpannableBuilder(CharSequence text) {
        super(text);
    }

    public ObservableSpannableBuilder(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    public void addObserver(Observer observer) {
        // Each animated span forwards the observer to its drawable's observable, which then calls
        // it on every frame change.
        if(CollectionUtils.isNotEmpty(textSpans)) {
            KLog.logDebug(textSpans.size() + "----notifySpannedList");
            for (AnimatedImageSpan span : textSpans) {
                span.addObserver(observer);
                KLog.logDebug("添加监听");
            }
        }
        if(CollectionUtils.isNotEmpty(imageSpans)) {
            KLog.logDebug(imageSpans.size() + "----netImageSpannedList");
            for (AttachmentImageSpan span : imageSpans) {
                span.addObserver(observer);
                KLog.logDebug("添加监听");
            }
        }
    }

    public void removeObserver(Observer observer) {
        if(CollectionUtils.isNotEmpty(textSpans)) {
            for (AnimatedImageSpan span : textSpans) {
                span.removeObserver(observer);
                KLog.logDebug("移除监听");
            }
        }
        if(CollectionUtils.isNotEmpty(imageSpans)) {
            for (AttachmentImageSpan span : imageSpans) {
                span.removeObserver(observer);
                KLog.logDebug("移除监听");
            }
        }
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // A span with a negative start is dropped without notice: it is neither recorded nor set.
        if (start < 0) return;

        if (what instanceof AnimatedImageSpan) {
            AnimatedImageSpan textSpan = (AnimatedImageSpan) what;
            textSpan.getTotalDuration();
            // Setting the same span twice records it twice. Observable ignores an observer it
            // already holds, so a doubled entry does not double the notifications.
            textSpans.add(textSpan);
            KLog.logDebug("添加图片1");
        }

        if (what instanceof AttachmentImageSpan) {
            imageSpans.add((AttachmentImageSpan) what);
            KLog.logDebug("添加图片2");
        }
        super.setSpan(what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        // removeAll with a singleton removes every equal entry, including duplicates from repeated
        // setSpan calls.
        textSpans.removeAll(Collections.singleton(what));
        imageSpans.removeAll(Collections.singleton(what));
        super.removeSpan(what);
    }

    @Override
    public void clear() {
        // After clearing, no spans are recorded, so later addObserver calls reach nothing until
        // new spans are set.
        super.clear();
        textSpans.clear();
        imageSpans.clear();
    }
}
