/*
 * Shows a one-to-one message conversation with a single other account, and lets the user send
 * replies and open a report sheet. onCreate binds the views and builds the adapter, then init
 * reads the intent extras and calls refreshMessages, which resets paging and starts the
 * block-status and first-page requests; onLoadMore then fetches further pages into the same list.
 * The shared messages list feeds MessageAdapter, which picks a self, other or error layout from
 * each item's type. The blocked, allowSend and sending flags, together with the input text, decide
 * the send button's state and whether sendMessage reaches the server.
 */
package net.vallanex.activity.message;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import io.wax911.emojify.parser.EmojiParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.manager.ManageBoardManagerApply;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.BaseActivity;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpMessageDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.dialog.ActionSheet2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.listview.ConversationLoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;

public class UserMessageActivity
        extends ListenerKeyboardActivity implements View.OnClickListener, ConversationLoadMoreRecyclerView.LoadMoreListener {
    @Bind(R.id.user_message_list_view)
    ConversationLoadMoreRecyclerView listView;
    @Bind(R.id.user_message_input_view)
    EditText                         inputView;
    @Bind(R.id.user_message_send_btn)
    EllipseTexView                   sendBtn;
    @Bind(R.id.header_view)
    TextViewHeader                   headerView;

    private       MessageAdapter adapter;
    /**
     * Collects every BBSTextView created by the self and other view holders, so onDestroy can walk
     * them all; holders add to it and nothing removes from it.
     */
    List<BBSTextView> textViews = CollectionUtils.toList();

    /**
     * Six report reasons shown, in this order, as rows of the report sheet built by
     * ReasonListAdapter.
     */
    List<String> reportReasons = CollectionUtils.toList("广告类", "人身攻击", "低俗色情", "涉枪涉毒等有害信息", "政治敏感", "其它");
    private String           speakerId;
    private String           userName;
    /**
     * Starts as an empty DTO and is replaced on each successful page load. speaker stays null
     * until then, but TYPE_OTHER items only come from a loaded page, and that same callback sets
     * speaker before the adapter is notified.
     */
    private ExpAccountDto    account = new ExpAccountDto();
    private ExpAccountDto    speaker;
    private String           recipientName;
    /**
     * Seeded from the isBlack extra and then updated by the /black/isblack request; while true,
     * the send button stays disabled.
     */
    private boolean          blocked;
    /**
     * Cleared when the account detail request reports isBlack. Sending is then refused locally
     * with an error row, but the button itself is not disabled by this flag.
     */
    private boolean          allowSend   = true;
    private List<MessageItem> messages    = new ArrayList<>();
    private boolean          sending     = false;
    private boolean          loading     = false;
    private boolean          loadingMore = false;
    /**
     * 1-based page index used in the messages URL: refreshMessages resets it to 1 and onLoadMore
     * adds one.
     */
    private int              page;

    /**
     * Starts two independent requests whose results may arrive in either order. The first only
     * changes allowSend and does not redraw the button. The second is skipped when blocked is
     * already true, so a blocked state from the intent is never re-checked here.
     */
    private void loadUserStatus() {
        //当前登录用户在对方黑名单中
        ApiExecutor.post2(String.format("/account/detail/%s", this.userName), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                allowSend = !res.getData("isBlack", Boolean.class, false);
            }

            @Override
            public void fail(String msg) {
            }
        });

        //对方被当前用户拉黑
        if (!blocked) {
            Parameter param = new Parameter();
            param.add("accountid", speakerId);
            ApiExecutor.get("/black/isblack", param, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult res) {
                    // The result falls back to false when the data field is absent, which
                    // re-enables sending if the input holds text.
                    blocked = res.getData("data", Boolean.class, false);
                    updateSendButton();
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
    }


    /**
     * Fetches the page named by the current page field and appends its items to the end of
     * messages. The success and failure paths both clear loading and loadingMore, so
     * refreshMessages and onLoadMore can run again afterwards.
     */
    private void loadMessages() {
        Parameter param = new Parameter();
        String url = String.format("/message/%s/messages/%d", this.speakerId, this.page);
        ApiExecutor.get(url, param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                // account and speaker are overwritten on every page, so avatars bound later use
                // the values from the latest response.
                account = res.getData("account", ExpAccountDto.class, new ExpAccountDto());
                speaker = res.getData("speaker", ExpAccountDto.class, new ExpAccountDto());
                ExpPager pager = res.getData("pager", ExpPager.class);
                // This local list shadows the messages field; appendMessages adds its items to the
                // field.
                List<ExpMessageDto> messages = res.getDataAsList("messages", ExpMessageDto.class);
                appendMessages(messages);

                loading = false;
                loadingMore = false;
                listView.setLoadingMore(loadingMore);
                // More pages are offered only while the pager's page is below its total. For
                // example, page 2 of 3 keeps load-more on, and a missing pager turns it off.
                listView.finishLoadMore(pager != null && pager.getPage() < pager.getTotal());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                loading = false;
                loadingMore = false;
                listView.setLoadingMore(loadingMore);
                listView.finishLoadMore(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Has three outcomes, checked in this order: empty input or blocked gives a disabled button,
     * with the blocked label when blocked; otherwise sending gives a disabled button with the
     * in-progress label; otherwise the button is enabled in the main color. Because empty input is
     * checked first, an empty field while sending shows the plain disabled label.
     */
    private void updateSendButton() {
        String buttonLable = "发送";
        if (TextUtils.isEmpty(inputView.getText().toString()) || blocked) {
            sendBtn.setEnabled(false);
            sendBtn.setBgColor(getResources().getColor(R.color.borderColor));
            sendBtn.setTextColor(getResources().getColor(R.color.bbb));
            sendBtn.setText(blocked ? "已拉黑" : buttonLable);
        } else if (sending) {
            sendBtn.setEnabled(false);
            sendBtn.setBgColor(getResources().getColor(R.color.borderColor));
            sendBtn.setTextColor(getResources().getColor(R.color.bbb));
            sendBtn.setText("发送中...");
        } else {
            sendBtn.setEnabled(true);
            sendBtn.setBgColor(getResources().getColor(R.color.mainColor));
            sendBtn.setTextColor(getResources().getColor(R.color.white));
            sendBtn.setText(buttonLable);
        }
    }

    /**
     * Sent messages and local error rows are inserted at index 0, so position 0 is where they
     * appear.
     */
    private void scrollToLatest() {
        this.listView.scrollToPosition(0);
    }

    /**
     * Sends the current input text to the message endpoint. An empty input returns at once. When
     * allowSend is false, an error row is added locally and no request is made. sending is set
     * before the request and cleared in both callbacks, and updateSendButton is called each time
     * so the button reflects the change.
     */
    private void sendMessage() {
        final String content = inputView.getText().toString();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!allowSend) {
            messages.add(0, MessageItem.errorItem("对方权限限制，发送失败"));
            adapter.notifyDataSetChanged();
            scrollToLatest();
            return;
        }
        sending = true;
        updateSendButton();

        // The subject is a fixed prefix followed by the recipient's name, and the same value is
        // reused for the local echo of the message.
        final String subject = "Re：" + this.recipientName;
        Parameter param = new Parameter();
        param.add("recipientName", this.recipientName).add("body", content).add("subject", subject);
        ApiExecutor.post2(ApiRequests.normalizeUrl("/message/send"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                sending = false;
                updateSendButton();
                // The code defaults to -4 when it is absent, so a response without a code takes
                // the failure branch. Only the value 1 counts as sent.
                Double code = res.getData("code", Double.class, -4D);
                if (code.intValue() == 1) {
                    // Clearing the input fires the text watcher, which disables the button again
                    // until new text is typed.
                    inputView.setText("");
                    ExpMessageDto message = new ExpMessageDto();
                    message.setBody(content);
                    message.setSubject(subject);
                    // The echo uses the logged-in account's id as sender. It differs from
                    // speakerId, so fromMessage gives it TYPE_SELF.
                    message.setSenderId(getApp().getCurrentAccount().getUserId());
                    message.setSendTime(new Date().getTime());

                    messages.add(0, MessageItem.fromMessage(message, speakerId));
                    adapter.notifyDataSetChanged();
                    scrollToLatest();

                    // Tells other listeners on the app event bus that the message list has
                    // changed.
                    AppEventBus.getInstance().postEvent(AppEventBus.MESSAGES_CHANGE);
                } else {
                    ConfirmDialog.ConfirmDialogBuilder.with(UserMessageActivity.this)
                                                      .setMessage("发送失败，是否重试？")
                                                      .setCancelable(true)
                                                      .setShowConfirmButton(true)
                                                      .setConfirmText("重试")
                                                      .setCancelText("取消")
                                                      .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                          @Override
                                                          public boolean onConfirm(View v, ConfirmDialog dialog) {
                                                              // Retry re-reads the input field. The field is
                                                              // cleared only on success, so it still holds the
                                                              // failed text unless the user edited it.
                                                              sendMessage();
                                                              return true;
                                                          }
                                                      })
                                                      .build()
                                                      .show();
                }
            }

            @Override
            public void fail(String msg) {
                showToast("发送失败");
                sending = false;
                updateSendButton();
            }
        });
    }

    /**
     * Shows a cancelable sheet with a header, listing reportReasons through a ReasonListAdapter.
     */
    private void showReportDialog() {
        new ActionSheet2(this).setCancelable(true)
                              .setCancelText("取消")
                              .setShowHeader(true)
                              .setAdapter(new ReasonListAdapter())
                              .setLayoutManager(new LinearLayoutManager(UserMessageActivity.this))
                              .show();
    }

    /**
     * Both recipientName and userName come from the same title extra. userName builds the account
     * detail URL, while recipientName is the send target and header title. Must run after
     * registerLayoutListener, because refreshMessages relies on the adapter and views set up
     * there.
     */
    private void init() {
        this.speakerId = getIntent().getStringExtra("speakerId");
        this.recipientName = getIntent().getStringExtra("title");
        this.userName = getIntent().getStringExtra("title");
        this.blocked = getIntent().getBooleanExtra("isBlack", false);
        this.headerView.setTitle(recipientName);
        updateSendButton();
        refreshMessages();
    }

    /**
     * Binds the views first, since every later step here uses the bound fields. It then adds a
     * report entry to the header, connects input changes to the send button, and sets up the list
     * with its decoration, load-more listener and adapter.
     */
    private void registerLayoutListener() {
        ButterKnife.bind(this);
        sendBtn.setOnClickListener(this);

        TextView item = new TextView(this);
        item.setTextSize(14.0F);
        item.setTextColor(getResources().getColor(R.color.mainTextColor));
        item.setText("举报");
        headerView.setRightLayoutView(CollectionUtils.singletonList(item));
        headerView.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int viewType, View view) {
                // Taps on the report entry are ignored until 2000 ms have passed since the last
                // allowed one, which stops the sheet from opening twice.
                if (!AppUtils.isIntervalElapsed(2000)) {
                    return;
                }
                showReportDialog();
            }
        });
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int viewType, View view) {
                goBack();
            }
        });

        this.inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }
        });

        this.inputView.setFocusable(true);
        this.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus jumps the list to position 0, where new sends are shown.
                    listView.scrollToPosition(0);
                }
            }
        });

        // Passes 30 as the spacing for SpaceItemDecoration, which applies it to the left, right
        // and bottom of every item and above the first one.
        this.listView.addItemDecoration(new SpaceItemDecoration(30));
        this.listView.setAutoLoadMoreEnable(true);
        this.listView.setLoadMoreListener(this);
        // Load-more starts in the init state; onLoadMore turns it off before the first extra page
        // is fetched.
        this.listView.setInit(true);
        this.adapter = new MessageAdapter();
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener. ClickThrottle can still
        // drop a rapid repeat tap.
        if (v.getId() == R.id.user_message_send_btn && ClickThrottle.isClickAllowed(R.id.user_message_send_btn)) {
            sendMessage();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // registerLayoutListener must precede init, which reads the bound header and adapter.
        setTheme(R.style.ActionSheetStyleIOS7);
        this.registerLayoutListener();
        this.init();
    }

    @Override
    protected void onDestroy() {
        for (BBSTextView tv : textViews) {
            tv.registerImageObserver();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_message;
    }

    /**
     * Does nothing while a refresh is already in flight. Otherwise it resets to page 1 and clears
     * the list before both status checks and the first page load start, so the list stays empty
     * until the page response arrives.
     */
    public void refreshMessages() {
        if (loading) {
            return;
        }
        loading = true;
        page = 1;
        messages.clear();
        loadUserStatus();
        loadMessages();
    }

    /**
     * The chosen reason is not sent anywhere; only a success toast is shown.
     */
    private void report(String reason) {
        showToast("举报成功");
    }

    /**
     * Ignored while a previous page is still loading. Otherwise it advances page by one, so the
     * URL asks for the next page, for example 1 becomes 2.
     */
    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        listView.setInit(false);
        loadingMore = true;
        page += 1;
        loadMessages();
    }

    /**
     * A null or empty list adds nothing. Otherwise items are appended at the end, keeping the
     * server's order within the page.
     */
    private void appendMessages(List<ExpMessageDto> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            for (ExpMessageDto msg : messages) {
                this.messages.add(MessageItem.fromMessage(msg, speakerId));
            }
        }
    }

    /**
     * Same as the four-argument form with blocked set to false.
     */
    public static void start(BaseActivity act, String speakerId, String recipientName) {
        start(act, speakerId, recipientName, false);
    }

    /**
     * The extra keys written here are the ones init reads back.
     */
    public static void start(BaseActivity act, String speakerId, String recipientName, boolean blocked) {
        Intent intent = new Intent(act, UserMessageActivity.class);
        intent.putExtra("speakerId", speakerId);
        intent.putExtra("title", recipientName);
        intent.putExtra("isBlack", blocked);
        act.startActivity(intent);
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Holds one list row: either a message with a self or other type, or a plain error text. The
     * type doubles as the adapter's view type, so the three constants must stay distinct.
     */
    static class MessageItem {
        String          text;
        ExpMessageDto   message;
        int             type;
        final static int TYPE_SELF  = 111;
        final static int TYPE_OTHER = 112;
        final static int TYPE_ERROR = 113;

        static MessageItem fromMessage(ExpMessageDto message, String speakerId) {
            return new MessageItem(message, speakerId);
        }

        static MessageItem errorItem(String text) {
            return new MessageItem(text);
        }

        /**
         * Any sender other than speakerId counts as the current user, so a message from speakerId
         * becomes TYPE_OTHER and every other sender becomes TYPE_SELF.
         */
        private MessageItem(ExpMessageDto message, String speakerId) {
            this.message = message;
            if (!message.getSenderId().equals(speakerId)) {
                type = TYPE_SELF;
            } else {
                type = TYPE_OTHER;
            }
        }

        /**
         * Error rows have no message, so only ErrorViewHolder may bind them; it reads text alone.
         */
        private MessageItem(String text) {
            this.text = text;
            this.type = TYPE_ERROR;
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        /**
         * A click listener is set only when the holder has an avatar, which leaves error rows out.
         * The type is looked up at click time from the holder's current position, so a moved row
         * still resolves correctly. Only TYPE_OTHER avatars open the profile page.
         */
        @Override
        public void onBindViewHolder(final MessageViewHolder holder, int position) {
            holder.bind(messages.get(position));
            if (holder.getAvatarView() != null) {
                holder.getAvatarView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type = getItemViewType(holder.getAdapterPosition());
                        if (type == MessageItem.TYPE_OTHER) {
                            UserInfoActivity.start(UserMessageActivity.this, speaker.getName());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            return messages.get(position).type;
        }

        /**
         * TYPE_SELF and TYPE_OTHER each get their own layout. Any other value falls through to the
         * error layout.
         */
        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MessageViewHolder holder;
            if (viewType == MessageItem.TYPE_SELF) {
                View view = LayoutInflater.from(UserMessageActivity.this)
                                          .inflate(R.layout.user_message_view_self, parent, false);
                holder = new SelfMessageViewHolder(view);
            } else if (viewType == MessageItem.TYPE_OTHER) {
                View view = LayoutInflater.from(UserMessageActivity.this)
                                          .inflate(R.layout.user_message_view, parent, false);
                holder = new OtherMessageViewHolder(view);
            } else {
                View view = LayoutInflater.from(UserMessageActivity.this)
                                          .inflate(R.layout.user_message_view_error, parent, false);
                holder = new ErrorViewHolder(view);
            }
            return holder;
        }

        abstract class MessageViewHolder extends RecyclerView.ViewHolder {
            public MessageViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(MessageItem item);

            abstract View getAvatarView();
        }

        class SelfMessageViewHolder extends MessageViewHolder {
            private BBSTextView contentView;
            private ImageView   avatarView;

            public SelfMessageViewHolder(View itemView) {
                super(itemView);
                contentView = (BBSTextView) itemView.findViewById(R.id.message_item_text_view);
                textViews.add(contentView);
                contentView.setLinkColor(0xffffffff);
                avatarView = (ImageView) itemView.findViewById(R.id.message_item_avatar_view);
            }

            @Override
            void bind(MessageItem item) {
                // A null body is treated as an empty string, so the link check and the text
                // helpers always receive non-null input.
                String htmlText = item.message.getBody() == null ? "" : item.message.getBody();

                // 含审批链接的消息：高亮链接，点击进入审批页
                if (!StringUtils.isNotBlank(htmlText) || !htmlText.contains("https://portal.example/manage/approvables")) {
                    // For own messages, emoji aliases are turned into Unicode before URL decoding;
                    // the other-side holder decodes first.
                    String emojiEnu    = EmojiParser.INSTANCE.parseToUnicode(htmlText);
                    String decodedText = TextUtil.decodeUrl(emojiEnu);
                    String text        = TextUtil.getFullSummary(decodedText);
                    contentView.setText(text);
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    // Own rows show the current account's avatar, either its default image or a
                    // built URL. Only the default-image load has a fallback drawable.
                    if (account.isDefaultAvatar()) {
                        Glide.with(UserMessageActivity.this)
                                    .load(account.getDefaultAvatar())
                                    .error(R.drawable.default_avatar)
                                    .transform(new AvatarTransformation(UserMessageActivity.this))
                                    .into(avatarView);
                    } else {
                        String url = ApiClient.buildImageUrl((account.getAvatar()));
                        Glide.with(UserMessageActivity.this)
                                    .load(Uri.parse(url))
                                    .transform(new AvatarTransformation(UserMessageActivity.this))
                                    .into(avatarView);
                    }
                } else {
                    // The span starts where the link begins in the plain text and covers 41
                    // characters, which is the exact length of the link string. The click listener
                    // then makes the whole text view open the approvals page.
                    final String text = TextUtil.htmlToPlainText(htmlText);
                    final SpannableString spanCont = new SpannableString(text);
                    int start = text.indexOf("https://portal.example/manage/approvables");
                    int end = 41;
                    spanCont.setSpan(
                            new ForegroundColorSpan(resolveColor(R.attr.home_hot_thread_info_text_light_color)),
                            start,
                            start + end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );

                    contentView.setText(spanCont);
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentApprovable = new Intent(UserMessageActivity.this, ManageBoardManagerApply.class);
                            UserMessageActivity.this.startActivity(intentApprovable);
                        }
                    });
                }
            }

            @Override
            View getAvatarView() {
                return this.avatarView;
            }
        }

        /**
         * Mirrors SelfMessageViewHolder, but uses the other account's avatar and gives a
         * default-avatar fallback for both image sources.
         */
        class OtherMessageViewHolder extends MessageViewHolder {
            private BBSTextView contentView;
            private ImageView   avatarView;

            public OtherMessageViewHolder(View itemView) {
                super(itemView);
                contentView = (BBSTextView) itemView.findViewById(R.id.message_item_text_view);
                textViews.add(contentView);
                avatarView = (ImageView) itemView.findViewById(R.id.message_item_avatar_view);
            }

            @Override
            void bind(MessageItem item) {
                String htmlText = item.message.getBody() == null ? "" : item.message.getBody();
                // 含审批链接的消息：高亮链接，点击进入审批页
                if (!StringUtils.isNotBlank(htmlText) || !htmlText.contains("https://portal.example/manage/approvables")) {
                    // URL decoding happens before emoji conversion here, which is the reverse of
                    // the self holder's order.
                    String decodedText = TextUtil.decodeUrl(htmlText);
                    String emojiEnu    = EmojiParser.INSTANCE.parseToUnicode(decodedText);
                    String text        = TextUtil.getFullSummary(emojiEnu);
                    contentView.setText(text);
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    // speaker is set by the same page response that produced this item.
                    if (speaker.isDefaultAvatar()) {
                        Glide.with(UserMessageActivity.this)
                                    .load(speaker.getDefaultAvatar())
                                    .error(R.drawable.default_avatar)
                                    .transform(new AvatarTransformation(UserMessageActivity.this))
                                    .into(avatarView);
                    } else {
                        String url = ApiClient.buildImageUrl((speaker.getAvatar()));
                        Glide.with(UserMessageActivity.this)
                                    .load(Uri.parse(url))
                                    .error(R.drawable.default_avatar)
                                    .transform(new AvatarTransformation(UserMessageActivity.this))
                                    .into(avatarView);
                    }
                } else {
                    // Same handling as the self holder: the link range is the 41 characters from
                    // where the link starts, and a tap anywhere on the text opens the approvals
                    // page.
                    final String text = TextUtil.htmlToPlainText(htmlText);
                    final SpannableString spanCont = new SpannableString(text);
                    int start = text.indexOf("https://portal.example/manage/approvables");
                    int end = 41;
                    spanCont.setSpan(
                            new ForegroundColorSpan(resolveColor(R.attr.home_hot_thread_info_text_light_color)),
                            start,
                            start + end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );

                    contentView.setText(spanCont);
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentApprovable = new Intent(UserMessageActivity.this, ManageBoardManagerApply.class);
                            UserMessageActivity.this.startActivity(intentApprovable);
                        }
                    });
                }
            }

            @Override
            View getAvatarView() {
                return this.avatarView;
            }
        }

        class ErrorViewHolder extends MessageViewHolder {
            private TextView errorText;

            public ErrorViewHolder(View itemView) {
                super(itemView);
                errorText = (TextView) itemView.findViewById(R.id.message_error_text);
            }

            @Override
            void bind(MessageItem item) {
                errorText.setText(item.text);
            }

            @Override
            View getAvatarView() {
                // Returning null tells onBindViewHolder to skip the avatar click listener.
                return null;
            }
        }
    }

    /**
     * Applies the given spacing in pixels to the left, right and bottom of each item, and adds a
     * top inset only to adapter position 0. Neighbouring items are therefore separated by one
     * spacing rather than two, for example 30 rather than 60.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Lists reportReasons in the report sheet and supplies its header view. Tapping a row reports
     * that reason and closes the sheet.
     */
    public class ReasonListAdapter extends ActionSheet2.ActionSheetAdapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserMessageActivity.this).inflate(R.layout.item_report_layout, parent, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return reportReasons.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ReasonViewHolder reasonHolder = (ReasonViewHolder) holder;
            reasonHolder.bindReason(reportReasons.get(position));
            // Only the last reason, index 5 of 6, hides its divider line.
            if (position == reportReasons.size() - 1) {
                reasonHolder.divider.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A throttled tap skips the report, but dismiss still runs, so any tap closes
                    // the sheet.
                    if (ClickThrottle.isClickAllowed(v)) {
                        // The reason is looked up from the holder's current position at click
                        // time, not from the position captured at bind time.
                        report(reportReasons.get(reasonHolder.getAdapterPosition()));
                    }
                    dismiss();
                }
            });
        }

        @Override
        public View createHeaderView(ViewGroup parent) {
            return LayoutInflater.from(UserMessageActivity.this).inflate(R.layout.item_report_header_layout, parent, false);
        }

        /**
         * Holds the reason label and the divider line that sits under each row.
         */
        public class ReasonViewHolder extends RecyclerView.ViewHolder {
            TextView reasonText;
            View     divider;

            public ReasonViewHolder(@NonNull View itemView) {
                super(itemView);
                reasonText = (TextView) itemView.findViewById(R.id.report_reason_text);
                divider = itemView.findViewById(R.id.line_view);
            }

            public void bindReason(String reason) {
                reasonText.setText(reason);
            }
        }
    }
}
