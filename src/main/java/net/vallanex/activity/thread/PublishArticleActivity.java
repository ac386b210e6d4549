/*
 * Screen state lives in imageList, uploadToken, boardId and draft, and every path reads these
 * fields. The picker and delete callbacks edit imageList, while loadBoardByName, loadDraft and
 * onActivityResult set boardId. uploadImages fills uploadToken and puts server previews into
 * imageList. Both publish and saveDraft start with uploadImages, so /topic/publish and /draft/save
 * are only called after the images are uploaded. The publishing flag keeps one publish running at
 * a time, exitAfterSave links the save choice in goBack to finishing after saveDraft answers, and
 * hasUnsavedChanges compares the fields with the draft baseline kept by loadDraft and saveDraft.
 */
package net.vallanex.activity.thread;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.mine.MineDraftActivity;
import net.vallanex.callback.ProgressCallback;
import net.vallanex.callback.ResultCallback;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.common.adapter.PhotoGridAdapter;
import net.vallanex.entity.Image;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpDraftDto;
import net.vallanex.support.expDto.ExpPreviewDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CaptchaVerifier;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ImageUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.image.callback.DefaultGalleryListener;
import net.vallanex.view.image.callback.GalleryListener;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.image.glide.GlideGalleryLoader;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.richtext.RichTextEditor;
import net.vallanex.dialog.ConfirmDialog;

/**
 * Screen for publishing a new topic: subject, rich body and up to 9 images, on the board passed in
 * (by name) or chosen through SelectBoardActivity, optionally starting from a saved draft
 * (draftId). Publishing runs as in ReplyActivity: upload new images, check whether publishing
 * needs a captcha, then post the topic.
 */
public class PublishArticleActivity extends ListenerKeyboardActivity implements View.OnClickListener {

    /**
     * These intent extras are read by init. When a draft id is present, the board name extra is
     * ignored.
     */
    public static final String EXTRA_BOARD_NAME = "boardName";
    public static final String EXTRA_DRAFT_ID = "draftId";

    /**
     * Request code for SelectBoardActivity, matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_BOARD = 601;

    View backBtnView;
    EllipseTexView publishBtn;
    EditText subjectView;
    TextView subjectCounter;
    RichTextEditor richEditor;
    TextView selectBoardBtn;
    View saveDraftFull;
    View saveDraftRl;
    View replyQuoteContainer;
    RecyclerView recyclerView;

    private GalleryOptions galleryOptions;
    /**
     * Request code used by checkPermissionAndPickImage and matched again in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 8;
    /**
     * Shared with the grid adapter. An entry whose localPath starts with "http" is already on the
     * server; any other entry is a local file still to upload.
     */
    private List<Image> imageList = new ArrayList<>();
    /**
     * The adapter is built on the same imageList object, yet each change still calls setImages so
     * the grid redraws.
     */
    private PhotoGridAdapter imageAdapter;
    /**
     * Groups uploaded files on the server; it comes from the draft or is fetched from /file/token
     * on the first upload.
     */
    private String uploadToken;
    /**
     * draftId is the extra exactly as passed. The draft field holds what the server returned, and
     * later what saveDraft stored, and it serves as the unsaved-changes baseline and the source of
     * the draft id sent on publish.
     */
    private String draftId;
    private ExpDraftDto draft;
    /**
     * The board's id (its "expId"): it goes into the upload URL and the publish request. Empty until
     * a board is known.
     */
    private String boardId;
    /**
     * This flag is true from disablePublish until enablePublish, and publish returns early while
     * it is set.
     */
    private boolean publishing = false;
    /**
     * Set by image picks and kept when the draft box is full, so leaving still asks to save.
     */
    private boolean draftChanged = false;
    /**
     * Set by the "save" choice in goBack, so a successful save also finishes the screen.
     */
    private boolean exitAfterSave = false;
    /**
     * Captcha token set by verifyThenSubmit. Nothing clears it, so once set it goes with every
     * later submit from this screen.
     */
    private String signature;
    private CaptchaVerifier signer;

