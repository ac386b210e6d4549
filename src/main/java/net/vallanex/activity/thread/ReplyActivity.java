/*
 * Lets the user write a reply to an article, or edit an existing reply, with up to nine images,
 * and then publish it or keep it as a server draft. onCreate binds the views, then init reads the
 * intent. Without a draft id it takes the article id from the intent; otherwise it loads the draft
 * first. Both paths end in loadArticle, which fills the quote area through renderArticle.
 * Publishing runs setupKeyboardListener, uploadNewImages, updateDraftWithQuote and
 * checkPublishThenSubmit, which may pass through captcha verification before submitReply or
 * updateArticle. The image list, upload token, draft and article are shared fields that these
 * asynchronous callbacks read and overwrite.
 */
package net.vallanex.activity.thread;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.wax911.emojify.parser.EmojiParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.mine.MineDraftActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.callback.ProgressCallback;
import net.vallanex.callback.ResultCallback;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.common.adapter.PhotoGridAdapter;
import net.vallanex.entity.Image;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpDraftDto;
import net.vallanex.support.expDto.ExpPreviewDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CaptchaVerifier;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ImageUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.Logger;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.SafeGetter;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.image.callback.DefaultGalleryListener;
import net.vallanex.view.image.callback.GalleryListener;
import net.vallanex.view.image.glide.GlideGalleryLoader;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.richtext.RichTextEditor;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.callback.EventReceiver;

@TypeMarker
public class ReplyActivity extends ListenerKeyboardActivity implements View.OnClickListener {
    /**
     * The fourteen fields below are filled by ButterKnife.bind in initViews. They are
     * package-private so the generated binder in the same package can assign and clear them.
     */
    @Bind(R.id.close_btn)
    View backBtnView;
    @Bind(R.id.reply_btn)
    EllipseTexView publishBtn;
    @Bind(R.id.publish_activity_rich_editor)
    RichTextEditor richEditor;
    @Bind(R.id.select_result_photo_show)
    RecyclerView recyclerView;
    /**
     * Shows the quote for a new reply. replyQuoteContainer1 below shows it in edit mode, and
     * renderArticle keeps at most one of the two visible.
     */
    @Bind(R.id.reply_quote_container)
    View replyQuoteContainer;
    @Bind(R.id.reply_quote_body)
    TextView replyQuoteBodyView;
    @Bind(R.id.reply_quote_author)
    TextView replyQuoteAuthorView;
    /**
     * Made visible by onResume when the account already holds ten or more drafts.
     */
    @Bind(R.id.save_draft_full)
    View saveDraftFull;
    @Bind(R.id.save_draft_rl)
    View saveDraftRl;
    @Bind(R.id.select_board_view)
    TextView selectBoardBtn;
    @Bind(R.id.reply_quote_author_1)
    TextView replyQuoteAuthor1;
    @Bind(R.id.reply_quote_body_1)
    TextView replyQuoteBody1;
    @Bind(R.id.reply_quote_container_1)
    EllipseLinearLayout replyQuoteContainer1;
    /**
     * Takes focus when publishing starts, pulling it away from the editor.
     */
    @Bind(R.id.ll_focus)
    LinearLayout llFocus;

    /**
     * Picker configuration. It is rebuilt with the current local paths each time the picker opens,
     * so the images already in the grid come preselected.
     */
    private GalleryOptions galleryOptions;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise this
     * screen's request.
     */
    private final int permissionRequestCode = 8;
    /**
     * The images shown in the grid, in display order, and shared with the adapter. During upload,
     * an entry whose local path starts with "http" counts as already on the server. A non-empty
     * name marks a server file that deleteRemoteFiles can remove.
     */
    private List<Image> imageList = new ArrayList<>();
    private PhotoGridAdapter imageAdapter;
    /**
     * Names the server-side file set for this reply; uploads and deletions go under it. It can
     * arrive from the draft, the edit-mode lookup in init, or a fetch on the upload path.
     */
    private String uploadToken;
    /**
     * Set only when the screen was opened from a draft. It selects the draft branch in init and
     * allows the jump to the topic after a successful reply.
     */
    private String draftId;
    /**
     * Created or refreshed by updateDraft and updateDraftWithQuote right before saving or
     * publishing. submitReply and updateArticle read the body, token and ids from it.
     */
    private ExpDraftDto draft;
    private ExpBoardDto board;
    /**
     * When true, renderArticle hides both quote containers.
     */
    private Boolean replyTopic = false;
    /**
     * Id of the article being replied to, or of the article being edited when isUpdate is set.
     */
    private String replyId;
    private ExpArticleDto article;
    /**
     * Edit mode: renderArticle fills the editor from the article body, and the publish flow ends
     * in updateArticle instead of submitReply.
     */
    private boolean isUpdate = false;
    /**
     * setupKeyboardListener returns at once while this is true.
     */
    private boolean publishing = false;
    /**
     * Set when the save starts from the leave dialog. A successful save, or declining the
     * full-draft-box dialog, then also closes the screen. Every failure path resets it.
     */
    private boolean exitAfterSave = false;
    /**
     * Token from captcha verification. It is parsed as a map of string pairs and merged into the
     * reply or edit request.
     */
    private String signature;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private CaptchaVerifier signer;

