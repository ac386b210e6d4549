/*
 * A bound service whose binder queues each ad report as a parameter set, then posts every queued
 * report to /ad/action. A report whose post fails goes back into the queue. The queue lives in the
 * binder for the service's lifetime and is drained again on the next report or on onPageResume.
 */
package net.vallanex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;

/**
 * Reports ad actions (shown, clicked, ...) to the forum API. Reports that fail are kept and sent
 * again when a page resumes.
 */
public class ActionService extends Service {

    private final ActionBinder binder = new ActionBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class ActionBinder extends Binder {

        private final List<Parameter> pending = new ArrayList<>();

        /**
         * place is the page or board the ad was shown on; action the action's code.
         */
        public void reportAdEvent(String feedId, String requestId, String materialType, String place,
                                  String userId, String action) {
            // Besides the caller's values, each report carries the app's user agent and the device
            // brand and model. The place argument is sent under the boardName key.
            pending.add(new Parameter()
                    .add("feedId", feedId)
                    .add("requestId", requestId)
                    .add("materialType", materialType)
                    .add("boardName", place)
                    .add("userId", userId)
                    .add("action", action)
                    .add("userAgent", App.getInstance().getUserAgent())
                    .add("userDevice", Build.BRAND)
                    .add("userDeviceModel", Build.MODEL));
            sendPending();
        }

        public void onAdAction(String feedId, String requestId, String materialType, String place,
                               String userId, String action) {
            // Alias of reportAdEvent.
            reportAdEvent(feedId, requestId, materialType, place, userId, action);
        }

        public void onPageResume() {
            sendPending();
        }

        private void sendPending() {
            // Works on a snapshot and empties the queue first. A fail callback then re-adds into
            // the emptied queue, never into the list being iterated. Each queued report is posted
            // once per drain, and any that fail wait for the next drain.
            List<Parameter> sending = new ArrayList<>(pending);
            pending.clear();
            for (final Parameter parameter : sending) {
                ApiExecutor.post2(ApiRequests.normalizeUrl("/ad/action"), parameter, new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult res) {
                    }

                    @Override
                    public void fail(String msg) {
                        // The failed report is sent again on the next drain.
                        pending.add(parameter);
                    }
                });
            }
        }
    }
}
