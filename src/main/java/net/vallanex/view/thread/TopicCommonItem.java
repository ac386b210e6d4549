/*
 * Gives topic list rows a shared ThreadEventListener and one notify method per action, each
 * forwarding its action string and the topic to the listener and doing nothing while none is set.
 * Subclasses call these from their click handlers; setThreadEventListener replaces any earlier
 * listener.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.widget.RelativeLayout;

import net.vallanex.R;
import net.vallanex.support.expDto.ExpTopicDto;

public class TopicCommonItem extends RelativeLayout {

    /**
     * Protected so subclasses can read it; null until setThreadEventListener is called.
     */
    protected ThreadEventListener eventListener;

    public TopicCommonItem(Context context) {
        super(context);
    }

    protected void notifyAD(ExpTopicDto topic) {
        if (eventListener != null) {
            eventListener.onEvent(ThreadEventListener.ACTION_TO_AD, topic);
        }
    }

    protected void notifyBoard(ExpTopicDto topic) {
        if (eventListener != null) {
            eventListener.onEvent(ThreadEventListener.ACTION_TO_BOARD, topic);
        }
    }

    protected void notifyDetail(ExpTopicDto topic) {
        if (eventListener != null) {
            eventListener.onEvent(ThreadEventListener.ACTION_TO_DETAIL, topic);
        }
    }

    protected void notifyHideTop(ExpTopicDto topic) {
        if (eventListener != null) {
            eventListener.onEvent(ThreadEventListener.ACTION_HIDE_TOP, topic);
        }
    }

    protected void notifyUserInfo(ExpTopicDto topic) {
        if (eventListener != null) {
            eventListener.onEvent(ThreadEventListener.ACTION_TO_USER_INFO, topic);
        }
    }

    public void setThreadEventListener(ThreadEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Fixed drawable resource id for a topic picture; it does not depend on context or theme.
     */
    public int getDefaultTopicImage() {
        return R.drawable.article_attachment_default;
    }

    /**
     * Listener for row taps; its action strings equal those of
     * TopicBigImageItem.ArticleEventListener, but it receives a topic instead of an article.
     */
    public interface ThreadEventListener {
        String ACTION_HIDE_TOP = "hideTop";
        String ACTION_TO_AD = "toAD";
        String ACTION_TO_BOARD = "toBoard";
        String ACTION_TO_DETAIL = "toDetail";
        String ACTION_TO_USER_INFO = "toUserInfo";

        void onEvent(String action, ExpTopicDto topic);
    }
}
