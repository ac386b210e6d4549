package com.sdk.a4paradigm.tools;

import android.os.Handler;

import com.sdk.a4paradigm.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance owns its own Timer because a TimerTask can be scheduled only once. Subclasses put
 * their work in doTask.
 */
public class ShowPriorityTask extends TimerTask {
    protected Timer timer;
    /**
     * Set only by the (Handler, Timer) constructor: doTask then runs on this handler's thread.
     */
    private Handler handler;

    public ShowPriorityTask() {
        // Scheduling starts in the constructor: the first run is immediate, then one every 200 ms.
        timer = new Timer();
        timer.schedule(this, 0, 200);
    }

    /**
     * For work that touches views: the caller schedules this task on timer, and each run posts
     * doTask to handler. destroy cancels timer.
     */
    public ShowPriorityTask(Handler handler, Timer timer) {
        this.handler = handler;
        this.timer = timer;
    }

    public void destroy() {
        if (null != timer) {
            timer.cancel();
            // Clearing the field makes a second destroy call skip the timer.
            timer = null;
        }
        cancel();
    }


    @Override
    public void run() {
        LogUtil.e(ShowPriorityTask.class, "run-------------------->00000");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doTask();
                }
            });
        } else {
            doTask();
        }
    }

    /**
     * 执行任务
     *
     */
    public void doTask(){

    }



}
