/*
 * Base for the ad views that bind an AdFeed themselves. It stores the feed from setAdData together
 * with a click listener and a close listener, and decides where a click leads. Subclasses call
 * onAdClicked from their click handlers, which notifies the click listener first and then opens a
 * topic or a web page according to the feed's open mode.
 */
package net.vallanex.ad.view;

import android.content.Context;
import android.content.Intent;

import net.vallanex.activity.WebLoader;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.ad.callback.ClickListener;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.ad.model.AdFeed;

public abstract class SmthAdView extends AdView {

    protected AdFeed adData;
    private CloseListener closeListener;
    private ClickListener clickListener;

    public SmthAdView(Context context) {
        super(context);
    }

    public void openTopic(String topicId) {
        Intent intent = new Intent(getContext(), TopicActivity.class);
        intent.putExtra("topicId", topicId);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void onAdClicked() {
        if (clickListener != null) {
            clickListener.onClick();
        }
        // adData is read here without a check, so setAdData must have run first. Open mode 1 opens
        // getTopicId2 as a topic, and 2 opens getUrl2 with getTitle2 as the title; any other value
        // only notifies the click listener.
        switch (adData.getOpenMode2()) {
            case 1: // 帖子
                openTopic(adData.getTopicId2());
                break;
            case 2: // 外链
                openWebPage(adData.getUrl2(), adData.getTitle2());
                break;
        }
    }

    public CloseListener getAdCloseListener() {
        return this.closeListener;
    }

    @Override
    public AdFeed getBoundData() {
        return adData;
    }

    public void setAdClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAdData(AdFeed adData) {
        this.adData = adData;
    }

    @Override
    public void setCloseAdListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void openWebPage(String url, String title) {
        Intent intent = new Intent(getContext(), WebLoader.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
