package com.sdk.a4paradigm.tools;

import com.sdk.a4paradigm.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance owns its own Timer because a TimerTask can be scheduled only once. Subclasses put
 * their work in doTask.
 */
public class ShowPriorityTask extends TimerTask {
    protected Timer timer = new Timer();

    public ShowPriorityTask() {
        // Scheduling starts in the constructor: the first run is immediate, then one every 200 ms.
        timer.schedule(this, 0, 200);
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
        doTask();
    }

    /**
     * 执行任务
     *
     */
    public void doTask(){

    }



}