    /**
     * The picker returns the whole selection: entries missing from it are dropped (and deleted
     * remotely if already uploaded), new paths are appended.
     */
    private GalleryListener imagePickListener = new DefaultGalleryListener() {
        @Override
        public void onSuccess(List<String> photos) {
            // Removals are collected first and applied in a second loop, so imageList is never
            // changed while it is being iterated.
            List<Image> deleteList = new ArrayList<>();
            for (Image img : imageList) {
                if (!photos.contains(img.getLocalPath())) {
                    deleteList.add(img);
                }
            }
            List<String> deletedRemoteUrls = new ArrayList<>();
            for (Image image : deleteList) {
                imageList.remove(image);
                // Only server images carry a name, which showPreviews sets, so only those are
                // deleted remotely. Local picks simply drop out of the list.
                if (!TextUtils.isEmpty(image.getName())) {
                    deletedRemoteUrls.add(image.getName());
                }
            }
            if (!deletedRemoteUrls.isEmpty()) {
                deleteRemoteFiles(deletedRemoteUrls);
            }
            boolean added = false;
            for (String path : photos) {
                // For example, with imageList [a, b] and photos [b, c], a is removed, c is
                // appended, the list becomes [b, c] and draftChanged turns true.
                if (!Image.listContainPath(imageList, path)) {
                    Image image = new Image();
                    image.setLocalPath(path);
                    imageList.add(image);
                    added = true;
                }
            }
            // An earlier true is kept here. Only a successful save or publish sets draftChanged
            // back to false.
            draftChanged = draftChanged || added || !deleteList.isEmpty();
            imageAdapter.setImages(imageList);
        }
    };

