/*
 * Shows the replies of one topic in a RecyclerView, fetched either page by page for the whole
 * topic or in one response for a single account. The public entry points loadPage, reloadByTopic,
 * reloadByAccount and onLoadMore set the page, mode and sort state, then go through
 * requestArticles to one of two request methods. Their success callbacks fill the shared articles
 * list, switch between the list and the empty tip, and notify the page-count, item-count and
 * refresh listeners. One loading flag guards the request paths, and calls that arrive while it is
 * set are dropped rather than queued. ReplyAdapter reads articles directly and forwards taps on
 * each row to the action listener with an action code.
 */
package net.vallanex.activity.thread;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Iterator;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;
import com.bumptech.glide.Glide;

/**
 * Función usada para la lista de respuestas de un tópico
 * Los requisitos
 * 1. necesita llamar a setTopicInfo() para recibir la información necesaria
 * 2. necesita llamar a setActionListener() para recibir los resultados de la
 * acción
 * 3. carga los datos llamando a loadPage(int), reloadByAccount() y
 * reloadByTopic()
 */
public class ReplyListFragment extends BaseFragment2 implements LoadMoreRecyclerView.OnLoadMoreListener {

	/**
	 * requestArticles tests only for MODE_TOPIC, so any other mode value, MODE_ALL included, takes
	 * the account request path.
	 */
	public static final int
			MODE_TOPIC = 0,
			MODE_ACCOUNT = 1,
			MODE_ALL = 2;

	/**
	 * Codes passed to OnReplyActionListener. Taps on the avatar and on the name both report
	 * ACTION_AVATAR.
	 */
	public static final int
			ACTION_REPLY = 1,
			ACTION_AUTHOR_ONLY = 2,
			ACTION_MORE = 3,
			ACTION_AVATAR = 4;

	//视图
	private View rootView;

	/**
	 * Shown in place of the list whenever articles is empty after a successful response.
	 */
	private View emptyTipGroup;
	/**
	 * The reload methods choose which empty message shows: reloadByTopic shows emptyReplyView, and
	 * reloadByAccount shows noReplyView.
	 */
	private View noReplyView;
	private View emptyReplyView;
	private LoadMoreRecyclerView recyclerView;

	//初始化
	private String topicId;
	/**
	 * bind compares replyId with each article's reply id to decide whether the quote block shows.
	 * It compares landlordId with the author's account id to decide whether the landlord label
	 * shows.
	 */
	private String replyId;
	private String landlordId;

	//查询条件
	private String accountName;
	/**
	 * Sent as the "sort" parameter and replaced by the orderBy argument of each reload call.
	 */
	private String sortOrder = "ASC";
	private int mode = MODE_TOPIC;
	private ReplyAdapter adapter;
	private OnReplyActionListener actionListener;
	private OnPageCountListener pageCountListener;
	private OnItemCountListener itemCountListener;
	private OnRefreshListener refreshListener;


	private long totalItems = 0;
	/**
	 * Collects the content view of every ViewHolder the adapter creates, so onDestroy can reach
	 * them all. Nothing is ever removed from it.
	 */
	private List<BBSTextView> textViews = CollectionUtils.toList(new BBSTextView[0]);
	/**
	 * Backing list of the adapter. The request callbacks, refreshArticle and removeArticle change
	 * it and then notify the adapter themselves.
	 */
	private List<ExpArticleDto> articles = CollectionUtils.toList(new ExpArticleDto[0]);

	//自动加载控制
	private int page = 1;
	/**
	 * Upper bound checked by loadPage. It stays at 1 until a topic response that carries a pager.
	 */
	private int totalPages = 1;
	/**
	 * When set, the next successful response replaces the list instead of appending to it.
	 * loadPage sets it so that a jump to page 3 shows only page 3.
	 */
	private boolean resetPending = false;
	private boolean loading = false;
	/**
	 * When set, onRefreshed fires once after the next successful response and the flag is cleared.
	 */
	private boolean refreshPending = false;

	public interface OnReplyActionListener {

		void onReplyAction(int action, ExpArticleDto articleDto);

	}

