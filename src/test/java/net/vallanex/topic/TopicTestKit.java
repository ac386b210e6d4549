package net.vallanex.topic;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;
import server.ForumState;

/** What the topic tests share: a topic of their own on the local server, and finding a view by its text. */
final class TopicTestKit {

    private TopicTestKit() {
    }

    /** A topic in board Test by author with replies by the others, posted now; ids are idBase, idBase+1, ... */
    static ForumState.Topic topic(int idBase, String subject, String author, int replies) {
        ForumState state = AppHost.server().state();
        String[] names = {"alice", "bob", "carol"};
        ForumState.Topic t = new ForumState.Topic();
        t.id = String.valueOf(idBase);
        t.boardId = "102";
        t.subject = subject;
        long now = System.currentTimeMillis();
        for (int i = 0; i <= replies; i++) {
            ForumState.Article a = new ForumState.Article();
            a.id = String.valueOf(idBase + 1 + i);
            String name = i == 0 ? author : names[i % 3].equals(author) ? names[(i + 1) % 3] : names[i % 3];
            a.accountId = state.user(name).id;
            a.body = i == 0 ? subject + "的正文" : subject + "的第" + i + "条回复";
            a.replyId = i == 0 ? "" : String.valueOf(idBase + 1);
            a.postTime = now - (replies - i) * 60000L;
            t.articles.add(a);
        }
        synchronized (state) {
            state.topics.add(t);
        }
        return t;
    }

    /** The first visible view under root whose text is text (or contains it, when partly). */
    static TextView withText(View root, String text, boolean partly) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String s = String.valueOf(((TextView) root).getText());
            if (partly ? s.contains(text) : s.trim().equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text, partly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a tap on v reaches: v, or the nearest parent that listens for clicks (a list row). */
    static View tapTarget(View v) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target.hasOnClickListeners() ? target : v;
    }

    /** The dialog on top that is still showing (a loading dialog shown and dismissed meanwhile doesn't hide it). */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }
}
