/*
 * A bound service whose binder, when a user is logged in, uses ApiExecutor.runAsync to load that
 * user's drafts in the default state and posts each one to /draft/save. A draft is deleted from
 * local storage only after a successful post. Drafts whose upload fails stay in the default state,
 * so the next startSync picks them up again.
 */
package net.vallanex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

import net.vallanex.application.App;
import net.vallanex.entity.Draft;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;

/**
 * Uploads the logged-in user's drafts that are kept only on the device to the server's draft box;
 * each uploaded draft is removed locally.
 */
public class SyncDraftService extends Service {

    private final SyncBinder binder = new SyncBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class SyncBinder extends Binder {

        public void startSync() {
            // Returns early when no user is logged in, because the query needs a user id.
            if (!App.getInstance().isLoggedIn()) {
                return;
            }
            // Read once before the query, so the whole sync uses the user who was logged in when
            // it started.
            final String userId = App.getInstance().getLoginUser().getUserId();
            ApiExecutor.runAsync(new ApiExecutor.Supplier<List<Draft>>() {
                @Override
                public List<Draft> run() {
                    // Only drafts in the default state for this user are selected.
                    return Select.from(Draft.class).where(Condition.prop("user_id").eq(userId),
                            Condition.prop("state").eq(Draft.STATE_DEFAULT)).list();
                }
            }, new ApiExecutor.Callback2<List<Draft>>() {
                @Override
                public void success(List<Draft> drafts) {
                    for (Draft draft : drafts) {
                        // Starts one request per draft without waiting for the previous one, so
                        // uploads can finish in any order.
                        upload(draft);
                    }
                }

                @Override
                public void fail(String msg) {
                }
            });
        }

        private void upload(final Draft draft) {
            // Subject, body, board id and reply id are all sent; the reply id goes under the
            // lowercase key replyid.
            Parameter parameter = new Parameter()
                    .add("subject", draft.getSubject())
                    .add("body", draft.getContent())
                    .add("boardId", draft.getBoardId())
                    .add("replyid", draft.getReplyId());
            ApiExecutor.post2(ApiRequests.normalizeUrl("/draft/save"), parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult res) {
                    // Removes the local copy only after the server accepted it. On failure,
                    // nothing changes, and the draft stays queued for a later sync.
                    draft.delete();
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
    }
}