	public interface OnPageCountListener {

		void onPageCountChanged(int newPageCount);

	}

	public interface OnRefreshListener {

		void onRefreshed();

	}

	public interface OnItemCountListener {

		void onItemCountChanged(long totalItems);

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		super.onCreateView(layoutInflater, viewGroup, bundle);
		// Views are inflated only once and rootView is kept, so recreating the view returns the
		// same list with its state.
		if (rootView == null) {
			initViews(layoutInflater, viewGroup, bundle);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Goes over every content view collected by the ViewHolder constructor before the
		// superclass teardown.
		for (BBSTextView textView : textViews) {
			textView.registerImageObserver();
		}
		super.onDestroy();
	}

	/**
	 * Fetches one article and replaces it in place by id. It is skipped while a page load runs,
	 * and it does not set loading itself.
	 */
	public void refreshArticle(@NonNull String articleId) {
		if (loading) {
			return;
		}
		new Parameter().put("id", articleId);
		ApiExecutor.get(ApiUrls.normalizeUrl(String.format("/topic/article/%s", articleId)), new Parameter(), new ApiExecutor.ResultCallback() {
			@Override
			public void onSuccess(ApiResult result) {
				// A missing "code" reads as -1 and goes on to the replacement. Only a code of
				// exactly 0 ends the callback with no change.
				Integer code = result.getData("code", Integer.class, -1);
				if (code == 0) {
					return;
				}
				ExpArticleDto updatedArticleDto = result.format(ExpArticleDto.class);
				// Linear scan that replaces only the first article with a matching id. When no
				// article matches, the list and adapter stay untouched.
				for (int index = 0; index < articles.size(); index++) {
					if (articles.get(index).getId().equals(articleId)) {
						articles.set(index, updatedArticleDto);
						adapter.notifyItemChanged(index);
						return;
					}
				}
			}

			@Override
			public void fail(String therad) {
				loading = false;
			}
		});
	}

	/**
	 * Requests beyond the known page count are ignored: with totalPages 5, loadPage(6) returns at
	 * once. Both flags are set so the result replaces the list and onRefreshed fires.
	 */
	public void loadPage(int page) {
		if (page > totalPages || loading) {
			return;
		}
		this.page = page;
		this.resetPending = true;
		this.refreshPending = true;
		this.requestArticles();
	}

	private void initViews(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		rootView = layoutInflater.inflate(R.layout.reply_list_fragment_view, viewGroup, false);
		emptyTipGroup = rootView.findViewById(R.id.load_result_tip_group);
		noReplyView = rootView.findViewById(R.id.article_no_reply);
		emptyReplyView = rootView.findViewById(R.id.article_empty_reply);
		recyclerView = rootView.findViewById(R.id.list_view);

		adapter = new ReplyAdapter();
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Load-more stays enabled while automatic checking is off, so further pages arrive only
		// through onLoadMore.
		recyclerView.setAutoLoadMoreEnable(true);
		recyclerView.setAutoCheckLoadMore(false);
		recyclerView.setLoadMoreListener(this);
	}

	private void requestArticles() {
		if (mode == MODE_TOPIC) {
			requestTopicArticles();
		} else {
			requestAccountArticles();
		}
	}

