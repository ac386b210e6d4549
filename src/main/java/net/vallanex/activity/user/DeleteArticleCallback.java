/*
 * Handles the server's reply to an article delete request on the user articles screen. On a result
 * code of 1 it removes the article from the activity's shared list and refreshes the adapter. Any
 * other code opens a dialog that offers a retry. A retry goes back through the activity's
 * deleteArticle with the same article, so each attempt gets a new callback of this type.
 */
package net.vallanex.activity.user;

import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.dialog.ConfirmDialog;

class DeleteArticleCallback implements ApiExecutor.ResultCallback {

    final UserArticlesActivity activity;
    final ExpArticleDto dto;

    DeleteArticleCallback(UserArticlesActivity a, ExpArticleDto dto) {
        this.activity = a;
        this.dto = dto;
    }

    @Override
    public void onSuccess(ApiResult json) {
        // With 1D as the fallback, a success reply that has no code field counts as a deletion.
        // The number arrives as a Double and is truncated to an int.
        int code = json.getData("code", Double.class, 1D).intValue();
        if(code == 1) {
            // Removal matches by equals, so the dto must equal an entry in activity.articles for
            // anything to be removed; notifyDataSetChanged then redraws the shifted rows.
            activity.articles.remove(dto);
            activity.articleAdapter.notifyDataSetChanged();
            activity.showShortToast("删除成功");
        } else {
            // The retry listener holds this callback, so a retry reuses its activity and dto.
            ConfirmDialog.ConfirmDialogBuilder
                    .from(activity)
                    .setMessage("删除失败，是否重试？")
                    .showNegativeButton(true)
                    .showPositiveButton(true)
                    .setPositiveText("重试")
                    .setNegativeText("取消")
                    .setPositiveListener(new RetryDeleteListener(this)).build()
                    .show();
       }
    }

    @Override
    public void fail(String message) {
        // Request failures show the message as a toast and offer no retry.
        activity.showShortToast(message);
    }
}
