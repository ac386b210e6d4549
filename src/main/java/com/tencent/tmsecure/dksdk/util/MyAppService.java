/*
 * Bound service that times how long the user stays in another app and rewards reaching a target
 * number of seconds. A caller binds, gets the instance through MyAppBinder and calls showMyInfo.
 * Below API 29 a timer polls each second whether the given package is in the foreground. From API
 * 29 seconds count while this app is hidden, signalled by screen-off or UI-hidden trim events, and
 * a restart of its activities cancels the count. Reaching the target reports through
 * GameTimeListener and ServiceReceiverListener and sends a completion broadcast; leaving early
 * resets the count and sends an abort broadcast.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.tencent.tmsecure.dksdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyAppService extends Service
{


    private MyAppService service;
    private WindowManager mWindowManager;
    private MyAppBinder binder = new MyAppBinder();
    private Handler handler;

    /**
     * Seconds counted so far. It is pushed one past the target once the target is reached, so
     * later ticks do nothing, and reset to 0 when the trial is abandoned.
     */
    private int time = 0;
    /**
     * Target seconds for the API 29+ path, read from the bind intent and zeroed when any activity
     * of this app is destroyed.
     */
    public int targetTime;
    private int fortime;


    /**
     * Pre-29 path: whether the last tick saw the watched package out of the foreground. It starts
     * true, so counting waits until the package is first seen.
     */
    private boolean runInBackground = true;
    /**
     * API 29+ path: whether this app's UI is currently hidden; counting only advances while this
     * is true.
     */
    private boolean isBackground = true;

    private Timer timer;
    private View view;
    private UsageStatsManager usageStatsManager;
    private BroadcastReceiver broadcastReceiver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private final static String TAG = "MyAppService";


    public class MyAppBinder extends Binder
    {
        public MyAppService getService()
        {
            return MyAppService.this;
        }
    }

    /**显示信息**/

    public void showMyInfo(final int time, final String packageName)
    {
        // Only one trial runs at a time; a live timer means one is already being counted.
        if (timer!=null){
            return;
        }
        // The receiver field doubles as the flag that registration was done, so listeners are
        // registered once.
        if (broadcastReceiver == null) {
            listenForForeground();
            listenForScreenTurningOff();
        }

        // Below API 29 the countdown starts now and uses the time argument as its target. From API
        // 29 nothing is counted until notifyBackground runs.
        if(Build.VERSION.SDK_INT < 29){
            ToolUtil.toastView(getApplicationContext(),R.drawable.money,"注册试玩"+time+"秒才能获得奖励哦!");
            TimerCount(time,packageName);
        }
    }

    /**
     * Pre-29 countdown: the first tick comes after 2 s, then one tick each second, and each tick
     * is posted to the handler. A tick that sees the package in front after it was away only
     * clears runInBackground. Later foreground ticks add one. For example, with target 3 the ticks
     * at 3, 4 and 5 s count up to 3. The 6 s tick sets time to 4 and schedules the report for 7 s.
     */
    private void TimerCount(final int targetTime, final String packageName)
    {
        timer = new Timer();
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // A time above the target means the report is already scheduled, so the
                        // remaining ticks do nothing.
                        if (MyAppService.this.time > targetTime)
                        {
                            return;
                        }
                        if (MyAppService.this.time >= targetTime)
                        {
                            // Bumping time past the target before scheduling stops the next tick
                            // from scheduling a second report.
                            MyAppService.this.time++;
                            timer.schedule(new TimerTask()
                            {

                                @Override
                                public void run()
                                {
                                    if (targetTime > 0) {
                                        GameTimeListener.getInstance().sendTime(targetTime);
                                        ServiceReceiverListener.getInstance().setServicesListener(true);
                                        endSevice();
                                    }
                                }
                            }, 1000);
                            return;
                        }
                        boolean isRunForeground = SystemTool.isRunningForeground(MyAppService.this, packageName);
                        if (isRunForeground)
                        {
                            if (runInBackground)
                            {
                                runInBackground = false;
                                if (MyAppService.this.time>0){
                                    ToolUtil.toastView(getApplicationContext(),R.drawable.money,"暂停回来，还需再试玩"+(targetTime-MyAppService.this.time)+"秒,才能获取奖励");
                                }
                            } else
                            {
                                MyAppService.this.time++;
                            }
                        } else
                        {
                            // The package left the foreground after being seen, so the trial is
                            // abandoned. The count is reset and the timer discarded, which lets
                            // showMyInfo start over.
                            if (!runInBackground)
                            {
                                runInBackground = true;
                                ToolUtil.toastView(getApplicationContext(),R.drawable.money,"请重新打开试玩页面，再次试玩"+(targetTime)+"秒才能获得奖励哦!");
                                MyAppService.this.time=0;
                                timer.cancel();
                                timer = null;
                                ServiceReceiverListener.getInstance().setServicesListener(true);
                                endSevices();
                            }
                        }
                    }

                });


            }
        }, 2000, 1000);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Stops any countdown so no tick runs after the service is gone, then drops the registrations.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        // the receiver is only registered once showMyInfo has run
        if (broadcastReceiver != null)
            getApplication().unregisterReceiver(broadcastReceiver);
        if (lifecycleCallbacks != null)
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (mWindowManager != null )
            mWindowManager.removeViewImmediate(view);
    }


    /**
     * Reads the target seconds from the "time" extra, or 30 if it is absent; the API 29+ path
     * counts toward this value.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        targetTime = intent.getIntExtra("time",30);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    /**
     * The Handler is bound to the thread running onCreate, and each tick's counting work is posted
     * to it.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        handler = new Handler();
        if (Build.VERSION.SDK_INT > 21)
            usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        service = binder.getService();
    }


    /**
     * Abort signal, sent when the user leaves the trial before the target is reached.
     */
    private void endSevices()
    {
        Intent intent = new Intent();
        intent.setAction("com.tencent.tmsecure.dksdk.ad.NewGameActivity.EndReceiver");
        sendBroadcast(intent);
    }


    /**
     * Completion signal, sent one second after the target is reached.
     */
    private void endSevice()
    {
        Intent intent = new Intent();
        intent.setAction("com.tencent.tmsecure.dksdk.ad.TaskListActivity.EndReceiver");
        sendBroadcast(intent);
    }


    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when this app's UI is no longer visible, and on API 29+ it
     * starts the countdown.
     */
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN){
            isBackground = true;
            notifyBackground();
        }

    }

    /**
     * An activity start marks the user as back. A destroy stops the countdown and zeroes the
     * targets, after which a completion check with target 0 reports nothing.
     */
    private void listenForForeground() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                targetTime=0;
                fortime=0;
                if (mWindowManager != null )
                    mWindowManager.removeViewImmediate(view);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                notifyForeground();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        };
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void listenForScreenTurningOff() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBackground = true;
                notifyBackground();
            }
        };
        getApplication().registerReceiver(broadcastReceiver, intentFilter);
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * API 29+ countdown. fortime equal to the target means nothing has been counted yet, so the
     * opening prompt is shown. A positive remainder shows how many seconds are left; for example,
     * target 30 with 10 counted shows 20. A remainder of zero or less means the target is met, and
     * no new timer starts.
     */
    private void notifyBackground() {
        if(Build.VERSION.SDK_INT >= 29){
            fortime=targetTime-time;
            if (fortime==targetTime){
                ToolUtil.toastView(getApplicationContext(),R.drawable.money,"注册试玩"+targetTime+"秒才能获得奖励哦!");
            }else if (fortime>0){
                ToolUtil.toastView(getApplicationContext(),R.drawable.money,"需再试玩"+fortime+"秒,才能获取奖励");
            }else return;
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first tick comes 5 s after hiding, then one each second. Ticks repeat the pre-29
            // completion check but count only while isBackground is true.
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (MyAppService.this.time > targetTime)
                            {
                                return;
                            }
                            if (MyAppService.this.time >= targetTime)
                            {
                                MyAppService.this.time++;
                                timer.schedule(new TimerTask()
                                {

                                    @Override
                                    public void run()
                                    {
                                        if (targetTime > 0) {
                                            GameTimeListener.getInstance().sendTime(targetTime);
                                            ServiceReceiverListener.getInstance().setServicesListener(true);
                                            endSevice();
                                        }
                                    }
                                }, 1000);
                                return;
                            }
                            if (isBackground){
                                MyAppService.this.time++;
                            }
                        }

                    });


                }
            }, 5000, 1000);
        }
    }

    /**
     * Runs on each activity start. The old flag is kept before it is cleared, so the trial is
     * abandoned only when the app returns from the hidden state with a countdown still running. It
     * is then reset, cancelled and reported, and the abort broadcast is sent.
     */
    private void notifyForeground() {
        boolean wasBackground = isBackground;
        isBackground = false;
        if(Build.VERSION.SDK_INT >= 29){
            if (time>targetTime){
                return;
            }
            if (wasBackground && timer != null){
                fortime=targetTime-time;
                ToolUtil.toastView(getApplicationContext(),R.drawable.money,"时间未达标，再次试玩"+targetTime+"秒才能获得奖励哦!");
                time=0;
                timer.cancel();
                timer = null;
                ServiceReceiverListener.getInstance().setServicesListener(true);
                endSevices();
            }

        }

    }



}