	private void requestTopicArticles() {
		if (loading) {
			return;
		}
		loading = true;
		// The topic endpoint is paged: it receives the topic id, the current page and the sort
		// order.
		Parameter Parameter = new Parameter();
		Parameter.put("id", topicId);
		Parameter.put("page", page);
		Parameter.put("sort", sortOrder);
		ApiExecutor.post2(ApiUrls.normalizeUrl("/detail/articles"), Parameter, new ApiExecutor.ResultCallback() {
			@Override
			public void onSuccess(ApiResult result) {
				hideKeyboard();
				ExpPager pager = result.getData("pager", ExpPager.class);
				List<ExpArticleDto> articleDtoList = result.getDataAsList("articles", ExpArticleDto.class);
				// Page 1 or a pending reset clears the list. Otherwise the page is appended:
				// scrolling from page 2 to page 3 adds page 3 after the rows of pages 1 and 2.
				if (page == 1 || ReplyListFragment.this.resetPending) {
					articles.clear();
					resetPending = false;
				}
				articles.addAll(articleDtoList);
				if (CollectionUtils.isEmpty(articles)) {
					emptyTipGroup.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {
					emptyTipGroup.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				// More loading is allowed only while the pager's page is below its total, so page
				// 4 of 4 turns it off. A missing pager also turns it off.
				recyclerView.setLoadMoreEnabled(pager != null && pager.getPage() < pager.getTotal());
				recyclerView.setLoadingMore(false);
				adapter.notifyDataSetChanged();
				loading = false;

				if (pager != null) {
					totalPages = pager.getTotal();
					// The item count passed on is the pager's total minus one, so 31 becomes 30.
					totalItems = pager.getTotalItems() - 1;
				}
				// Both count listeners fire after every success, even when nothing changed.
				// Without a pager they receive the previous totalPages and totalItems.
				if (pageCountListener != null) {
					pageCountListener.onPageCountChanged(totalPages);
				}
				if (itemCountListener != null) {
					itemCountListener.onItemCountChanged(totalItems);
				}
				if (refreshListener != null && refreshPending) {
					refreshListener.onRefreshed();
					refreshPending = false;
				}
			}

			@Override
			public void fail(String therad) {
				hideKeyboard();
				// Undoes the increment made by onLoadMore so the next scroll retries the same
				// page: a failed page 3 sets page back to 2. After a loadPage jump, resetPending
				// is still set, so page keeps the requested value and the next success still
				// replaces the list.
				if (!resetPending && page > 1) {
					--page;
				}
				loading = false;
			}
		});
	}

	private void requestAccountArticles() {
		if (loading) {
			return;
		}
		loading = true;
		// The account endpoint receives no page number, so all of the account's replies arrive in
		// one response.
		Parameter Parameter = new Parameter();
		Parameter.put("topicId", topicId);
		Parameter.put("accountName", accountName);
		Parameter.put("sort", sortOrder);
		ApiExecutor.post2(ApiUrls.normalizeUrl("/detail/loadArticlesByAccount"), Parameter, new ApiExecutor.ResultCallback() {
			@Override
			public void onSuccess(ApiResult result) {
				hideKeyboard();
				List<ExpArticleDto> articleDtoList = result.getDataAsList("articles", ExpArticleDto.class);
				if (page == 1 || resetPending) {
					articles.clear();
					resetPending = false;
				}
				articles.addAll(articleDtoList);
				if (CollectionUtils.isEmpty(articles)) {
					emptyTipGroup.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {
					emptyTipGroup.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				// Everything arrived at once, so load-more is disabled, the page count is fixed at
				// 1 and the item count is the list size.
				recyclerView.setLoadMoreEnabled(false);

				totalPages = 1;
				totalItems = articles.size();

				loading = false;
				if (pageCountListener != null) {
					pageCountListener.onPageCountChanged(totalPages);
				}
				if (itemCountListener != null) {
					itemCountListener.onItemCountChanged(totalItems);
				}
				if (refreshListener != null && refreshPending) {
					refreshListener.onRefreshed();
					refreshPending = false;
				}
			}

			@Override
			public void fail(String therad) {
				hideKeyboard();
				// Unlike the topic path, there is no page counter to roll back here.
				loading = false;
			}
		});
	}

	/**
	 * Removes only the first article with a matching id and refreshes the whole list. The counts
	 * and count listeners are not updated.
	 */
	public void removeArticle(String articleId) {
		for (Iterator<ExpArticleDto> iterator = articles.iterator(); iterator.hasNext(); ) {
			if (iterator.next().getId().equals(articleId)) {
				iterator.remove();
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must be called before any row binds, because bind reads replyId and landlordId.
	 */
	public void setTopicInfo(String topicId, String replyId, String landlordId) {
		this.topicId = topicId;
		this.replyId = replyId;
		this.landlordId = landlordId;
	}

	public void setActionListener(OnReplyActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setPageCountListener(OnPageCountListener pageCountListener) {
		this.pageCountListener = pageCountListener;
	}

	public void setItemCountListener(OnItemCountListener itemCountListener) {
		this.itemCountListener = itemCountListener;
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Resets page to 1 so the success callback clears the list before filling it. A call made
	 * while loading is dropped entirely, including its pendingRefresh value.
	 */
	public void reloadByTopic(String orderBy, boolean pendingRefresh) {
		if (loading) {
			return;
		}
		this.mode = MODE_TOPIC;
		this.sortOrder = orderBy;
		this.refreshPending = pendingRefresh;
		this.page = 1;
		noReplyView.setVisibility(View.GONE);
		emptyReplyView.setVisibility(View.VISIBLE);
		requestArticles();
	}

	/**
	 * The accountId argument is stored as accountName and sent to the server as "accountName".
	 */
	public void reloadByAccount(String accountId, String orderBy, boolean pendingRefresh) {
		if (loading) {
			return;
		}
		this.accountName = accountId;
		this.mode = MODE_ACCOUNT;
		this.sortOrder = orderBy;
		this.refreshPending = pendingRefresh;
		this.page = 1;
		noReplyView.setVisibility(View.VISIBLE);
		emptyReplyView.setVisibility(View.GONE);
		requestArticles();
	}

	@Override
	public void onLoadMore() {
		// Ignored during a load, or when the last response turned load-more off. The page is
		// incremented before the request, and the failure path undoes this.
		if (loading || !recyclerView.isLoadMoreEnabled()) {
			return;
		}
		++page;
		requestArticles();
	}

	/**
	 * Rows come straight from articles, and the adapter creates one ReplyViewHolder per visible
	 * row.
	 */
	class ReplyAdapter extends SafeRefreshAdapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView getRecyclerView() {
			return recyclerView;
		}

		@Override
		public int getItemCount() {
			return articles.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
			final ReplyViewHolder replyHolder = (ReplyViewHolder) viewHolder;
			// The listeners are reattached on every bind. Each reads the position only at click
			// time through getAdapterPosition, so it follows the row after insertions or removals.
			replyHolder.bind(articles.get(i));
			replyHolder.replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
						ExpArticleDto articleDto = articles.get(replyHolder.getAdapterPosition());
						actionListener.onReplyAction(ACTION_REPLY, articleDto);
					}
				}
			});
			replyHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
						ExpArticleDto articleDto = articles.get(replyHolder.getAdapterPosition());
						actionListener.onReplyAction(ACTION_MORE, articleDto);
					}
				}
			});
			replyHolder.onlyAuthorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
						ExpArticleDto articleDto = articles.get(replyHolder.getAdapterPosition());
						actionListener.onReplyAction(ACTION_AUTHOR_ONLY, articleDto);
					}
				}
			});
			replyHolder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
						ExpArticleDto articleDto = articles.get(replyHolder.getAdapterPosition());
						actionListener.onReplyAction(ACTION_AVATAR, articleDto);
					}
				}
			});
			replyHolder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
						ExpArticleDto articleDto = articles.get(replyHolder.getAdapterPosition());
						actionListener.onReplyAction(ACTION_AVATAR, articleDto);
					}
				}
			});
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.item_reply_layout, viewGroup, false);
			return new ReplyViewHolder(view);
		}

		public class ReplyViewHolder extends RecyclerView.ViewHolder {

			ImageView avatarView;

			TextView nameView;

			View landlordLabel;

			TextView floorView;

			BBSTextView contentView;

			EllipseLinearLayout quoteLayout;

			TextView quoteAuthorView;

			TextView quoteContentView;

			TextView postTimeView;

			FontIconView moreButton;

			TextView onlyAuthorButton;

			View replyButton;

			public ReplyViewHolder(@NonNull View itemView) {
				super(itemView);
				avatarView = itemView.findViewById(R.id.landlord_avatar_view);
				nameView = itemView.findViewById(R.id.landlord_name_view);
				landlordLabel = itemView.findViewById(R.id.landlord_label_view);
				floorView = itemView.findViewById(R.id.floor_view);
				contentView = itemView.findViewById(R.id.reply_content_view);
				quoteLayout = itemView.findViewById(R.id.quote_view);
				quoteAuthorView = itemView.findViewById(R.id.quote_author_view);
				quoteContentView = itemView.findViewById(R.id.quote_content_view);
				postTimeView = itemView.findViewById(R.id.reply_post_time_view);
				moreButton = itemView.findViewById(R.id.reply_opt_more);
				onlyAuthorButton = itemView.findViewById(R.id.reply_opt_only_author);
				replyButton = itemView.findViewById(R.id.reply_opt_reply);
				// Each new holder adds its content view to the fragment-wide list used by
				// onDestroy.
				textViews.add(contentView);
			}

			public void bind(ExpArticleDto articleDto) {
				// In account mode the only-author button is hidden, and it is shown again on rows
				// bound in topic mode.
				if (mode == MODE_ACCOUNT) {
					onlyAuthorButton.setVisibility(View.GONE);
				} else {
					onlyAuthorButton.setVisibility(View.VISIBLE);
				}
				// The body is cleaned once, then split into the reply's own text, the quoted
				// author and the quoted lines.
				String content = TextUtil.getCleanContent(articleDto.getBody());
				String replyContent = TextUtil.getBodyText(content);
				String quoteAuthor = TextUtil.getAuthorFromBody(content);
				String quoteContent = TextUtil.getQuotedLines(content);
				String quoteAuthorText = String.format("【 在 %s 的大作中提到: 】", quoteAuthor);

				ExpAccountDto accountDto = articleDto.getAccount();

				loadAvatar(accountDto);

				nameView.setText(accountDto.getName());
				if (accountDto.getId().equals(landlordId)) {
					landlordLabel.setVisibility(View.VISIBLE);
				} else {
					landlordLabel.setVisibility(View.GONE);
				}
				floorView.setText(String.format("%d楼", articleDto.getFloorNumber()));

				// Attachment thumbnails are square and fill a third of the screen width minus
				// 80dp. For example, a 1080 px screen at 3x density gives (1080 − 240) / 3 = 280
				// px.
				int horizontalMargin = Dp2Px.convert(getContext(), 80);
				int imageSize = (ScreenUtils.getScreenWidth(getContext()) - horizontalMargin) / 3;

				contentView.setAttachments(articleDto.getBBSImages(imageSize, imageSize));
				contentView.setText(replyContent);
				// The quote block shows when the article's reply id differs from the replyId given
				// to setTopicInfo, and is hidden when they are equal.
				if (!replyId.equals(articleDto.getReplyId())) {
					quoteLayout.setVisibility(View.VISIBLE);
					quoteAuthorView.setText(Html.fromHtml(quoteAuthorText));
					quoteContentView.setText(quoteContent);
				} else {
					quoteLayout.setVisibility(View.GONE);
				}
				postTimeView.setText(DateUtils.formatTime(articleDto.getPostTime()));
			}

			/**
			 * Chooses among three avatar sources, all drawn through AvatarTransformation. A custom
			 * avatar is loaded from its built URL, with the default drawable on error and the
			 * source kept in the disk cache. A default avatar loads the account's default value,
			 * and a null account loads the bundled default drawable.
			 */
			private void loadAvatar(ExpAccountDto accountDto) {
				if (accountDto != null && !accountDto.isDefaultAvatar()) {
					Glide.with(getContext())
							.load(Uri.parse(ApiClient.buildImageUrl(accountDto.getAvatar())))
							.error(R.drawable.default_avatar)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.transform(new AvatarTransformation(getContext()))
							.into(avatarView);

				} else if (accountDto != null && accountDto.isDefaultAvatar()) {
					Glide.with(getContext())
							.load(accountDto.getDefaultAvatar())
							.transform(new AvatarTransformation(getContext())).into(avatarView);
				} else {
					Glide.with(getContext())
							.load(R.drawable.default_avatar)
							.transform(new AvatarTransformation(getContext()))
							.into(avatarView);
				}
			}

		}
	}
}
