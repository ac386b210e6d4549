/*
 * Receives an app-open link, reads the control parameters carried in its "lmLinkProperties" extra
 * and forwards to TopicActivity when topicId is set, else to TopThreadActivity when detail_index
 * is set, else simply closes. Each of these branches finishes this activity right after starting
 * the next screen, and the session parameters are cleared once the link has been handled.
 */
package net.vallanex.activity.awaken;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.activity.thread.TopThreadActivity;
import net.vallanex.activity.thread.TopicActivity;

public class MiddleActivity extends AppCompatActivity {

    private void openTopic(Bundle bundle) {
        TopicActivity.launchWithExtras(this, bundle);
        finish();
    }

    private void openTopThread(Bundle bundle) {
        Intent intent = new Intent(this, TopThreadActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
            if (null != linkProperties) {
                //得到 传进来的参数
                Map<String, String> linkParams = linkProperties.getControlParams();
                //区分 跳转 区分其他
                String targetType = linkParams.get("topicId");
                // detail_boardId is copied even when blank; only topicId and detail_index choose
                // the branch, with topicId checked first.
                String detailIndex = linkParams.get("detail_index");
                String detailBoardId = linkParams.get("detail_boardId");
                if (StringUtils.isNotBlank(targetType)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", targetType);
                    bundle.putString("from", "share");
                    openTopic(bundle);
                } else if (StringUtils.isNotBlank(detailIndex)) {
                    Bundle bundle = new Bundle();
                    // detail_index must be an integer string, e.g. "3" gives index 3; any other
                    // text makes Integer.parseInt throw NumberFormatException.
                    bundle.putInt("index", Integer.parseInt(detailIndex));
                    bundle.putString("boardId", detailBoardId);
                    bundle.putString("from", "share");
                    openTopThread(bundle);
                } else {
                    finish();
                }
                //解析后  , 清点
                LinkedME.getInstance().clearSessionParams();
            }
        }
    }
}
