/*
 * Shows a board's pinned thread as a web page in a WebView and wires a side drawer of actions
 * around it. onCreate binds the views, reads the board index and id from the Intent, registers an
 * app event receiver, posts to /board/top and loads the page URL. When the post returns a topic,
 * the board, article and topic fields are filled and the page loads again. The page calls back
 * through bridge URLs that ContentViewClient hands to ThreadBridge, which opens previews, user
 * pages, reports and shares; a share first builds a LinkedME short link, then shares it through
 * the Umeng SDK. Drawer actions that read board, article or topic rely on that fetch having
 * succeeded.
 */
package net.vallanex.activity.thread;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.PhotoPreviewActivity;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.report.ReportArticleActivity;
import net.vallanex.activity.user.DenyUserActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.application.ActivityStack;
import net.vallanex.application.App;
import net.vallanex.bridge.JsBridge;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.BaseActivity;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

/**
 * Implements View.OnClickListener so that every drawer entry registered in initWebView dispatches
 * to onClick, which tells them apart by view id.
 */
public class TopThreadActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.thread_activity_navigation_drawer)
    DrawerLayout moreMenu;

    @Bind(R.id.right_menu_group_1)
    View enterBoardBtn;
    @Bind(R.id.right_menu_group_2)
    View recommendBtn;
    @Bind(R.id.right_menu_group_3)
    View reportBtn;
    @Bind(R.id.right_menu_group_7)
    View editBtn;
    @Bind(R.id.right_menu_group_5)
    View deleteBtn;
    @Bind(R.id.right_menu_group_6)
    View denyBtn;

    @Bind(R.id.thread_activity_content)
    WebView contentView;

    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;

    /**
     * Matched in onActivityResult: a RESULT_OK result carrying this code reloads the page with a
     * fresh t timestamp.
     */
    private int requestCode = 501;
    /**
     * Read from the "index" extra in init, with a default of -1; both buildUrl and createShareLink
     * read it.
     */
    private Integer boardIndex;
    private String boardId;
    private long lastActionTime = 0;
    private String fromName;

    /** 版面 */
    private ExpBoardDto board;
    /** 帖子body*/
    private ExpArticleDto article;
    /** 置顶主题 */
    private ExpTopicDto topic;
    /**
     * Kept so that onDestroy removes the same receiver that init registered with the app.
     */
    private EventReceiver eventReceiver;

    /**
     * The instance shouldOverrideUrlLoading passes to JsBridge.process for every bridge URL.
     */
    private JsBridge bridge = new ThreadBridge();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_thread;
    }

    /**
     * Page URL without the t parameter; it is an empty string in the case buildUrl rejects.
     */
    private String getUrl() {
        return buildUrl(false);
    }

    // 软件盘位置监听
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The params and starting height of softInputShowResize are captured once in
     * setupKeyboardListener and reused by every layout callback.
     */
    ViewGroup.LayoutParams layoutParams;
    int originalHeight;
    /**
     * Gap between the decor height and the visible frame while no keyboard is up. The 72 is used
     * only until the first such measurement replaces it.
     */
    int keyboardOffset = 72;
    /**
     * Resizes softInputShowResize to follow the keyboard on every global layout pass. It reads a
     * bound view, so onCreate calls it after initWebView.
     */
    private void setupKeyboardListener() {
        layoutParams = softInputShowResize.getLayoutParams();
        originalHeight = layoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //计算出可见屏幕的高度
                int displayHight = rect.bottom - rect.top;
                //获得屏幕整体的高度
                int hight = getWindow().getDecorView().getHeight();
                //获得键盘高度
                int keyboardHeight = hight - displayHight;
                // A difference of up to 150 px counts as no keyboard and is saved as
                // keyboardOffset. Example: decor height 1920 with a visible frame of 0..1800 gives
                // 120, so keyboardOffset becomes 120 and the original height returns. When the
                // frame then shrinks to 0..1100, 820 exceeds 150 and the view gets 820 - 120 = 700
                // px.
                if (keyboardHeight > 150) {
                    layoutParams.height = keyboardHeight - keyboardOffset;
                } else {
                    keyboardOffset = keyboardHeight;
                    layoutParams.height = originalHeight;
                }
                // Setting the params again is what makes the view request a layout with the
                // changed height.
                softInputShowResize.setLayoutParams(layoutParams);
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener);
    }
    private void initWebView() {
        ButterKnife.bind(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int index, View view) {
                goBack();
            }
        });
        // All six drawer entries share this activity as listener. Of them, only enter-board and
        // recommend remain visible after the lines below.
        enterBoardBtn.setOnClickListener(this);
        recommendBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        denyBtn.setOnClickListener(this);

        // 隐藏部分菜单项
        editBtn.setVisibility(View.GONE);
        denyBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        reportBtn.setVisibility(View.GONE);

        // 内容
        contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentView.getSettings().setBlockNetworkImage(false);
        // Enabled so the loaded page's scripts run; onConsoleMessage below logs their errors.
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        contentView.getSettings().setUserAgentString(getApp().getUserAgent());
        // setAllowUniversalAccessFromFileURLs exists from API 16. Older versions look it up by
        // reflection, and any lookup or invocation failure only prints a stack trace, leaving the
        // WebView default in place.
        if (Build.VERSION.SDK_INT >= 16) {
            contentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method setAllowUniversalAccessFromFileURLs = contentView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (setAllowUniversalAccessFromFileURLs != null) {
                    setAllowUniversalAccessFromFileURLs.invoke(contentView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // DOM storage and the app cache, kept in the app's cache directory, stay on even though
        // setCacheMode asks for no HTTP cache.
        contentView.getSettings().setDomStorageEnabled(true);
        String appCacheDir =  getApplicationContext().getCacheDir().getAbsolutePath();
        contentView.getSettings().setAppCachePath(appCacheDir);
        contentView.getSettings().setAllowFileAccess(false);
        contentView.getSettings().setAppCacheEnabled(true);
        // A transparent color plus zero background alpha let the layout behind the WebView show
        // through.
        contentView.setBackgroundColor(0x00000000);
        contentView.getBackground().setAlpha(0);
        contentView.setWebViewClient(new ContentViewClient());
        contentView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level messages are logged, with their text, source and line.
                // Returning true marks every message as handled, so the WebView does not log it as
                // well.
                if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
                    Logger.logInfo(getActivityName(), "js报错:" + consoleMessage.message());
                    Logger.logInfo(getActivityName(), "js报错:sourceId=" + consoleMessage.sourceId());
                    Logger.logInfo(getActivityName(), "js报错:lineNumber=" + consoleMessage.lineNumber());
                }
                return true;
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
               super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            }
        });
    }

    /**
     * Skips loading when buildUrl returned an empty string, which happens when boardId is null
     * while boardIndex is not -1.
     */
    private void loadPage() {
        String url = getUrl();
        if (StringUtils.isNotBlank(url)) {
            loadWithHeaders(url);
        }
    }

    /** 回到顶部 */
    private void pushScrollToTop() {
        // Sends the page a scrollViewToTop call with ms set to 100 through JsBridge.push.
        Parameter param = new Parameter();
        param.add("ms", 100).cancelSignature();
        JsBridge.push(contentView, "scrollViewToTop", param);
    }

    /**
     * Each load carries smthphone and smthver headers naming the platform and client version.
     */
    private void loadWithHeaders(String url) {
        Map<String, String> header = new HashMap<>();
        header.put("smthphone", "Android");
        header.put("smthver", "Android,3.5.7");
        contentView.loadUrl(url, header);
        contentView.loadUrl(url, header);
    }

    /**
     * Reads the extras that buildUrl and fetchTopic depend on, so it must run before either. A
     * missing "index" extra becomes -1, and missing string extras become null.
     */
    private void init() {
        Intent intent = getIntent();
        boardIndex = intent.getIntExtra("index", -1);
        boardId = intent.getStringExtra("boardId");
        fromName = intent.getStringExtra("fromName");

        // Reloads the page on login, edit and reply events. Only replySuccess adds the t
        // timestamp. onDestroy removes the receiver.
        getApp().addEventReceiver(eventReceiver = new EventReceiver() {
            @Override
            public boolean onEvent(String eventName, Bundle data) {
                String url = "";
                switch (eventName) {
                    case "userLogin":
                        url = getUrl();
                        break;
                    case EventReceiver.EDIT_SUCCESS:
                        url = getUrl();
                        break;
                    case EventReceiver.REPLY_SUCCESS:
                        url =buildUrl(true);
                        break;
                }
                loadWithHeaders(url);
                return false;
            }
        });
    }

    /**
     * Posts index and boardId to /board/top. On success the "top" object fills topic, board and
     * article and reloads the page; a null topic leaves all three null. Failures are only logged.
     * The call is asynchronous, and the method returns true at once, a value onCreate ignores.
     */
    private boolean fetchTopic() {
        Parameter param = new Parameter();
        param.add("index", boardIndex);
        param.add("boardId", boardId);
        ApiExecutor.post2(ApiRequests.normalizeUrl("/board/top"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                topic = result.getData("top", ExpTopicDto.class);
                if (topic != null) {
                    board = topic.getBoard();
                    article = topic.getArticle();

                    loadPage();
                }
            }

            @Override
            public void fail(String msg) {
                if (msg != null) {
                    Logger.logInfo(getActivityName(), msg);
                }
            }
        });
        return true;
    }

    // 滚到顶部
    private void scrollToTop() {
        pushScrollToTop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        init();
        fetchTopic();
        loadPage();
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps later app events from reloading a destroyed WebView.
        getApp().removeEventReceiver(eventReceiver);
        if (contentView != null) {
            contentView.destroy();
        }

        // 移除软件盘位置监听
        if (Build.VERSION.SDK_INT >= 16) {
            // removeOnGlobalLayoutListener exists from API 16; older versions only have
            // removeGlobalOnLayoutListener.
            getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    private void handleBoardName(String name) {
    }
    private void handleTitle(String title) {}

    /**
     * For a logged-in user this reads article's kbsId and shows a not-implemented toast, so
     * article must already be loaded. Otherwise it goes to login.
     */
    public void initWeChat() {
        if (App.getInstance().isLoggedIn()) {
            showNotImplemented(article.getKbsId());
        } else {
            goToLogin();
        }
    }

    @Override
    public void goBack() {
        // When ActivityStack.isSingle reports this activity alone, going back opens StartActivity
        // before finishing, so a screen remains.
        if (ActivityStack.isSingle(this)) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.goBack();
        }
    }

    /**
     * Asks for confirmation first, and only on confirm sends a DELETE to /api/topic/delete/{id}.
     * Success shows a toast and finishes the activity; failure toasts the server's message.
     * Logged-out users go to login without seeing the dialog.
     */
    public void deleteArticle(final String articleId) {
        if (App.getInstance().isLoggedIn()) {
            ConfirmDialog
                    .ConfirmDialogBuilder.create(this)
                    .setMessage("删除后将无法恢复，确认删除？")
                    .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View v, ConfirmDialog confirmDialog) {
                        // Uses the passed id when StringUtils.isNotBlank accepts it, otherwise the loaded article's
                        // id. onClick passes null, so article must be loaded by then.
                        String realId = StringUtils.isNotBlank(articleId) ? articleId : article.getId();
                        ApiExecutor.delete(ApiRequests.normalizeUrl(String.format("/api/topic/delete/%s", realId)), new Parameter(), new ApiExecutor.ResultCallback() {
                            @Override
                            public void onSuccess(ApiResult result) {
                                showShortToast("删除成功");
                                finish();
                            }

                            @Override
                            public void fail(String errMsg) {
                                showShortToast(errMsg);
                            }
                        });
                        return true;
                    }
                    }).build().show();
        } else {
            goToLogin();
        }
    }

    /**
     * Opens ReportArticleActivity with the given id. The board's name goes under the "boardId"
     * extra, so fetchTopic must have set board first.
     */
    public void reportArticle(String articleId) {
        if (App.getInstance().isLoggedIn()) {
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putString("boardId", board.getName());
        Intent intent = new Intent(TopThreadActivity.this, ReportArticleActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        } else {
            goToLogin();
        }
    }

    /**
     * Opens DenyUserActivity, passing the id under "articleId". A null userId, which onClick
     * passes, falls back to the topic's article id, so topic must be loaded.
     */
    public void blockUser(String userId) {
        if (App.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, DenyUserActivity.class);
            intent.putExtra("articleId", userId == null ? topic.getArticle().getId() : userId);
            startActivity(intent);
        } else {
            goToLogin();
        }
    }

    /**
     * Builds the hash-routed page URL. Example: boardIndex 3 with boardId null returns "" and
     * nothing loads. boardIndex -1 with boardId "abc" yields
     * index.html?r=<now>#/article/detail/exp/top? followed by the serialized index, boardId,
     * token, mode=day and loginId. hasTime adds t=<now> after those, and r changes on every call.
     */
    private String buildUrl(boolean hasTime) {
        if (boardId == null && boardIndex != -1) {
            return "";
        }
        Parameter paramUrl = new Parameter().cancelSignature().add("index", boardIndex).add("boardId", boardId)
                .add("token", App.getInstance().getLoginUser().getExtToken())
                .add("mode", "day");
        // Logged-out users get an empty loginId, so the key is always present.
        if (App.getInstance().isLoggedIn()) {
            paramUrl.add("loginId", getApp().getLoginUser().getUserId());
        } else {
            paramUrl.add("loginId", "");
        }
        if (hasTime) {
            paramUrl.add("t", System.currentTimeMillis());
        }
        String url = "https://exp.app-forum.example/app/index.html?r=" + System.currentTimeMillis() + "#/article/detail/exp/top?" + paramUrl.serializeParam();
        return url;
    }

    /**
     * Keeps only attachments whose status is exactly 0, skipping null, and turns their ids into
     * URLs. Example: statuses [0, 1, 0] give two URLs. index is passed on unchanged as
     * curPosition.
     */
    private void showImagePreview(List<ExpAttachmentDto> attachments, int index) {
        List<String> urls = new ArrayList<>();
        for (ExpAttachmentDto a : attachments) {
            if (a.getStatus() != null && a.getStatus() == 0) {
                urls.add(ApiClient.buildAttachmentUrl(a.getId()));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("imageUrls", urls.toArray(new String[urls.size()]));
        bundle.putInt("curPosition", index);
        Intent intent = new Intent(TopThreadActivity.this, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void showNotImplemented(Long kbsId) {
        showShortToast("功能开发中...");
    }

    /**
     * Report and edit close the drawer first and show the login dialog to logged-out users. Delete
     * and block pass null to their helpers, which then fall back to the loaded article or topic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
            case R.id.right_menu_group_1: // 进入版面
                // Does nothing until fetchTopic has filled board.
                if (board != null) {
                    BoardActivity.start(TopThreadActivity.this, board.getId(), board.getName());
                }
                break;
            case R.id.right_menu_group_3: // 举报
                moreMenu.closeDrawers();
                if (App.getInstance().isLoggedIn()) {
                    reportArticle(article.getId());
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.right_menu_group_5: // 删除
                deleteArticle(null);
                break;
            case R.id.right_menu_group_6: // 拉黑
                blockUser(null);
                break;
            case R.id.right_menu_group_7: // 编辑
                moreMenu.closeDrawers();
                if (App.getInstance().isLoggedIn()) {
                    initWeChat();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, goes to UMShareAPI, so the
        // Umeng share flow receives the results of the screens it launched.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadWithHeaders(buildUrl(true));
        } else {
            /** 友盟分享预留代码[必要的] */
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only URL routing and the two error callbacks add behavior; the remaining overrides just call
     * super.
     */
    private class ContentViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Logs the failed URL and the error description; the page is neither retried nor
            // replaced.
            Logger.logInfo(getActivityName(), "加载错误" + request.getUrl());
            Logger.logInfo(getActivityName(), "加载错误" + error.getDescription());
        }

        @Override
        @RequiresApi(api = 21)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.logInfo(getActivityName(), "加载错误" + request.getUrl().toString());
            Logger.logInfo(getActivityName(), "加载错误" + errorResponse.getStatusCode());
        }

        /**
         * js桥接的url交给JsBridge处理，其他url用外部应用打开
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true on both branches, so the WebView never navigates by itself. Bridge URLs
            // go to JsBridge.process with the ThreadBridge, and any other URL is offered to
            // outside apps through a browsable VIEW intent. If no app accepts it, the URL is only
            // logged.
            if (JsBridge.isBridgeUrl(url)) {
                JsBridge.process(url, bridge);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.logInfo(getActivityName(), "无法打开链接:" + url);
                }
            }
            return true;
        }
    }

    /**
     * Handlers for page calls routed from shouldOverrideUrlLoading; each reads its arguments by
     * key from the Parameter.
     */
    private class ThreadBridge extends JsBridge {
        public void image_preview(Parameter args) {
            // index must parse as an int; otherwise Integer.parseInt throws NumberFormatException.
            final int index = Integer.parseInt(args.get("index").toString());
            String picUserId = null;
            if (args.get("articleId") != null) {
                picUserId = args.get("articleId").toString();
            }

            // When StringUtils.isBlank holds for the id, the current article's attachments are shown. Otherwise
            // that article is fetched and previewed only if it has attachments, and a failed fetch
            // is ignored.
            if (StringUtils.isBlank(picUserId)) {
                List<ExpAttachmentDto> attachments = article.getAttachments();
                showImagePreview(attachments, index);
            } else {
                Parameter param = new Parameter().add("id", picUserId);
                // Fetches /topic/article/{id} and maps the result to ExpArticleDto.
                ApiExecutor.get(ApiRequests.normalizeUrl(String.format("/topic/article/%s", picUserId)), new Parameter(), new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        ExpArticleDto ti = result.format(ExpArticleDto.class);
                        if (ti != null && CollectionUtils.isNotEmpty(ti.getAttachments())) {
                            showImagePreview(ti.getAttachments(), index);
                        }
                    }

                    @Override
                    public void fail(String errMsg) {
                    }
                });
            }
        }

        /**
         * The message arrives URL-encoded and is decoded for the toast, so "a%20b" or "a+b" shows
         * as "a b".
         */
        public void showMsg(Parameter args) {
            String msg = args.get("msg").toString();
            showShortToast(URLDecoder.decode(msg));
        }

        @RequiresApi(api = 11)
        public void share(final Parameter p) {
            // Maps the page's type to a Umeng platform. forward and move only show a toast, and
            // copy puts a fixed article link on the clipboard. Unknown types do nothing. For the
            // four platforms, a LinkedME short link is made first, and the share starts in its
            // callback.
            String destination = p.get("type").toString();
            ShareAction action = null;
            switch (destination) {
                case "weibo": // 分享到微博
                    action = new ShareAction(TopThreadActivity.this).setPlatform(SHARE_MEDIA.SINA);
                    break;
                case "qq": // 分享到qq
                    action = new ShareAction(TopThreadActivity.this).setPlatform(SHARE_MEDIA.QQ);
                    break;
                case "wexin": // 分享到微信
                    action = new ShareAction(TopThreadActivity.this).setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case "friend": // 分享到朋友圈
                    action = new ShareAction(TopThreadActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case "forward": // 转载
                    showShortToast("功能开发中....");
                    break;
                case "move": // 搬运
                    showShortToast("功能开发中....");
                    break;

                case "copy": // 复制链接
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText("https://m.forum.example/article/");
                    showShortToast("复制成功");
                    break;
            }

            if (action != null) {
                final ShareAction shareAction = action;
                createShareLink(action.getPlatform().toString(), "https://m.forum.example/article/", new LMLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String s, LMErrorCode lmErrorCode) {
                        // A non-null error code means no link was created, and the share is
                        // dropped without notice. Title and desc are URL-decoded the same way as
                        // in showMsg.
                        if (lmErrorCode == null) {
                            UMWeb web = new UMWeb(s);
                            web.setTitle(URLDecoder.decode(p.get("title").toString()));
                            web.setThumb(new UMImage(TopThreadActivity.this, R.drawable.share_common_icon));
                            web.setDescription(URLDecoder.decode(p.get("desc").toString()));
                            shareAction.withMedia(web)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });

            }
        }

        public void article_modify(Parameter params) {
            showShortToast("功能开发中...");
        }

        public void sendMessage(Parameter args) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", args.get("userId").toString());
            showShortToast("功能开发中...");
        }

        /**
         * Opens the profile of the user id the page sends.
         */
        public void userInfo(Parameter args) {
            String userId = args.get("userId").toString();
            UserInfoActivity.start(TopThreadActivity.this, userId);
        }

        /**
         * Uses the article id sent by the page rather than the loaded article; reportArticle still
         * needs board loaded.
         */
        public void report(Parameter args) {
            String articleId = args.get("articleId").toString();
            reportArticle(articleId);
        }

        /**
         * Leaves this screen, then posts INDEX_HOST_TAB_CHANGE with 2 on the app event bus.
         */
        public void readMessage() {
            goBack();
            AppEventBus.getInstance().postEventWithData(AppEventBus.INDEX_HOST_TAB_CHANGE, 2);
        }

        /**
         * A logged-in user gets no response.
         */
        public void gotoLogin() {
            if (!App.getInstance().isLoggedIn()) {
                showLoginDialog();
            }
        }
    }

    /*=================== 友盟分享 ======================*/
    // 分享
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only success gives feedback; onStart, onError and onCancel do nothing.
            showShortToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /*=================== linkedme 生成深度链接 =====================*/
    /**
     *
     * @param alias 渠道 weibo wexin 。。。
     * @param url h5链接
     * @param callback 链接生成回调
     */
    public void createShareLink(String alias, String url, LMLinkCreateListener callback) {
        // Asynchronous: generateShortUrl reports the link or an error through callback, which
        // share uses to start the Umeng share.
        LinkProperties linkProperties = new LinkProperties();

        // The channel is whatever share passes, namely the toString of the selected SHARE_MEDIA.
        linkProperties.setChannel(alias);
        linkProperties.setFeature("Share");
        linkProperties.addTag("LinkedME");
        linkProperties.addTag("Demo");
        linkProperties.setStage("Test");
        linkProperties.setH5Url(url);

        // 关于传参
        linkProperties.addControlParameter("detail_index",  "" + boardIndex);
        // The board index, as text, and the board id ride along as control parameters, so the link
        // records which board's pinned thread it came from.
        linkProperties.addControlParameter("detail_boardId", boardId);

        LMUniversalObject universalObject = new LMUniversalObject();
        universalObject.setTitle("");

        universalObject.generateShortUrl(TopThreadActivity.this, linkProperties,
                callback);
    }

}