    /**
     * Reconciles imageList with the full set of paths the picker returns. Example: imageList holds
     * a and b, and photos is [b, c]. Then a is removed (and deleted on the server if it has a
     * name) and c is appended, giving [b, c]. b keeps its Image object, so its server name and url
     * survive the pick.
     */
    private GalleryListener imagePickListener = new DefaultGalleryListener() {
        @Override
        public void onSuccess(List<String> photos) {

            List<Image> deleteList = new ArrayList<>();
            boolean imageModified = false;
            for (int i = 0; i < imageList.size(); i++) {
                Image img = imageList.get(i);
                KLog.logDebug(img.getLocalPath());
                if (!photos.contains(img.getLocalPath()))
                    deleteList.add(img);
            }

            List<String> addList = new ArrayList<>();
            for (String s : photos) {
                KLog.logDebug(s);
                if (!Image.listContainPath(imageList, s))
                    addList.add(s);
            }

            // Removal happens only after both scans, so neither loop walks a list that is being
            // modified.
            List<String> deletedRemoteUrls = new ArrayList<>();
            for (Image image : deleteList) {
                imageList.remove(image);
                if (!TextUtils.isEmpty(image.getName()))
                    deletedRemoteUrls.add(image.getName());
            }
            deleteRemoteFiles(deletedRemoteUrls);

            for (String fileUrl : addList) {
                Image image = new Image();
                image.setLocalPath(fileUrl);
                imageList.add(image);
            }

            imageModified = addList.size() > 0;

            // draftChanged becomes true when the pick added new paths; otherwise it keeps its
            // value.
            draftChanged = draftChanged || imageModified;

            // Hands the reconciled list back to the adapter so the grid redraws.
            imageAdapter.setImages(imageList);
        }
    };

    /**
     * Collects local paths in grid order for the picker's preselection.
     */
    private List<String> getLocalPaths() {
        List<String> list = new ArrayList<>();
        for (Image image : imageList) {
            list.add(image.getLocalPath());
        }
        return list;
    }

