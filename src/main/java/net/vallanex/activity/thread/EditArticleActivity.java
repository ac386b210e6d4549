/*
 * Screen for editing an existing article. On creation it reads the article id and reply flags from
 * the intent, requests an upload token and the article, and fills the subject, rich-text body,
 * quoted reply and attachment lists once the article arrives. Photos are managed through a picker
 * whose result is compared with photoAttachments, and any removed photo that has a URL is deleted
 * on the server. Publishing validates the input, then chains uploadAttachments, fillDraft and
 * updateArticle, while isPublishing and the publish button state block repeats until a success or
 * error re-enables the button.
 */
package net.vallanex.activity.thread;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.wax911.emojify.parser.EmojiParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.application.App;
import net.vallanex.callback.ProgressCallback;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.common.adapter.PhotoGridAdapter;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ImageUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.support.Parameter;
import net.vallanex.support.dto.DraftDTO;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpPreviewDto;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.image.callback.DefaultGalleryListener;
import net.vallanex.view.image.callback.GalleryListener;
import net.vallanex.view.image.glide.GlideGalleryLoader;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.richtext.RichTextEditor;
import net.vallanex.callback.EventReceiver;

@TypeMarker
public class EditArticleActivity extends ListenerKeyboardActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the article id to edit and the reply flag; ARTICLE_ID_EXTRA is also
     * the key for the id sent back in the result intent.
     */
    public static final String ARTICLE_ID_EXTRA = "articleId";
    public static final String REPLY_EXTRA = "reply";
    @Bind(R.id.close_btn)
    View backBtnView;
    @Bind(R.id.publish_btn)
    EllipseTexView publishBtn;
    @Bind(R.id.subject_view)
    EditText subjectView;
    @Bind(R.id.subject_counter_view)
    TextView subjectCounter;
    @Bind(R.id.publish_activity_rich_editor)
    RichTextEditor richEditor;
    @Bind(R.id.select_board_view)
    TextView selectBoardBtn;
    @Bind(R.id.save_draft_full)
    View saveDraftFull;
    @Bind(R.id.save_draft_rl)
    View saveDraftRl;
    @Bind(R.id.reply_quote_container)
    View replyQuoteViewContainer;
    @Bind(R.id.reply_quote_author)
    TextView replyQuoteAuthorView;
    @Bind(R.id.reply_quote_body)
    TextView replyQuoteBodyView;
    @Bind(R.id.select_result_photo_show)
    RecyclerView photoListView;
    @Bind(R.id.article_file_list)
    RecyclerView fileListView;
    /**
     * Token naming this article's server-side file set. The files/load request in init fills it,
     * or uploadAttachments fetches it on the worker thread if it is still empty, and it appears in
     * both the upload and delete URLs.
     */
    private String uploadToken;
    private GalleryOptions imagePicker;
    private PhotoGridAdapter photoAdapter;
    /**
     * Picked and loaded images. An entry with a URL is already on the server, while an entry with
     * only a local path is new and gets uploaded on publish.
     */
    private List<ExpAttachmentDto> photoAttachments = new ArrayList<>();
    /**
     * Non-image attachments from the loaded article, shown by fileAdapter.
     */
    private List<ExpAttachmentDto> fileAttachments = new ArrayList<>();
    private AttachmentAdapter fileAdapter;
    private DraftDTO draft;
    /**
     * Set when a publish attempt starts and cleared by enablePublishButton or a failed validation,
     * so repeat taps are ignored while an attempt runs.
     */
    private boolean isPublishing = false;
    private GalleryListener imageSelectListener = new DefaultGalleryListener() {
        // Reconciles photoAttachments with the picker's full selection. Example: the list holds A
        // (with URL) and B, and the picker returns [B, C]. A is dropped and passed to
        // deleteAttachments, B stays unchanged, and a new entry holding only local path C is
        // appended. The adapter is then refreshed from the list.
        @Override
        public void onSuccess(List<String> photos) {
            List<ExpAttachmentDto> removed = new ArrayList<>();
            for (Iterator<ExpAttachmentDto> iterator = photoAttachments.iterator(); iterator.hasNext(); ) {
                ExpAttachmentDto dto = iterator.next();
                if (!photos.contains(dto.getLocalPath())) {
                    iterator.remove();
                    if (!TextUtils.isEmpty(dto.getUrl())) {
                        removed.add(dto);
                    }
                }
            }

            // Removed photos that were never uploaded have no URL and need no server call; an
            // empty array makes deleteAttachments return at once.
            deleteAttachments(removed.toArray(new ExpAttachmentDto[0]));

            List<String> added = new ArrayList<>();

            for (String photo : photos) {
                if (!ExpAttachmentDto.listContainPath(photoAttachments, photo)) {
                    added.add(photo);
                }
            }

            for (String path : added) {
                ExpAttachmentDto dto = new ExpAttachmentDto();
                dto.setLocalPath(path);
                photoAttachments.add(dto);
            }
            photoAdapter.setImages(ExpAttachmentDto.toImages(photoAttachments));
        }
    };
    private String articleId;
    private boolean isReply;
    private ExpArticleDto article;
    /**
     * Defaults to true, which hides the quoted block; only an intent carrying replyTopic false
     * lets fillArticleData show it.
     */
    private boolean replyTopic = true;
    /**
     * Request code shared by every permission request here and matched in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 8;


    /**
     * Ends a publish attempt: clears isPublishing and restores the enabled button in the main
     * color, undoing registerLayoutListener.
     */
    private void enablePublishButton() {
        isPublishing = false;
        publishBtn.setEnabled(true);
        publishBtn.setBgColor(getResources().getColor(R.color.mainColor));
    }

    /**
     * Local paths of all photo entries in list order; for loaded images this is the CDN URL,
     * because fillArticleData copies it into localPath.
     */
    private List<String> getLocalPaths() {
        List<String> paths = new ArrayList<>();
        for (ExpAttachmentDto dto : photoAttachments) {
            paths.add(dto.getLocalPath());
        }
        return paths;
    }

    /**
     * Builds the picker options once, allowing up to 9 selected images and cropping; the selected
     * paths are rebuilt from photoAttachments before each opening.
     */
    private void initImagePicker() {
        imagePicker = new GalleryOptions.Builder()
                .setImageLoader(new GlideGalleryLoader())
                .setCallback(imageSelectListener)
                .setTitle("net.vallanex.fileprovider")
                .setSelectedPaths(getLocalPaths())
                .setMultiSelectWithMaxCount(true, 9)
                .setCrop(true)
                .setSavePath("/Gallery/Pictures")
                .build();
    }

    /**
     * The picker opens only when both storage read and camera are granted. Missing permissions are
     * requested, and onRequestPermissionsResult points the user to system settings for any denial.
     */
    private void requestPhotoPermissions() {
        boolean readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED;

        if (readPermission) {
            if (cameraPermission) {
                // 已经拿到动态权限
                imagePicker = imagePicker.getBuilder()
                        .setSelectedPaths(getLocalPaths())
                        .build();
                // The options are rebuilt so the picker opens with the current photos preselected,
                // and its result goes to imageSelectListener.
                ImagePickerLauncher.getInstance().setOptions(imagePicker).open(this);
            } else {
                // Only the missing permission is requested; the picker then opens from
                // onRequestPermissionsResult once it is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
            }
        } else if (cameraPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        } else {
            // When both permissions are missing, one request covers them.
            // The answer arrives in onRequestPermissionsResult under permissionRequestCode.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
        }
    }

    /**
     * Binds views, wires click listeners and both adapters, then calls fillArticleData, which
     * returns at once if the article has not loaded yet. The subject field gets focus with the
     * cursor at its end.
     */
    private void setupViews() {
        ButterKnife.bind(this);
        backBtnView.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        saveDraftRl.setVisibility(View.GONE);
        saveDraftRl.setOnClickListener(this);
        photoAdapter = new PhotoGridAdapter(this, ExpAttachmentDto.toImages(photoAttachments));
        photoAdapter.setOnDeleteListener(new PhotoGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The entry leaves the list before the adapter is refreshed, and only an entry
                // with a URL, one already on the server, is deleted remotely.
                ExpAttachmentDto dto = photoAttachments.remove(position);
                photoAdapter.setImages(ExpAttachmentDto.toImages(photoAttachments));
                if (!TextUtils.isEmpty(dto.getUrl())) {
                    deleteAttachments(dto);
                }
            }
        });

        photoAdapter.setOnAddClickListener(new PhotoGridAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                onAddPhotoClick();
            }
        });
        photoListView.setAdapter(photoAdapter);
        fileAdapter = new AttachmentAdapter();
        fileListView.setAdapter(fileAdapter);
        fillArticleData();
        subjectView.setFocusable(true);
        subjectView.setFocusableInTouchMode(true);
        subjectView.requestFocus();
        subjectView.setSelection(subjectView.getText().length());
        subjectView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 29; a five-character subject shows 5/29.
                subjectCounter.setText(s.toString().length() + "/29");
            }
        });
    }

    /**
     * Posts the draft that fillDraft built, so fillDraft must have run and article must be loaded.
     * The saved signature is appended to the body, and the same body plus signature goes into the
     * event bundle.
     */
    private void updateArticle() {
        String subject = draft.getSubject();
        String body = draft.getContent();
        String signature = getApp().getSignature();
        Parameter param = new Parameter();
        param.add("subject", subject)
                .add("body", body + signature)
                .add("uploadToken", uploadToken)
                .add("articleId", articleId);
        ApiExecutor.post2("/topic/updateArticle", param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                hideLoading();
                enablePublishButton();
                // A missing code reads as -99; any code other than 1 counts as failure and leaves
                // the screen open with the button re-enabled.
                int success = apiResult.getData("code", Integer.class, -99);
                if (success != 1) {
                    showToast("修改失败");
                    return;
                }
                showToast("修改成功");
                Bundle param = new Bundle();
                param.putString("topicId", article.getTopicId());
                param.putString("articleId", articleId);
                param.putString("subject", subject);
                param.putString("body", body + signature);
                // The edit event is posted only for non-reply articles, but the caller gets
                // RESULT_OK with the article id on every successful update.
                if (!isReply) {
                    getApp().postEvent(EventReceiver.EDIT_ARTICLE_SUCCESS, param);
                }
                Intent data = new Intent();
                data.putExtra(ARTICLE_ID_EXTRA, articleId);
                EditArticleActivity.this.setResult(RESULT_OK, data);
                closeActivity();
            }

            @Override
            public void fail(String message) {
                Logger.logInfo(getLogTag(), "richContent=上传失败" + message);
                hideLoading();
                enablePublishButton();
                showToast(message);
            }
        });
    }

    /**
     * Fills the views from article and sorts its attachments, doing nothing while article is null.
     * The body is emoji-decoded and cleaned, then split into the main text for the editor and any
     * quoted lines with their author.
     */
    private void fillArticleData() {
        if (article == null) return;
        Parameter p = new Parameter();
        p.put("name", article.getBoard().getName());

        selectBoardBtn.setText(article.getBoard().getTitle());

        subjectView.setText(EmojiParser.INSTANCE.parseToUnicode(article.getSubject()));
        String rawBody = EmojiParser.INSTANCE.parseToUnicode(article.getBody());
        String body;

        body = TextUtil.cleanContent(rawBody, true);
        String mainBody = TextUtil.getBodyText(body);
        richEditor.setContent(mainBody);

        String id = TextUtil.getAuthorFromBody(body);
        String quote = TextUtil.getQuotedLines(body);
        String qh = String.format("【 在 %s 的大作中提到: 】", id);
        // The quote block appears only when the body has quoted lines and replyTopic is false;
        // fillDraft later appends the visible quote back onto the content.
        if (!TextUtils.isEmpty(quote) && !replyTopic) {
            replyQuoteViewContainer.setVisibility(View.VISIBLE);
            replyQuoteAuthorView.setText(Html.fromHtml(qh));
            replyQuoteBodyView.setText(quote);
        } else {
            replyQuoteViewContainer.setVisibility(View.GONE);
        }

        if (CollectionUtils.isNotEmpty(article.getAttachments())) {
            getLogTag();
            String msg = "article.getAttachments()" + SerializeUtil.toJson(article.getAttachments());
            for (ExpAttachmentDto dto : article.getAttachments()) {
                // Only attachments with status 0 are shown. Images take their CDN URL as both url
                // and local path, so they count as already uploaded, and uploadAttachments skips
                // them when that path starts with http.
                if (dto.getStatus() != null && dto.getStatus() == 0) {
                    if (dto.isImage()) {
                        dto.setUrl(dto.getCdnUrl());
                        dto.setLocalPath(dto.getCdnUrl());
                        photoAttachments.add(dto);
                    } else {
                        fileAttachments.add(dto);
                    }
                }
            }
        }
        fileAdapter.notifyDataSetChanged();
        photoAdapter.setImages(ExpAttachmentDto.toImages(photoAttachments));
    }

    private void onAddPhotoClick() {
        requestPhotoPermissions();
    }

    /**
     * Reads the intent, then starts two independent requests: one for the upload token and one for
     * the article, whose callback calls fillArticleData. Neither is awaited, so a publish before
     * the article arrives stops at the null check in setupKeyboardListener.
     */
    private void init() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra(ARTICLE_ID_EXTRA);
        isReply = intent.getBooleanExtra(REPLY_EXTRA, false);
        replyTopic = intent.getBooleanExtra("replyTopic", true);
        ApiExecutor.get(String.format("/topic/%s/files/load", articleId), new Parameter(), new ApiExecutor.DefaultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                uploadToken = apiResult.getData("data", String.class);
                Logger.logWarn(getLogTag(), "获取文章token============%s", uploadToken);
            }
        });
        ApiExecutor.get(ApiRequests.normalizeUrl(String.format("/topic/article/%s", articleId)), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                article = apiResult.format(ExpArticleDto.class);
                fillArticleData();
            }

            @Override
            public void fail(String message) {
                showToast(message);
                Logger.logInfo(getLogTag(), message);
            }
        });
        initImagePicker();
    }

    private void registerLayoutListener() {
        publishBtn.setEnabled(false);
        publishBtn.setBgColor(getResources().getColor(R.color.tipTextColor));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_publish_article;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.publish_btn:
                // ClickThrottle decides whether this tap is acted on; setupKeyboardListener starts
                // the publish flow.
                if (ClickThrottle.isClickAllowed(R.id.publish_btn)) {
                    setupKeyboardListener();
                }
                break;
        }
    }


    /**
     * init runs before setupViews, so articleId, the reply flags and the picker options are set
     * before views are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty result, as Android returns for an interrupted request, counts as not
            // granted.
            boolean granted = grantResults.length > 0;

            for (int i = 0; i < permissions.length; i++) {
                // Each denied permission gets its own toast pointing to system settings, and the
                // picker opens only if every requested permission was granted.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        showToast("请在 设置-应用管理 中开启此应用的相机授权。");
                    }
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                }
            }
            if (granted) {
                imagePicker = imagePicker.getBuilder()
                        .setSelectedPaths(getLocalPaths())
                        .build();
                ImagePickerLauncher.getInstance().setOptions(imagePicker).open(this);
            }
        }
    }

    /**
     * Rejects a second run while isPublishing is set and requires a non-blank subject and a loaded
     * article. It then disables the button, shows loading, uploads new photos, builds the draft
     * from the returned previews and posts the update. Each failure path shown here clears
     * isPublishing again.
     */
    public void setupKeyboardListener() {
        if (isPublishing) return;
        isPublishing = true;
        if (StringUtils.isBlank((CharSequence) subjectView.getText().toString())) {
            isPublishing = false;
            showToast("请填写主题");
            return;
        }
        if (article == null) {
            isPublishing = false;
            showToast("修改失败");
            return;
        }
        registerLayoutListener();
        showLoading();
        // 上传图片
        uploadAttachments(new ProgressCallback<List<ExpPreviewDto>>() {
            @Override
            public void onSuccess(List<ExpPreviewDto> data) {
                fillDraft(data);
                updateArticle();
            }

            @Override
            public void onError(String error) {
                showToast(error);
                hideLoading();
                enablePublishButton();
            }

            @Override
            public void onProgress(int progress, int fullLength) {

            }
        });

    }

    /**
     * 删除附件
     */
    private void deleteAttachments(final ExpAttachmentDto... dtos) {
        if (dtos.length == 0) return;
        Parameter tmp = new Parameter();
        List<Object> files = CollectionUtils.toList();
        for (ExpAttachmentDto dto : dtos) {
            files.add(dto.getName());
        }
        tmp.asList(files);
        tmp.jsonRequest();
        showLoading();
        ApiExecutor.delete(String.format("/file/delete/%s", uploadToken), tmp, new ApiExecutor.DefaultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                hideLoading();
                Logger.logWarn(getLogTag(), "删除文章附件=================%s", apiResult.getData());
            }

            @Override
            public void fail(String message) {
                hideLoading();
                showToast("error");
            }
        });
    }

    /**
     * 填充草稿内容
     */
    private void fillDraft(List<ExpPreviewDto> data) {
        String content = richEditor.getContent();
        if (replyQuoteViewContainer.getVisibility() == View.VISIBLE) {
            content += "\n" + replyQuoteAuthorView.getText() + "\n" + replyQuoteBodyView.getText();
        }
        String subject = subjectView.getText().toString();
        if (draft == null) {
            draft = new DraftDTO();
        }
        draft.setUserId(getApp().getLoginUser().getUserId());
        draft.setContent(content);
        draft.setSubject(subject);
        draft.setType("1");
        // If article has no board, the board fields keep whatever draft held before.
        if (this.article.getBoard() != null) {
            draft.setBoardId(this.article.getBoard().getName());
            draft.setBoardName(this.article.getBoard().getTitle());
            draft.setExpBoardId(this.article.getBoard().getId());
        }
        String attachments = "";
        if (CollectionUtils.isNotEmpty(data)) {
            for (ExpPreviewDto dto : data) {
                attachments += "," + dto.getPrivateUrl();
            }
            attachments = attachments.substring(1);
        }
        draft.setAttachments(attachments);
    }

    /**
     * 上传附件
     */
    private void uploadAttachments(final ProgressCallback<List<ExpPreviewDto>> callback) {
        final Parameter params = new Parameter();
        boolean hasUpload = false;
        for (ExpAttachmentDto dto : photoAttachments) {
            String localPath = dto.getLocalPath();
            // Blank paths and http addresses, meaning photos already on the server, are skipped.
            if (!StringUtils.isNotBlank((CharSequence) localPath) || localPath.startsWith("http")) {
                continue;
            }
            hasUpload = true;
            // GIFs are sent unchanged, while other images go through ImageUtils.saveUploadImage; a
            // null result there stops the whole upload before any request is sent.
            if (MediaFileUtils.isGifFile(new File(localPath))) {
                params.addAttachment(new File(localPath), "files");
            } else {
                File upload = ImageUtils.saveUploadImage(localPath, 200);
                if (upload == null) {
                    callback.onError("上传图片失败");
                    return;
                }
                params.addAttachment(upload, "files");
            }
        }
        if (!hasUpload) {
            callback.onSuccess(new ArrayList<ExpPreviewDto>());
            return;
        }
        ApiExecutor.runAsync(new ApiExecutor.Supplier<List<ExpPreviewDto>>() {
            @Override
            public List<ExpPreviewDto> run() {
                // The token request from init may not have returned yet, so in that case the token
                // is fetched here synchronously before the upload.
                if (TextUtils.isEmpty(uploadToken)) {
                    Parameter tmp1 = new Parameter().add("token", getApp().getLoginUser().getExtToken());
                    tmp1.setSignatureString("YOUR_API_SIGNATURE");
                    ApiResult result1 = ApiRequests.requestApi(String.format("/topic/%s/files/load", articleId), tmp1, "GET");
                    ApiClient.decodeResultData(result1);
                    uploadToken = result1.getData("data", String.class, "");
                }
                params.add("token", App.getInstance().getLoginUser().getExtToken());
                params.setSignatureString("YOUR_API_SIGNATURE");
                // The upload address combines the article's board id and the token.
                String url = String.format("/file/upload/%s/%s", article.getBoardId(), uploadToken);
                Logger.logDebug(getLogTag(), url);
                ApiResult result = ApiRequests.requestApi(url, params, "UPLOAD");
                ApiClient.decodeResultData(result);
                return result.getDataAsList("data", ExpPreviewDto.class);
            }
        }, new ApiExecutor.Callback2<List<ExpPreviewDto>>() {
            @Override
            public void success(List<ExpPreviewDto> result) {
                callback.onSuccess(result);
            }

            // The caller's onError also shows the error and re-enables publishing.
            @Override
            public void fail(String error) {
                showToast("上传图片失败");
                callback.onError("上传图片失败");

            }
        });
    }

    /**
     * 附件列表适配器
     */
    class AttachmentAdapter extends SafeRefreshAdapter<RecyclerView.ViewHolder> {

        /**
         * The adapter reads fileAttachments directly, so the list must change before any notify
         * call.
         */
        @Override
        public RecyclerView getRecyclerView() {
            return fileListView;
        }

        @Override
        public int getItemCount() {
            return fileAttachments.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
            viewHolder.bindAttachment(fileAttachments.get(position));
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind, because earlier
                    // removals shift items; NO_POSITION means the holder is no longer bound to an
                    // item.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // This updates only the local list and view; no server request is made for
                    // file attachments.
                    fileAttachments.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EditArticleActivity.this).inflate(R.layout.item_article_attachment, parent, false);
            return new AttachmentViewHolder(view);
        }

        public class AttachmentViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            FontIconView iconView;

            public AttachmentViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text_view);
                iconView = (FontIconView) itemView.findViewById(R.id.icon_view);
            }

            public void bindAttachment(ExpAttachmentDto dto) {
                textView.setText(dto.getName());
            }
        }
    }

}