    /**
     * start and startForResult pass only a board name; startWithDraft passes only a draft id, and
     * the board then comes from the draft.
     */
    public static void start(Context context, String boardName) {
        Intent intent = new Intent(context, PublishArticleActivity.class);
        intent.putExtra(EXTRA_BOARD_NAME, boardName);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String boardName, int requestCode) {
        Intent intent = new Intent(activity, PublishArticleActivity.class);
        intent.putExtra(EXTRA_BOARD_NAME, boardName);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithDraft(Activity activity, String draftId) {
        Intent intent = new Intent(activity, PublishArticleActivity.class);
        intent.putExtra(EXTRA_DRAFT_ID, draftId);
        activity.startActivity(intent);
    }

    /**
     * Returns the paths in list order, which the picker receives as its preselection. For uploaded
     * images these paths are the server URLs.
     */
    private List<String> getLocalPaths() {
        List<String> list = new ArrayList<>();
        for (Image image : imageList) {
            list.add(image.getLocalPath());
        }
        return list;
    }

    private void initViews() {
        backBtnView = findViewById(R.id.close_btn);
        publishBtn = (EllipseTexView) findViewById(R.id.publish_btn);
        subjectView = (EditText) findViewById(R.id.subject_view);
        subjectCounter = (TextView) findViewById(R.id.subject_counter_view);
        richEditor = (RichTextEditor) findViewById(R.id.publish_activity_rich_editor);
        selectBoardBtn = (TextView) findViewById(R.id.select_board_view);
        saveDraftFull = findViewById(R.id.save_draft_full);
        saveDraftRl = findViewById(R.id.save_draft_rl);
        replyQuoteContainer = findViewById(R.id.reply_quote_container);
        recyclerView = (RecyclerView) findViewById(R.id.select_result_photo_show);

        // A new topic quotes nothing.
        replyQuoteContainer.setVisibility(View.GONE);
        // The notice stays hidden until the draft count fetched in onResume shows that the box is
        // full.
        saveDraftFull.setVisibility(View.GONE);
        backBtnView.setOnClickListener(this);
        selectBoardBtn.setOnClickListener(this);
        saveDraftRl.setOnClickListener(this);
        subjectView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same counter as EditArticleActivity, e.g. "12/29"; it does not block longer input.
                subjectCounter.setText(s.toString().length() + "/29");
            }
        });
        // Dim publish button and no click handler until the editor holds text, as in ReplyActivity.
        publishBtn.setBgColor(0x4D0097E5);
        richEditor.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    publishBtn.setBgColor(0x4D0097E5);
                    publishBtn.setOnClickListener(null);
                } else {
                    publishBtn.setBgColor(getResources().getColor(R.color.mainColor));
                    publishBtn.setOnClickListener(PublishArticleActivity.this);
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid shows three columns, and its add cell and delete buttons are wired below.
        imageAdapter = new PhotoGridAdapter(this, imageList);
        imageAdapter.setOnDeleteListener(new PhotoGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The image is removed locally first. If it had a server name, the remote file is
                // then deleted under the current uploadToken.
                Image image = imageList.remove(position);
                imageAdapter.setImages(imageList);
                if (!TextUtils.isEmpty(image.getName())) {
                    deleteRemoteFiles(CollectionUtils.singletonList(image.getName()));
                }
            }
        });
        imageAdapter.setOnAddClickListener(new PhotoGridAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                // Every tap on the add cell goes through the permission check again.
                checkPermissionAndPickImage();
            }
        });
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * Without draftId the board comes by name from the intent (an empty name leaves the choice to
     * the user); with draftId subject, body, board, token and images come from the saved draft.
     */
    private void init() {
        // The options are built once with the current selection, which is normally empty at this
        // point. openPicker rebuilds them with fresh paths before each launch. The picker allows
        // up to 9 images plus the camera.
        galleryOptions = new GalleryOptions.Builder()
                .setImageLoader(new GlideGalleryLoader())
                .setCallback(imagePickListener)
                .setTitle("net.vallanex.fileprovider")
                .setSelectedPaths(getLocalPaths())
                .setMultiSelectWithMaxCount(true, 9)
                .setShowCamera(true)
                .setSavePath("/Gallery/Pictures")
                .build();
        draftId = getIntent().getStringExtra(EXTRA_DRAFT_ID);
        // The draft id wins: the board name extra is read only when no draft id was passed.
        if (TextUtils.isEmpty(draftId)) {
            String boardName = getIntent().getStringExtra(EXTRA_BOARD_NAME);
            if (!TextUtils.isEmpty(boardName)) {
                loadBoardByName(boardName);
            }
        } else {
            loadDraft(draftId);
        }
    }

    private void initSigner() {
        // The verifier is created in onCreate, after init, so it exists before any publish, and it
        // is released in onDestroy.
        signer = new CaptchaVerifier(this, "YOUR_CAPTCHA_APP_ID");
    }

    private void loadBoardByName(String boardName) {
        Parameter parameters = new Parameter();
        parameters.put("name", boardName);
        // On success this sets boardId and the button title. A missing board or a failed call
        // leaves boardId empty, and publish then asks the user to choose a board.
        ApiExecutor.get(ApiRequests.normalizeUrl("/board/findByName"), parameters, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                ExpBoardDto board = apiResult.getData("board", ExpBoardDto.class);
                if (board != null) {
                    boardId = board.getId();
                    selectBoardBtn.setText(board.getTitle());
                }
            }

            @Override
            public void fail(String text) {
                Logger.logInfo(getActivityName(), "查询版面失败：" + text);
            }
        });
    }

    private void loadDraft(String draftId) {
        showLoadingDialogDelayed(0);
        // The loading dialog covers the load and is dismissed on both success and failure.
        ApiExecutor.get(String.format("/draft/getdraft/%s", draftId), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadingDialog();
                draft = apiResult.format(ExpDraftDto.class);
                // If the result does not parse as a draft, the screen behaves as a new topic:
                // draft stays null, so hasUnsavedChanges compares against empty strings.
                if (draft == null) {
                    return;
                }
                // Reusing the draft's token puts new uploads in the same group as the draft's
                // existing files, and removals are deleted from that group.
                uploadToken = draft.getToken();
                boardId = draft.getBoardId();
                subjectView.setText(draft.getSubject());
                richEditor.setContent(draft.getBody());
                if (draft.getBoard() != null) {
                    selectBoardBtn.setText(draft.getBoard().getTitle());
                }
                showPreviews(draft.getPreviews());
            }

            @Override
            public void fail(String text) {
                dismissLoadingDialog();
                showShortToast(text);
            }
        });
    }

    /**
     * Replaces imageList with server previews; the name is kept so a later removal can delete the
     * remote file.
     */
    private void showPreviews(List<ExpPreviewDto> previewDtos) {
        imageList.clear();
        if (CollectionUtils.isNotEmpty(previewDtos)) {
            for (ExpPreviewDto dto : previewDtos) {
                Image image = new Image();
                // The private URL also serves as localPath. Because it starts with http,
                // uploadImages skips the image, and the URL reaches the picker as an already
                // selected path.
                image.setLocalPath(dto.getPrivateUrl());
                image.setUrl(dto.getPrivateUrl());
                image.setName(dto.getName());
                imageList.add(image);
            }
        }
        imageAdapter.setImages(imageList);
    }

    /**
     * The picker opens once storage and camera are granted; a permission that stays denied gets a
     * settings hint instead.
     */
    private void checkPermissionAndPickImage() {
        // Both storage and camera permissions are required, because the picker also offers the
        // camera.
        List<String> missing = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (!missing.isEmpty()) {
            // Only the missing permissions are requested. In that case the picker opens from
            // onRequestPermissionsResult instead of here.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), permissionRequestCode);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        }
    }

    private void openPicker() {
        // The options are rebuilt with the current paths, so the picker opens with the existing
        // images checked and can report removals to imagePickListener.
        galleryOptions = galleryOptions.getBuilder()
                .setSelectedPaths(getLocalPaths())
                .build();
        ImagePickerLauncher.getInstance()
                .setOptions(galleryOptions)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // granted starts false for an empty result and turns false on any denial. Each denied
            // permission shows its own settings hint, and the picker opens only when every result
            // is a grant.
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        showShortToast("请在 设置-应用管理 中开启此应用的相机授权。");
                    }
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showShortToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                    granted = false;
                }
            }
            if (granted) {
                openPicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SelectBoardActivity answers with the board's id as "expId" and its title as "boardTitle".
        if (requestCode == REQUEST_SELECT_BOARD && resultCode == RESULT_OK && data != null) {
            boardId = data.getStringExtra("expId");
            selectBoardBtn.setText(data.getStringExtra("boardTitle"));
            // Changing the board counts as unsaved through draftChanged, because hasUnsavedChanges
            // compares only the subject and the body.
            draftChanged = true;
        } else {
            // Results for other request codes go on to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps on the same view id are ignored while the throttle blocks them.
        if (!ClickThrottle.isClickAllowed(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.close_btn:
                goBack();
                break;
            case R.id.publish_btn:
                // This case is reachable only while the body has text, because the rich editor
                // watcher sets the click listener only then.
                publish();
                break;
            case R.id.select_board_view:
                // The chosen board comes back in onActivityResult under REQUEST_SELECT_BOARD.
                startActivityForResult(new Intent(this, SelectBoardActivity.class), REQUEST_SELECT_BOARD);
                break;
            case R.id.save_draft_rl:
                saveDraft();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        init();
        initSigner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the captcha verifier created in initSigner.
        if (signer != null) {
            signer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 10 or more drafts shows the "box full" notice, as in ReplyActivity.
        ApiExecutor.get("/draft/drafts", new Parameter(), new ApiExecutor.DefaultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                List<ExpDraftDto> drafts = apiResult.getDataAsList("list", ExpDraftDto.class);
                // For example, 9 drafts hide the notice and 10 show it. An empty or missing list
                // also hides it.
                if (CollectionUtils.isNotEmpty(drafts) && 10 <= drafts.size()) {
                    saveDraftFull.setVisibility(View.VISIBLE);
                } else {
                    saveDraftFull.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_publish_article;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * For example, a new topic with an empty subject and body and no image or board changes gives
     * false, and goBack leaves at once. Typing a single character makes it true.
     */
    private boolean hasUnsavedChanges() {
        String subject = subjectView.getText().toString();
        String body = richEditor.getContent();
        // A null draft, or a draft with null fields, compares as empty strings.
        String draftSubject = draft != null && draft.getSubject() != null ? draft.getSubject() : "";
        String draftBody = draft != null && draft.getBody() != null ? draft.getBody() : "";
        return !subject.equals(draftSubject) || !body.equals(draftBody) || draftChanged;
    }

    /**
     * The dialog cannot be cancelled: save then exit, or exit without saving.
     */
    @Override
    public void goBack() {
        if (hasUnsavedChanges()) {
            ConfirmDialog.ConfirmDialogBuilder.with(this)
                    .setMessage("是否将当前内容保存为草稿？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                            // The flag is set before saveDraft so that a successful save finishes
                            // the screen instead of showing the saved toast.
                            exitAfterSave = true;
                            saveDraft();
                            return true;
                        }
                    })
                    .setNegativeListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                            // This leaves without saving. Images uploaded earlier stay on the
                            // server.
                            finish();
                            return true;
                        }
                    })
                    .setCancelable(false)
                    .build()
                    .show();
        } else {
            // With nothing to save, the base class's normal back handling runs.
            super.goBack();
        }
    }

    private void enablePublish() {
        publishing = false;
        publishBtn.setEnabled(true);
        publishBtn.setBgColor(getResources().getColor(R.color.mainColor));
    }

    private void disablePublish() {
        publishing = true;
        publishBtn.setEnabled(false);
        // The tip colour marks the button as busy until enablePublish restores the main colour.
        publishBtn.setBgColor(getResources().getColor(R.color.tipTextColor));
    }

    /**
     * Needs a subject, a body and a board; then locks the button, uploads new images and runs the
     * publish check.
     */
    private void publish() {
        // This is a second guard besides the disabled button: a tap during the upload, the check
        // or the submit does nothing.
        if (publishing) {
            return;
        }
        if (StringUtils.isBlank(subjectView.getText().toString())) {
            showShortToast("请填写主题");
            return;
        }
        if (StringUtils.isBlank(richEditor.getContent())) {
            showShortToast("请填写内容");
            return;
        }
        // The board is checked here as well as in uploadImages, because uploadImages checks it
        // only when there are new images.
        if (TextUtils.isEmpty(boardId)) {
            showShortToast("请选择版面");
            return;
        }
        disablePublish();
        showLoadingDialogDelayed(0);
        // The upload result is not read here, because uploadImages has already stored the token
        // and the previews in the fields.
        uploadImages(new ProgressCallback<ReplyActivity.UploadResult>() {
            @Override
            public void onSuccess(ReplyActivity.UploadResult result) {
                checkPublishThenSubmit();
            }

            @Override
            public void onError(String message) {
                // Every failure path hides the dialog and unlocks the button, so the user can try
                // again.
                dismissLoadingDialog();
                enablePublish();
                showShortToast(message);
            }

            @Override
            public void onProgress(int curr, int total) {

            }
        });
    }

    /**
     * Code 3 requires the captcha first; any other code, or a failed check, submits directly.
     */
    private void checkPublishThenSubmit() {
        ApiExecutor.get("/topic/publish/check", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // The code is read as a Double and truncated, so 3.0 counts as 3. A missing code
                // gives -1 and leads to a direct submit.
                int code = apiResult.getData("code", Double.class, -1d).intValue();
                if (code == 3) {
                    verifyThenSubmit();
                } else {
                    submitArticle();
                }
            }

            @Override
            public void fail(String text) {
                // A failed check does not block publishing; the topic is submitted anyway.
                submitArticle();
            }
        });
    }

    private void verifyThenSubmit() {
        signer.verify(new ResultCallback<String>() {
            @Override
            public void success(String token) {
                // The token is kept in signature, which submitArticle merges into the request
                // parameters.
                signature = token;
                submitArticle();
            }

            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                enablePublish();
                showShortToast(message);
            }
        });
    }

    /**
     * The body carries the app signature tail. A topic published from a saved draft asks the server
     * to remove that draft; the new topic then opens in TopicActivity.
     */
    private void submitArticle() {
        Parameter params = new Parameter();
        // uploadToken is still null here when no image was uploaded and no draft supplied a token.
        params.add("subject", subjectView.getText().toString())
                .add("body", richEditor.getContent() + getApp().getSignature())
                .add("boardId", boardId)
                .add("uploadToken", uploadToken);
        // This also covers a draft first saved from this screen, because saveDraft stored the id
        // the server returned.
        if (draft != null && !TextUtils.isEmpty(draft.getId())) {
            params.add("draftId", draft.getId()).add("removeDraft", true);
        }
        if (!TextUtils.isEmpty(signature)) {
            // The captcha token is a serialized String-to-String map whose entries become extra
            // request parameters.
            params.putAll(SerializeUtil.parseMap(signature, String.class, String.class));
        }
        params.put("client_type", "native");
        ApiExecutor.post2("/topic/publish", params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // If the topic id is missing, the screen still closes with RESULT_OK; only the new
                // topic is not opened.
                String encodedTopicId = apiResult.getData("encodeTopicId", String.class, "");
                // The topic has been posted, so the current content no longer counts as unsaved.
                draftChanged = false;
                dismissLoadingDialog();
                // RESULT_OK tells a caller that used startForResult that a topic was posted.
                setResult(RESULT_OK);
                finish();
                if (!TextUtils.isEmpty(encodedTopicId)) {
                    TopicActivity.launch(PublishArticleActivity.this, encodedTopicId, "publishTopic");
                }
            }

            @Override
            public void fail(String text) {
                dismissLoadingDialog();
                enablePublish();
                // An empty error text falls back to a generic publish-failed message.
                showShortToast(TextUtils.isEmpty(text) ? "发表失败" : text);
            }
        });
    }

    /**
     * Uploads the images and posts subject, body and board to /draft/save. A kbsCode of 6 whose
     * message starts with the draft-limit text means the box is full.
     */
    private void saveDraft() {
        // Unlike publish, saving checks no fields and does not use the publishing flag.
        showLoadingDialogDelayed(0);
        uploadImages(new ProgressCallback<ReplyActivity.UploadResult>() {
            @Override
            public void onSuccess(ReplyActivity.UploadResult result) {
                Parameter params = new Parameter();
                // A screen with no draft yet sends an empty draftid. After the first save the
                // stored server id is sent, so later saves update that same draft.
                params.add("draftid", draft != null ? draft.getId() : "");
                params.add("uploadToken", uploadToken);
                params.add("subject", subjectView.getText().toString());
                params.add("body", richEditor.getContent());
                // boardId may be empty here. A draft without a board is stopped only when there
                // are new images, because uploadImages then asks for a board.
                params.add("boardId", boardId);
                ApiExecutor.post2("/draft/save", params, new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        dismissLoadingDialog();
                        // A missing kbsCode defaults to -2, so it never matches 6.
                        int code = apiResult.getData("kbsCode", Double.class, -2.0).intValue();
                        String message = apiResult.getData("message", String.class, "");
                        if (code == 6 && message.startsWith("草稿最多")) {
                            // The flag is kept true so that leaving still offers to save once a
                            // draft slot is free.
                            draftChanged = true;
                            // Touching outside dismisses this dialog without running either
                            // listener, so exitAfterSave keeps its value.
                            ConfirmDialog.ConfirmDialogBuilder.with(PublishArticleActivity.this)
                                    .setMessage("您的草稿箱已满，请删除至少一篇草稿后再保存。")
                                    .setCanceledOnTouchOutside(true)
                                    .setAutoDismiss(true)
                                    .setNegativeText("不保存")
                                    .setPositiveText("前往草稿箱")
                                    .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                                            // Opens the draft box on top of this screen without
                                            // finishing it.
                                            startActivity(new Intent(PublishArticleActivity.this, MineDraftActivity.class));
                                            return true;
                                        }
                                    })
                                    .setNegativeListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public boolean onClick(View v, ConfirmDialog confirmDialog) {
                                            // Only when the save came from goBack does the "do not
                                            // save" choice also close the screen.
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
                            // A result that does not parse as a draft changes nothing and shows no
                            // message.
                            ExpDraftDto saved = apiResult.format(ExpDraftDto.class);
                            if (saved != null) {
                                if (exitAfterSave) {
                                    exitAfterSave = false;
                                    finish();
                                } else {
                                    // The saved state becomes the new baseline, and later saves send
                                    // the server-assigned id as draftid.
                                    if (draft == null) {
                                        draft = new ExpDraftDto();
                                    }
                                    draft.setId(saved.getId());
                                    draft.setSubject(subjectView.getText().toString());
                                    draft.setBody(richEditor.getContent());
                                    draftChanged = false;
                                    showShortToast("保存成功");
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(String text) {
                        // A failure cancels the pending exit, and the screen stays open with its
                        // content.
                        exitAfterSave = false;
                        dismissLoadingDialog();
                        showShortToast(text);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // An upload failure, including the missing-board case with new images, also
                // cancels the pending exit.
                exitAfterSave = false;
                dismissLoadingDialog();
                showShortToast(message);
            }

            @Override
            public void onProgress(int curr, int total) {

            }
        });
    }

    /**
     * Sends file names as a JSON list under the current uploadToken; the result is ignored.
     */
    private void deleteRemoteFiles(List<String> remoteUrls) {
        // The body is a JSON array of names, for example ["a.jpg","b.jpg"], sent to /file/delete/
        // followed by the current uploadToken.
        Parameter params = new Parameter();
        params.asList(remoteUrls);
        params.jsonRequest();
        ApiExecutor.delete(String.format("/file/delete/%s", uploadToken), params, new ApiExecutor.DefaultCallback());
    }

    /**
     * Uploads the images not yet on the server, fetching an upload token first when there is none.
     * Afterwards imageList holds the server previews, so nothing is sent twice. The board must be
     * known: its id is part of the upload URL.
     */
    private void uploadImages(final ProgressCallback<ReplyActivity.UploadResult> callback) {
        final Parameter params = new Parameter();
        boolean hasNewImage = false;
        for (Image image : imageList) {
            String localPath = image.getLocalPath();
            // Server images have an http URL as localPath (see showPreviews), so they are skipped.
            if (!localPath.startsWith("http")) {
                // GIF files are attached as they are; other images go through
                // ImageUtils.saveUploadImage first.
                File upload = MediaFileUtils.isGifFile(new File(localPath))
                        ? new File(localPath)
                        : ImageUtils.saveUploadImage(localPath, 200);
                // Any image that cannot be prepared aborts the whole upload before anything is
                // sent.
                if (upload == null) {
                    callback.onError("上传图片失败");
                    return;
                }
                params.addAttachment(upload, "files");
                hasNewImage = true;
            }
        }
        // When there is nothing new, the callback succeeds at once with the current token and an
        // empty preview list, and imageList stays as it is.
        if (!hasNewImage) {
            callback.onSuccess(new ReplyActivity.UploadResult(uploadToken, new ArrayList<ExpPreviewDto>()));
            return;
        }
        if (TextUtils.isEmpty(boardId)) {
            callback.onError("请选择版面");
            return;
        }
        // The supplier fetches the token and then uploads, in that order, so the upload URL always
        // contains a non-empty token.
        ApiExecutor.runAsync(new ApiExecutor.Supplier<ReplyActivity.UploadResult>() {
            @Override
            public ReplyActivity.UploadResult run() {
                if (TextUtils.isEmpty(uploadToken)) {
                    Parameter tokenParams = new Parameter().add("token", getApp().getLoginUser().getExtToken());
                    tokenParams.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                    ApiResult tokenResult = ApiRequests.requestApi("/file/token", tokenParams, "GET");
                    ApiClient.decodeResultData(tokenResult);
                    // The token is stored in the field straight away, so a later attempt reuses it
                    // even if this upload fails.
                    uploadToken = tokenResult.getData("data", String.class, "");
                    if (TextUtils.isEmpty(uploadToken)) {
                        // With no token the supplier returns null before any file is sent.
                        return null;
                    }
                }
                params.add("token", getApp().getLoginUser().getExtToken());
                params.setSignatureString("YOUR_API_SIGNATURE_SECRET");
                // For example, board id 12 and token t give /file/upload/12/t. All new files go in
                // this one request as "files" attachments.
                ApiResult result = ApiRequests.requestApi(String.format("/file/upload/%s/%s", boardId, uploadToken), params, "UPLOAD");
                ApiClient.decodeResultData(result);
                return new ReplyActivity.UploadResult(uploadToken, result.getDataAsList("list", ExpPreviewDto.class));
            }
        }, new ApiExecutor.Callback2<ReplyActivity.UploadResult>() {
            @Override
            public void success(ReplyActivity.UploadResult data) {
                // The returned previews replace imageList, so the uploaded entries become http
                // entries and are not uploaded again.
                showPreviews(data.getPreviews());
                callback.onSuccess(data);
            }

            @Override
            public void fail(String msg) {
                // Whatever message the failure carries, the user sees the same upload-failed text.
                callback.onError("上传图片失败");
            }
        });
    }
}