    /**
     * The picker opens only when both storage and camera are granted. Each missing permission is
     * requested with permissionRequestCode; onRequestPermissionsResult shows a settings hint for
     * any denial.
     */
    private void checkPermissionAndPickImage() {
        // The four branches request exactly the missing subset: both permissions, storage only, or
        // camera only. Only the last branch, where both are already granted, opens the picker
        // directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                // Built from the existing options' builder, so only the preselected paths change.
                galleryOptions = galleryOptions.getBuilder()
                        .setSelectedPaths(getLocalPaths())
                        .build();
                ImagePickerLauncher.getInstance()
                        .setOptions(galleryOptions)
                        .start(this);
            }
        }
    }

    private void initViews() {
        ButterKnife.bind(this);
        saveDraftFull.setVisibility(View.GONE);
        richEditor.requestEditorFocus();
        backBtnView.setOnClickListener(this);
        selectBoardBtn.setOnClickListener(this);
        saveDraftRl.setOnClickListener(this);
        // The publish button starts translucent and without a click listener. The watcher below
        // attaches the listener only while the editor holds text, so an empty editor cannot reach
        // the publish flow through this button.
        publishBtn.setBgColor(0x4D0097E5);
        richEditor.addTextWatcher(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    publishBtn.setBgColor(0x4D0097E5);
                    publishBtn.setOnClickListener(null);
                } else {
                    publishBtn.setBgColor(getResources().getColor(R.color.mainColor));
                    publishBtn.setOnClickListener(ReplyActivity.this);
                }
            }
        });
        // Three thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new PhotoGridAdapter(this, imageList);
        imageAdapter.setOnDeleteListener(new PhotoGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removing by position returns the Image, so its server name can be deleted
                // remotely. Local-only images need no server call, and draftChanged is not touched
                // here.
                Image image = imageList.remove(position);
                imageAdapter.setImages(imageList);
                if (!TextUtils.isEmpty(image.getName())) {
                    KLog.logDebug(image.getName());
                    deleteRemoteFiles(CollectionUtils.singletonList(image.getName()));
                }
            }
        });
        // The add tile goes through the permission check before the picker opens.
        imageAdapter.setOnAddClickListener(new PhotoGridAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                onAddImageClick();
            }
        });
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * True when the editor differs from the draft body, or when draftChanged is set. An empty
     * string stands in for the draft body when there is no draft or its body is empty. Example: a
     * new reply with an empty editor and no added image gives false, so back leaves without
     * asking.
     */
    private boolean hasUnsavedChanges() {
        String body = richEditor.getContent();
        String draftBody = draft != null ? draft.getBody() : "";
        return !body.equals(TextUtils.isEmpty(draftBody) ? "" : draftBody) || draftChanged;
    }

    /**
     * Fetches the article named by replyId. Response code 1 stores and renders it; any other code
     * shows a toast and finishes the screen. On a request failure article keeps its old value,
     * null on the first load, and setupKeyboardListener then refuses to publish.
     */
    private void loadArticle() {
        Parameter parameters = new Parameter().add("id", replyId);
        KLog.logDebug(replyId);
        showLoadingDialogDelayed(0);
        ApiExecutor.get(ApiRequests.normalizeUrl(String.format("/topic/article/%s", replyId)), parameters, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                if (apiResult.getData("code", Integer.class, -1) == 1) {
                    article = apiResult.format(ExpArticleDto.class);
                    KLog.logDebug(article.getBody());
                    KLog.logDebug(article.getBoardId());
                    renderArticle();
                } else {
                    showShortToast("回复文章不存在");
                    finish();
                }
                dismissLoadingDialog();
            }

            @Override
            public void fail(String text) {
                dismissLoadingDialog();
                showShortToast("查询文章失败，请稍后重试");
            }
        });
    }

    /**
     * Sends the edit using the subject and body that updateDraftWithQuote just put into draft,
     * with the app signature appended to the body. On code 1 it broadcasts EDIT_ARTICLE_SUCCESS
     * with the same values and returns RESULT_OK carrying the article id. Any other code only
     * shows a toast. Both outcomes re-enable the publish button.
     */
    private void updateArticle() {
        final String subject = draft.getSubject();
        final String body = draft.getBody();
        String signaturee = getApp().getSignature();
        Parameter parameters = new Parameter()
                .add("subject", subject)
                .add("body", body + signaturee)
                .add("uploadToken", uploadToken)
                .add("articleId", replyId);
        // The captcha token in the field signature is sent as submitReply sends it.
        if (!TextUtils.isEmpty(signature)) {
            parameters.putAll(SerializeUtil.parseMap(signature, String.class, String.class));
        }
        ApiExecutor.post2("/topic/updateArticle", parameters, new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadingDialog();
                enablePublish();
                if (apiResult.getData("code", Integer.class, -99) == 1) {
                    showShortToast("修改成功");
                    Bundle params = new Bundle();
                    params.putString("topicId", article.getTopicId());
                    params.putString("articleId", replyId);
                    params.putString("subject", subject);
                    params.putString("body", body + signaturee);
                    getApp().sendEvent(EventReceiver.EDIT_ARTICLE_SUCCESS, params);
                    Intent intent = new Intent();
                    intent.putExtra("articleId", replyId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showShortToast("修改失败");

                }
            }

            @Override
            public void fail(String err) {
                // A failure is logged and its text shown, and the button is restored so the user
                // can retry.
                String errmsg = "richContent" + "=上传失败" + err;
                Logger.logInfo(getActivityName(), errmsg);
                dismissLoadingDialog();
                enablePublish();
                showShortToast(err);
            }
        });
    }

    /**
     * Turns emoji aliases into Unicode and cleans the body, then splits out the quoted author and
     * lines. The quote header is built from that author. In edit mode the article's own text goes
     * into the editor and the quote shows in replyQuoteContainer1. For a new reply it shows in
     * replyQuoteContainer.
     */
    private void renderArticle() {
        String content = TextUtil.cleanContent(EmojiParser.INSTANCE.parseToUnicode(article.getBody()), true).trim();
        if (isUpdate) {
            String bodyText = TextUtil.getBodyText(content).trim();
            richEditor.setContent(bodyText);
        }
        String author = TextUtil.getAuthorFromBody(content);
        String text = TextUtil.getQuotedLines(content).trim();
        String title = String.format("【 在 %s 的大作中提到: 】", author);
        KLog.logDebug(text + "-----" + replyTopic);
        if (TextUtils.isEmpty(text) || replyTopic) {
            replyQuoteContainer.setVisibility(View.GONE);
            replyQuoteContainer1.setVisibility(View.GONE);
        } else {
            if (isUpdate) {
                replyQuoteContainer1.setVisibility(View.VISIBLE);
                replyQuoteContainer.setVisibility(View.GONE);
            } else {
                replyQuoteContainer.setVisibility(View.VISIBLE);
                replyQuoteContainer1.setVisibility(View.GONE);
            }
            replyQuoteAuthorView.setText(Html.fromHtml(title));
            replyQuoteAuthor1.setText(Html.fromHtml(title));
            replyQuoteBodyView.setText(text);
            replyQuoteBody1.setText(text);
            // Both quote views first receive the parsed text. For a new reply the visible pair is
            // then overwritten with the article's own quote author and body.
            if (!isUpdate) {
                String title1 = article.getQuoteAuthor(article.getAccount().getName());
                String body1 = article.getQuoteBody().trim();
                replyQuoteAuthorView.setText(title1);
                replyQuoteBodyView.setText(body1);
            }
        }
        if (isUpdate) {
            // When editing, show the article's existing image attachments
            if (CollectionUtils.isNotEmpty(article.getAttachments())) {
                List<ExpAttachmentDto> attachments = article.getAttachments();
                imageList.clear();
                for (ExpAttachmentDto attachment : attachments) {
                    KLog.logDebug("添加图片" + attachments.size());
                    // Lists only attachments with status 0 that are images. The CDN url serves as
                    // both local path and url, so uploadNewImages treats the entry as remote when
                    // that url starts with "http". The name is kept for deletion.
                    if (attachment.getStatus() != null && attachment.getStatus() == 0 && attachment.isImage()) {
                        Image image = new Image();
                        image.setLocalPath(attachment.getCdnUrl());
                        image.setUrl(attachment.getCdnUrl());
                        image.setName(attachment.getName());
                        KLog.logDebug(attachment.getName());
                        imageList.add(image);
                    }
                }
            } else {
                KLog.logDebug("为null");
            }
        }
    }

    /**
     * Uploads local images first, which replaces the grid with the server's previews, then
     * refreshes draft from the editor through updateDraft and posts it. A new draft is sent with
     * an empty id. The id in the response is stored so later saves target the same draft.
     */
    private void saveDraft() {
        showLoadingDialogDelayed(0);
        uploadImages(new ProgressCallback<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result) {
                updateDraft();
                Parameter params = new Parameter();
                params.add("draftid", draft.getId());
                params.add("uploadToken", draft.getToken());
                params.add("replyid", draft.getReplyId());
                params.add("subject", draft != null ? draft.getSubject() : "");
                params.add("body", draft.getBody());
                params.add("boardId", draft.getBoardId());
                ApiExecutor.post2("/draft/save", params, new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        dismissLoadingDialog();
                        // kbsCode is read as a Double, defaulting to -2, and truncated to an int.
                        int code = apiResult.getData("kbsCode", Double.class, -2.0).intValue();
                        String message = apiResult.getData("message", String.class, "");
                        // The draft box is full
                        if (code == 6 && message.startsWith("草稿最多")) {
                            // Kept true so unsaved content still triggers the save prompt when
                            // leaving, even if the editor matches the draft body.
                            draftChanged = true;
                            ConfirmDialog.ConfirmDialogBuilder.with(ReplyActivity.this)
                                    .setMessage("您的草稿箱已满，请删除至少一篇草稿后再保存。")
                                    .setCanceledOnTouchOutside(true)
                                    .setAutoDismiss(true)
                                    .setNegativeText("不保存")
                                    .setPositiveText("前往草稿箱")
                                    .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                                            Intent intent = new Intent(ReplyActivity.this, MineDraftActivity.class);
                                            startActivity(intent);
                                            return true;
                                        }
                                    })
                                    .setNegativeListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                                            // Declining closes the screen only when this save was
                                            // started from the leave dialog.
                                            if (exitAfterSave) {
                                                exitAfterSave = false;
                                                finish();
                                            }
                                            return true;
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            ExpDraftDto expDraftDto = apiResult.format(ExpDraftDto.class);
                            if (expDraftDto != null) {
                                // When leaving, the screen just closes. Otherwise the new id is
                                // stored and draftChanged is cleared, so hasUnsavedChanges now
                                // compares against the body just saved.
                                if (exitAfterSave) {
                                    exitAfterSave = false;
                                    finish();
                                } else {
                                    draft.setId(expDraftDto.getId());
                                    draftChanged = false;
                                    showShortToast("保存成功");
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(String text) {
                        // Reset so that a later, unrelated save does not close the screen.
                        exitAfterSave = false;
                        dismissLoadingDialog();
                        showShortToast(text);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Same reset for a failed image upload or image preparation.
                exitAfterSave = false;
                dismissLoadingDialog();
                showShortToast(message);
            }

            @Override
            public void onProgress(int curr, int total) {

            }
        });
    }

    private void onAddImageClick() {
        checkPermissionAndPickImage();
    }

    /**
     * Reads the intent extras and builds picker options allowing up to nine selected images, with
     * the camera shown. An empty draftId means a fresh reply or edit described by the extras.
     * Otherwise the draft supplies the token, body, replyId and board before loadArticle runs.
     */
    private void init() {
        Intent intent = getIntent();
        draftId = intent.getStringExtra("draftId");
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        galleryOptions = new GalleryOptions.Builder()
                .setImageLoader(new GlideGalleryLoader())
                .setCallback(imagePickListener)
                .setTitle("net.vallanex.fileprovider")
                .setSelectedPaths(getLocalPaths())
                .setMultiSelectWithMaxCount(true, 9)
                .setShowCamera(true)
                .setSavePath("/Gallery/Pictures")
                .build();
        if (TextUtils.isEmpty(draftId)) {
            replyTopic = intent.getBooleanExtra("replyTopic", false);
            replyId = intent.getStringExtra("replyId");
            if (isUpdate) {
                // In edit mode, fetches the token of the article's existing file set so new
                // uploads join it. If the token has not arrived by publish time, uploadNewImages
                // fetches it again.
                ApiExecutor.get(String.format("/topic/%s/files/load", replyId), new Parameter(), new ApiExecutor.DefaultCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        uploadToken = apiResult.getData("data", String.class);
                        // The token itself is not logged, only whether one arrived.
                        Logger.logWarn(getActivityName(), "获取文章token============%s",
                                TextUtils.isEmpty(uploadToken) ? "" : "***");
                    }
                });
            }
            String boardName = getIntent().getStringExtra("boardName");
            selectBoardBtn.setText(boardName);
            loadArticle();
        } else {
            loadDraft(draftId, new ProgressCallback<ExpDraftDto>() {
                @Override
                public void onSuccess(ExpDraftDto d) {
                    draft = d;
                    if (draft != null) {
                        uploadToken = draft.getToken();
                        richEditor.setContent(draft.getBody());
                        KLog.logDebug(draft.getBody());
                        replyId = draft.getReplyId();
                        loadArticle();
                        board = draft.getBoard();
                        selectBoardBtn.setText(board == null ? "" : board.getTitle());
                    }
                    // A draft that fails to parse leaves previews as null, which empties the grid.
                    showPreviews(draft != null ? draft.getPreviews() : null);
                    // On this path galleryOptions is rebuilt once the draft has loaded so the
                    // picker preselects its previews.
                    galleryOptions = new GalleryOptions.Builder()
                            .setImageLoader(new GlideGalleryLoader())
                            .setCallback(imagePickListener)
                            .setTitle("net.vallanex.fileprovider")
                            .setSelectedPaths(getLocalPaths())
                            .setMultiSelectWithMaxCount(true, 9)
                            .setShowCamera(true)
                            .setSavePath("/Gallery/Pictures")
                            .build();
                }

                @Override
                public void onError(String msg) {
                    showShortToast(msg);
                }

                @Override
                public void onProgress(int curr, int total) {

                }
            });
        }
    }

    /**
     * Clicks are throttled per view id, and a click inside the throttle window is dropped. The
     * reply button starts the publish flow through setupKeyboardListener.
     */
    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isClickAllowed(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.close_btn:
                goBack();
                break;
            case R.id.reply_btn:
                setupKeyboardListener();
                break;
            case R.id.save_draft_rl:
                saveDraft();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews binds the views before init writes into them (editor, board label). initSigner
        // comes last because only the publish flow uses the verifier.
        super.onCreate(savedInstanceState);
        initViews();
        init();
        initSigner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the verifier created in onCreate.
        if (signer != null) {
            signer.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            boolean flag = grantResults.length > 0;
            // grantResults runs parallel to permissions. Any denial shows its hint and blocks the
            // picker. If both arrays are empty, flag is false and the picker stays closed.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        showShortToast("请在 设置-应用管理 中开启此应用的相机授权。");
                    }
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showShortToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                    flag = false;
                }
            }
            if (flag) {
                galleryOptions = galleryOptions.getBuilder()
                        .setSelectedPaths(getLocalPaths())
                        .build();
                ImagePickerLauncher.getInstance()
                        .setOptions(galleryOptions)
                        .start(this);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_reply_topic;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Each return to the screen re-queries the draft list. Ten or more drafts shows the
     * full-draft-box notice, and fewer hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApiExecutor.get("/draft/drafts", new Parameter(), new ApiExecutor.DefaultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                List<ExpDraftDto> drafts = apiResult.getDataAsList("list", ExpDraftDto.class);
                if (CollectionUtils.isNotEmpty(drafts) && 10 <= drafts.size()) {
                    saveDraftFull.setVisibility(View.VISIBLE);
                } else {
                    saveDraftFull.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On success the captcha token is stored in signature, and the flow continues to the edit or
     * the reply, both of which merge it into their request. On failure the loading dialog closes
     * and the button is restored.
     */
    private void verifyThenSubmit() {
        signer.verify(new ResultCallback<String>() {
            @Override
            public void success(String token) {
                signature = token;
                if (isUpdate) {
                    updateArticle();
                } else {
                    submitReply();
                }
            }

            @Override
            public void fail(String message) {
                getActivityName();
                String errmsg = "极验证错误=====" + message;
                dismissLoadingDialog();
                enablePublish();
                showShortToast(message);
            }
        });
    }

    /**
     * Builds the reply body from the draft body, a newline, the article's reply content for the
     * account name, and the app signature. The local variable signature shadows the field, so
     * captcha data is read explicitly from this.signature. A draft with an id is also asked to be
     * removed once the reply posts.
     */
    private void submitReply() {
        String body = draft.getBody();
        final String replyContent = body + "\n" + article.replyShowContent(article.getAccount().getName());
        String signature = replyContent + getApp().getSignature();
        Parameter params = new Parameter();
        params.add("body", signature)
                .add("articleId", draft.getReplyId())
                .add("uploadToken", draft.getToken());
        if (!TextUtils.isEmpty(draft.getId())) {
            params.add("draftId", draft.getId()).add("removeDraft", true);
        }
        if (!TextUtils.isEmpty(this.signature)) {
            params.putAll(SerializeUtil.parseMap(this.signature, String.class, String.class));
        }
        params.put("client_type", "native");
        showLoadingDialogDelayed(0);
        ApiExecutor.post2("/topic/reply", params, new ApiExecutor.DefaultCallback() {
            @Override
            public void onSuccess(ApiResult a) {
                String encodedTopicId = a.getData("encodeTopicId", String.class, "");
                draftChanged = false;
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
                // finish is called first. The topic opens only when the screen came from a draft
                // and the server returned an encoded topic id.
                if (!TextUtils.isEmpty(draftId) && !TextUtils.isEmpty(encodedTopicId)) {
                    TopicActivity.launch(ReplyActivity.this, encodedTopicId, "publishTopic");
                }
            }

            @Override
            public void fail(String text) {
                dismissLoadingDialog();
                enablePublish();
                showShortToast("回复失败");
            }
        });
    }

    /**
     * Copies the editor content into draft, creating one with an empty id when none exists. The
     * subject is "Re:" plus the article subject unless that subject already starts with "Re":
     * "Hello" becomes "Re:Hello", while "Re:Hello" stays as is. The board id is copied only when
     * the article has loaded.
     */
    private void updateDraft() {
        String body = richEditor.getContent();
        String subject = String.format("Re:%s", SafeGetter.getSafely(new SafeGetter.StringSupplier() {
            @Override
            public String get() {
                return article.getSubject();
            }
        }));
        if (SafeGetter.getSafely(new SafeGetter.StringSupplier() {
            @Override
            public String get() {
                return article.getSubject();
            }
        }).startsWith("Re")) {
            subject = SafeGetter.getSafely(new SafeGetter.StringSupplier() {
                @Override
                public String get() {
                    return article.getSubject();
                }
            });
        }
        if (this.draft == null) {
            this.draft = new ExpDraftDto();
            this.draft.setId("");
        }
        this.draft.setBody(body);
        draft.setSubject(subject);
        draft.setReplyId(replyId);
        draft.setToken(uploadToken);
        if (article != null) {
            draft.setBoardId(article.getBoardId());
        }
        KLog.logDebug(body);
        KLog.logDebug(subject);
    }

    /**
     * Same as updateDraft, except that in edit mode with a visible quote it appends the quote
     * header and quoted text on new lines. It reads them from replyQuoteAuthorView and
     * replyQuoteBodyView, which renderArticle fills with the same parsed text in edit mode. The
     * board id is read without a null check; setupKeyboardListener has already refused to run when
     * article is null.
     */
    private void updateDraftWithQuote() {
        String body = richEditor.getContent();
        if (replyQuoteContainer1.getVisibility() == View.VISIBLE) {
            body = body + "\n" + replyQuoteAuthorView.getText() + "\n" + replyQuoteBodyView.getText();
        }
        String subject = String.format("Re:%s", SafeGetter.getSafely(new SafeGetter.StringSupplier() {
            @Override
            public String get() {
                return article.getSubject();
            }
        }));
        if (SafeGetter.getSafely(new SafeGetter.StringSupplier() {
            @Override
            public String get() {
                return article.getSubject();
            }
        }).startsWith("Re")) {
            subject = SafeGetter.getSafely(new SafeGetter.StringSupplier() {
                @Override
                public String get() {
                    return article.getSubject();
                }
            });
        }
        if (this.draft == null) {
            this.draft = new ExpDraftDto();
            this.draft.setId("");
        }
        this.draft.setBody(body);
        draft.setSubject(subject);
        draft.setReplyId(replyId);
        draft.setToken(uploadToken);
        draft.setBoardId(article.getBoardId());
        KLog.logDebug(body);
        KLog.logDebug(subject);
    }

    /**
     * Undoes registerLayoutListener after a publish attempt ends in failure or a non-success code.
     */
    private void enablePublish() {
        publishBtn.setEnabled(true);
        publishBtn.setBgColor(getResources().getColor(R.color.mainColor));
    }

    // Builds one [upload=n][/upload] tag per image
    private String buildUploadTags(List<Image> list) {
        String result = "";
        if (CollectionUtils.isNotEmpty(list)) {
            result += "\n";
            for (int i = 0; i < list.size(); i++) {
                result += "[upload=" + (i + 1) + "][/upload]";
            }
        }
        return result;
    }

    private void initSigner() {
        // The verifier is tied to this activity and released in onDestroy.
        signer = new CaptchaVerifier(this, "YOUR_CAPTCHA_APP_ID");
    }

    /**
     * Looks up a board by name and shows its title, or an empty label when the response has no
     * board. A failure is only logged.
     */
    private void loadBoardByName(String boardName) {
        Parameter parameters = new Parameter();
        parameters.put("name", boardName);
        ApiExecutor.get(ApiRequests.normalizeUrl("/board/findByName"), parameters, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                board = apiResult.getData("board", ExpBoardDto.class);
                selectBoardBtn.setText(board == null ? "" : board.getTitle());
            }

            @Override
            public void fail(String text) {
                Logger.logInfo(getActivityName(), "查询版面失败：" + text);
            }
        });
    }

    /**
     * Greys out and disables the publish button for the duration of a publish attempt.
     */
    private void registerLayoutListener() {
        publishBtn.setEnabled(false);
        publishBtn.setBgColor(getResources().getColor(R.color.tipTextColor));
    }

    /**
     * Entry point of publishing. Blank content or a missing article shows a toast and stops before
     * anything is sent. Focus moves to llFocus, the button is disabled, and new images are
     * uploaded. Only after that are the draft fields filled and the publish check run. An upload
     * error restores the button.
     */
    public void setupKeyboardListener() {
        if (StringUtils.isBlank(richEditor.getContent())) {
            showShortToast("请填写内容");
            return;
        }

        if (article == null) {
            showShortToast("查询文章失败，请稍后重试");
            return;
        }

        if (publishing) {
            return;
        }
        llFocus.setFocusable(true);
        llFocus.setFocusableInTouchMode(true);
        llFocus.requestFocus();
        registerLayoutListener();
        showLoadingDialogDelayed(0);
        uploadNewImages(new ProgressCallback<UploadResult>() {
            @Override
            public void onSuccess(UploadResult result) {
                updateDraftWithQuote();
                checkPublishThenSubmit(result);
            }

            @Override
            public void onError(String errmsg) {
                showShortToast(errmsg);
                dismissLoadingDialog();
                enablePublish();
            }

            @Override
            public void onProgress(int curr, int total) {

            }
        });
    }

    /**
     * Replaces the grid with server previews. The private url becomes both path and url, and the
     * name is kept so removal can delete the file. A null or empty list leaves an empty grid.
     */
    private void showPreviews(List<ExpPreviewDto> previewDtos) {
        imageList.clear();
        if (CollectionUtils.isNotEmpty(previewDtos)) {
            for (ExpPreviewDto dto : previewDtos) {
                Image image = new Image();
                image.setLocalPath(dto.getPrivateUrl());
                image.setUrl(dto.getPrivateUrl());
                image.setName(dto.getName());
                imageList.add(image);
            }
        }
        imageAdapter.setImages(imageList);
    }

    /**
     * Records changes the editor comparison cannot see. The picker sets it when images are added,
     * and so does a full draft box. A successful save or reply clears it.
     */
    private boolean draftChanged = false;

    @Override
    public void goBack() {
        // With unsaved changes, a non-cancelable dialog offers to save; confirming saves with
        // exitAfterSave set, and declining closes without saving.
        if (hasUnsavedChanges()) {
            ConfirmDialog.ConfirmDialogBuilder.with(this)
                    .setMessage("是否将当前内容保存为草稿？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                            exitAfterSave = true;
                            saveDraft();
                            return true;
                        }
                    })
                    .setNegativeListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                            finish();
                            return true;
                        }
                    })
                    .setCancelable(false)
                    .build()
                    .show();
        } else {
            super.goBack();
        }
    }

    /**
     * Forwards the parsed draft, which may be null, or the error text to the caller's callback.
     */
    private void loadDraft(String draftId, final ProgressCallback<ExpDraftDto> callback) {
        Parameter params = new Parameter();
        ApiExecutor.get(String.format("/draft/getdraft/%s", draftId), params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                ExpDraftDto draft = apiResult.format(ExpDraftDto.class);
                callback.onSuccess(draft);
            }

            @Override
            public void fail(String text) {
                callback.onError(text);
            }
        });
    }

    /**
     * Sends the names as a JSON list in a DELETE request under the current uploadToken. The
     * outcome is ignored, and the grid has already dropped the images either way.
     */
    private void deleteRemoteFiles(List<String> remoteUrls) {
        Parameter params = new Parameter();
        params.asList(remoteUrls);
        params.jsonRequest();
        ApiExecutor.delete(String.format("/file/delete/%s", uploadToken), params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {

            }

            @Override
            public void fail(String text) {

            }
        });
    }

    // Uploads images not yet on the server, fetching an upload token first if needed
    private void uploadNewImages(ProgressCallback<UploadResult> callback) {
        if (CollectionUtils.isNotEmpty(imageList)) {
            final Parameter params = new Parameter();
            boolean hasNewImage = false;
            List<String> imageUrls = CollectionUtils.toList();
            for (Image image : imageList) {
                String localPath = image.getLocalPath();
                if (localPath.startsWith("http")) {
                    imageUrls.add(image.getName());
                } else {
                    KLog.logDebug(localPath);
                    File upload = MediaFileUtils.isGifFile(new File(localPath))
                            ? new File(localPath)
                            : ImageUtils.saveUploadImage(localPath, 200);
                    if (upload == null) {
                        callback.onError("上传图片失败");
                        return;
                    }
                    params.addAttachment(upload, "files");
                    hasNewImage = true;
                }
            }
            if (!hasNewImage) {
                callback.onSuccess(new ReplyActivity.UploadResult(uploadToken, new ArrayList<ExpPreviewDto>()));
            } else {
                // The supplier issues blocking requests in order: a token fetch if needed, then
                // the upload. Its UploadResult goes to the Callback2. Unlike uploadImages, this
                // path leaves the grid as it is.
                ApiExecutor.runAsync(new ApiExecutor.Supplier<UploadResult>() {
                    @Override
                    public UploadResult run() {
                        String token = uploadToken;
                        // Edit mode without a token fetches the token of the article's file set. A
                        // new reply without one asks for a fresh token and gives up with null if
                        // none comes back.
                        if (TextUtils.isEmpty(uploadToken) && isUpdate) {
                            Parameter params = new Parameter().add("token", getApp().getLoginUser().getExtToken());
                            params.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                            ApiResult reuslt = ApiRequests.requestApi(String.format("/topic/%s/files/load", replyId), params, "GET");
                            ApiClient.decodeResultData(reuslt);
                            uploadToken = reuslt.getData("data", String.class, "");
                        }

                        if (TextUtils.isEmpty(uploadToken) && !isUpdate && TextUtils.isEmpty(token)) {
                            Parameter params = new Parameter().add("token", getApp().getLoginUser().getExtToken());
                            params.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                            ApiResult reuslt = ApiRequests.requestApi("/file/token", params, "GET");
                            ApiClient.decodeResultData(reuslt);
                            token = reuslt.getData("data", String.class, "");
                            uploadToken = token;
                            if (TextUtils.isEmpty(token)) {
                                return null;
                            }
                        }
                        params.add("token", getApp().getLoginUser().getExtToken());
                        params.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                        ApiResult reuslt1 = ApiRequests.requestApi(String.format("/file/upload/%s/%s", article.getBoardId(), uploadToken), params, "UPLOAD");
                        ApiClient.decodeResultData(reuslt1);
                        List<ExpPreviewDto> previews = reuslt1.getDataAsList("list", ExpPreviewDto.class);
                        for (ExpPreviewDto preview : previews) {
                            KLog.logDebug(preview.toString());
                        }
                        return new UploadResult(uploadToken, previews);
                    }
                }, new ApiExecutor.Callback2<UploadResult>() {
                    @Override
                    public void success(UploadResult data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void fail(String msg) {
                        callback.onError("上传图片失败");
                    }
                });
            }
        } else {
            callback.onSuccess(null);
        }
    }

    // Uploads local images for a draft and refreshes the previews afterwards
    private void uploadImages(ProgressCallback<UploadResult> callback) {
        if (CollectionUtils.isNotEmpty(imageList)) {
            final Parameter params = new Parameter();
            boolean hasNewImage = false;
            List<String> imageUrls = CollectionUtils.toList();
            for (Image image : imageList) {
                String localPath = image.getLocalPath();
                if (localPath.startsWith("http")) {
                    imageUrls.add(image.getName());
                } else {
                    File upload = MediaFileUtils.isGifFile(new File(localPath))
                            ? new File(localPath)
                            : ImageUtils.saveUploadImage(localPath, 200);
                    if (upload == null) {
                        callback.onError("上传图片失败");
                        return;
                    }
                    params.addAttachment(upload, "files");
                    hasNewImage = true;
                }
            }
            if (!hasNewImage) {
                callback.onSuccess(new ReplyActivity.UploadResult(uploadToken, new ArrayList<ExpPreviewDto>()));
            } else {
                ApiExecutor.runAsync(new ApiExecutor.Supplier<UploadResult>() {
                    @Override
                    public UploadResult run() {
                        String token = uploadToken;
                        if (TextUtils.isEmpty(token)) {
                            Parameter params = new Parameter().add("token", getApp().getLoginUser().getExtToken());
                            params.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                            ApiResult reuslt = ApiRequests.requestApi("/file/token", params, "GET");
                            ApiClient.decodeResultData(reuslt);
                            token = reuslt.getData("data", String.class, "");
                            uploadToken = token;
                            if (TextUtils.isEmpty(token)) {
                                return null;
                            }
                        }
                        params.add("token", getApp().getLoginUser().getExtToken());
                        params.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                        ApiResult reuslt2 = ApiRequests.requestApi(String.format("/file/upload/%s/%s", article.getBoardId(), token), params, "UPLOAD");
                        ApiClient.decodeResultData(reuslt2);
                        List<ExpPreviewDto> previews = reuslt2.getDataAsList("list", ExpPreviewDto.class);
                        for (ExpPreviewDto preview : previews) {
                            KLog.logDebug(preview.toString());
                        }
                        return new UploadResult(token, previews);
                    }
                }, new ApiExecutor.Callback2<UploadResult>() {
                    @Override
                    public void success(UploadResult data) {
                        showPreviews(data.previews);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void fail(String msg) {
                        callback.onError("上传图片失败");
                    }
                });
            }
        } else {
            callback.onSuccess(null);
        }
    }

    private void checkPublishThenSubmit(UploadResult result) {
        if (result != null) {
            uploadToken = result.getToken();
        }
        ApiExecutor.get("/topic/publish/check", new Parameter(), new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                // The check's code is read as a Double, defaulting to -1.
                int code = apiResult.getData("code", Double.class, -1d).intValue();
                // Code 3 requires captcha verification before submitting
                if (code == 3) {
                    verifyThenSubmit();
                } else {
                    if (isUpdate) {
                        updateArticle();
                    } else {
                        submitReply();
                    }
                }
            }

            // A failed check still submits directly, without captcha verification.
            @Override
            public void fail(String text) {
                if (isUpdate) {
                    updateArticle();
                } else {
                    submitReply();
                }
            }
        });
    }

    /**
     * Carries the token the upload went under and the previews the server returned. previews is
     * empty when nothing new was uploaded.
     */
    public static class UploadResult {
        private String token;
        private List<ExpPreviewDto> previews;

        public UploadResult(String token, List<ExpPreviewDto> previews) {
            this.token = token;
            this.previews = previews;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<ExpPreviewDto> getPreviews() {
            return previews;
        }

        public void setPreviews(List<ExpPreviewDto> previews) {
            this.previews = previews;
        }
    }
}
