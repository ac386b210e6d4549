/*
 * Shows the like notifications of the message tab as a paged, pull-to-refresh list with a
 * read-status filter, an unread counter and a mark-all-read action. The root view is built once in
 * createRootView, which wires the toolbar, filter popup, list and adapter and starts the first
 * reload. reload fetches page one and the unread counter in parallel, onLoadMore appends later
 * pages, and NotifyLikeAdapter renders the shared likes list. The loading, loadingMore, page and
 * loadSeq fields coordinate these requests so only the newest response changes the list. Marking
 * items read updates status and unreadLikeCount after the server confirms, and theme colors are
 * re-applied through onRefresh2 when applyPendingTheme allows it.
 */
package net.vallanex.activity.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.application.App;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.BaseFragment2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpNotifyDto;
import net.vallanex.support.expDto.ExpNotifyLikeDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * Fragment that owns the like-notification list, its paging and read state; it is its own refresh
 * listener and load-more listener, and its inner adapter reads the likes field directly.
 */
@TypeMarker
public class NotifyLikeFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

  /**
   * Notification category sent as the first path segment of every list and mark-all-read request.
   */
  private int notifyType = ExpNotifyDto.NOTIFY_TYPE_LIKE;

  private LinearLayoutManager layoutManager;

  SwipeRefreshLayout refreshLayout;
  LoadMoreRecyclerView listView;
  private LinearLayout allContainer;
  private LinearLayout toolBar;

  private View loadResultTip;
  private View borderView;
  private ImageView emptyTipIcon;
  private TextView emptyTipText;

  /**
   * 当前筛选条件
   */
  private int filterType;
  /**
   * Labels indexed by filterType, so filterType must stay within 0 to 2; index 0 is the unfiltered
   * list and 1 and 2 are sent as a status value.
   */
  private String[] filterLabels = new String[]{"全部", "未读", "已读"};
  CustomPopWindow filterPopup;
  private TextView filterText;
  private FontIconView filterIcon;
  private View filterButton;


  //只有未读时，点击才有用
  private long unreadLikeCount;
  private TextView unreadLikeText;

  /**
   * Enabled only while unreadLikeCount is above zero; updateReadAllButton keeps this in step.
   */
  private View readAllButton;

  NotifyLikeAdapter adapter;
  /**
   * True from the start of a reload until its response or failure arrives. onSuccess also reads it
   * to decide whether to clear the list before adding the results.
   */
  boolean loading = false;
  boolean loadingMore = false;
  /**
   * One-based page number; it is increased before a load-more request and decreased again if that
   * request fails.
   */
  int page = 1;
  /**
   * Backing list for the adapter, also read by onRefresh2, openDetail and markItemRead; positions
   * in the list are adapter positions.
   */
  List<ExpNotifyLikeDto> likes = new ArrayList<>();

  /**
   * Mirrors the flag passed to onLoadingChanged; applyPendingTheme needs it true together with
   * userVisible.
   */
  private boolean hostVisible = false;
  private boolean userVisible = false;
  /**
   * Set by onRefreshStateChanged and cleared once onRefresh2 has run, so a theme change waits
   * until the tab is shown.
   */
  private boolean themePending = false;
  private LoginCallback loginCallback = new LoginCallback() {
    @Override
    public void onLogin(LoginUser user) {
      // The login event is handed to the main looper so reload touches views and list state on the
      // UI thread, whichever thread delivers the login.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          reload();
        }
      });
    }
  };
  /**
   * Incremented for every list request; each callback compares it with the value it captured and
   * drops its response if a newer request has started since.
   */
  private int loadSeq = 0;


  /**
   * Runs onRefresh2 only when the fragment is visible to the user, the host flag is set and a
   * theme refresh is pending; otherwise the pending flag is kept for a later call.
   */
  public void applyPendingTheme() {
    if (userVisible && hostVisible) {
      if (themePending) {
        onRefresh2();
        themePending = false;
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    rootView = createRootView(inflater, container);
    // Registered here and removed in onDestroyView, so a login while the view exists triggers a
    // reload of the list and counter.
    App.getInstance().addLoginListener(loginCallback);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    App.getInstance().removeLoginListener(loginCallback);
    super.onDestroyView();
  }

  @Override
  public void onRefresh() {
    reload();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.userVisible = isVisibleToUser;
    applyPendingTheme();
  }

  /**
   * Re-applies theme colors: first to the fixed views and toolbar, then it empties RecyclerView's
   * caches so no cached holder keeps old colors, and finally recolors the holders that are
   * currently laid out.
   */
  @Override
  public void onRefresh2() {
    Context context = getContext();
    if (context == null) {
      return;
    }
    allContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
    borderView.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
    Drawable emptyDrawable = ContextCompat.getDrawable(context, R.drawable.icon_empty_message);
    emptyTipIcon.setImageDrawable(emptyDrawable);
    emptyTipText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));

    updateReadAllButton();
    filterText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
    filterIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));

    unreadLikeText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
    toolBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

    // Takes the last visible position; only when that is 0 is the list size used instead. The
    // method ends here only if the resulting total is exactly 0, for example position 0 with an
    // empty likes list.
    int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
    int total = firstVisibleItemPosition == 0 ? likes.size() : firstVisibleItemPosition;

    if (total == 0) {
      return;
    }

    //  !!!!!!!!!!!!!!!!  强行回收所有条目
    try {
      // Reaches RecyclerView's private Recycler and calls its clear, clearScrap and getScrapList
      // methods by reflection; any exception is printed and the recoloring below still runs.
      Field mRecyclerField = RecyclerView.class.getDeclaredField("mRecycler");
      mRecyclerField.setAccessible(true);
      Method clearMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
      clearMethod.setAccessible(true);
      clearMethod.invoke(mRecyclerField.get(listView));
      Method clearScrapMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
      clearScrapMethod.setAccessible(true);
      clearScrapMethod.invoke(mRecyclerField.get(listView));
      listView.getRecycledViewPool().clear();

      Method getScrapListMethod = Class.forName(RecyclerView.Recycler.class.getName())
          .getDeclaredMethod("getScrapList");
      getScrapListMethod.setAccessible(true);
      List<RecyclerView.ViewHolder> viewHolderList =  (List<RecyclerView.ViewHolder>)getScrapListMethod.invoke(mRecyclerField.get(listView));
      if(viewHolderList!=null) {
        viewHolderList.clear();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    // findViewHolderForLayoutPosition returns null for positions with no laid-out holder, so only
    // rows on screen are recolored here; others get fresh colors when they are bound again.
    for (int i = 0; i < likes.size(); i++) {
      RecyclerView.ViewHolder holder = listView.findViewHolderForLayoutPosition(i);
      if (holder != null) {

        if (holder instanceof NotifyLikeAdapter.LikeViewHolder) {
          NotifyLikeAdapter.LikeViewHolder itemHolder = (NotifyLikeAdapter.LikeViewHolder) holder;
          itemHolder.itemRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
          itemHolder.subjectText.setTextColor(ContextCompat.getColor(context, R.color.aaa));
          itemHolder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));

          itemHolder.authorText.setTextColor(ContextCompat.getColor(context, R.color.importTextColor));
          itemHolder.likeContentText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));

          itemHolder.likeTimeText.setTextColor(ContextCompat.getColor(context, R.color.color999));
          itemHolder.lookPostText.setTextColor(ContextCompat.getColor(context, R.color.mainColor));

          ExpNotifyLikeDto item = likes.get(i);
          int unreadDotBgColor = ContextCompat.getColor(context, R.color.errorColor_1);
          int unreadDotTextColor = ContextCompat.getColor(context, R.color.white);
          // Unread items get the error color for the dot and read items get white; bindNotify also
          // hides the dot for read items.
          itemHolder.unreadDot.setBgColor(ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(item.getStatus()) ? unreadDotBgColor : unreadDotTextColor);

          // Same sign rule as bindNotify: a positive score uses the error colors, a negative one
          // green text and a zero score the tip colors.
          if (item.getCause() != null && item.getCause().getScore() != null) {
            int score = item.getCause().getScore();
            if (score > 0) {
              itemHolder.scoreBadge.setBgColor(ContextCompat.getColor(context, R.color.errorBackground));
              itemHolder.scoreText.setTextColor(ContextCompat.getColor(context, R.color.errorColor_1));
            } else if (score < 0) {
              itemHolder.scoreBadge.setBgColor(0xFFEEF9F1);
              itemHolder.scoreText.setTextColor(ContextCompat.getColor(context, R.color.greenColor));
            } else {
              itemHolder.scoreBadge.setBgColor(ContextCompat.getColor(context, R.color.tipBgColor));
              itemHolder.scoreText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
            }
          }
        }

      }
    }

  }

  /**
   * Row offset for the filtered request; for example page 3 with a page size of 20 gives (3 - 1) *
   * 20 = 40.
   */
  private int pageOffset(int pageSize) {
    return (page - 1) * pageSize;
  }


  /**
   * Ignored while a reload is already running. It resets to page 1 and fires the list request and
   * the unread-counter request together; loading is cleared by the list callbacks.
   */
  private void reload() {
    if (loading) {
      return;
    }
    loading = true;
    page = 1;
    loadNotifies();
    loadUnreadCount();
  }

  private void loadUnreadCount() {
    ApiExecutor.get(ApiRequests.normalizeUrl("/news/counter/unread"), new Parameter(), new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult apiResult) {
        // Only a code of 1 updates the counter; a missing code defaults to -1 and a missing like
        // count to 0, which disables the read-all button.
        Integer retCode = apiResult.getData("code", Integer.class, -1);
        if (1 == retCode) {
          unreadLikeCount = apiResult.getData("like", Long.class, 0l);
          unreadLikeText.setText("未读Like(" + unreadLikeCount + ")");
          updateReadAllButton();
        }
      }

      @Override
      public void fail(String errorMessage) {

      }
    });
  }

  /**
   * Builds the request URL from notifyType, page and filterType, then merges the response into
   * likes and resets the loading flags.
   */
  private void loadNotifies() {

    hideKeyboard();

    final String urlFormat = "/notify/%d/%d";
    String url = String.format(urlFormat, this.notifyType, this.page);
    //查询参数为 已读或未读
    if (filterType > 0) {
      int status = filterType;
      int filterPageSize = 20;
      url = String.format("/notify/%d/%d/%d/%d", this.notifyType, status, pageOffset(filterPageSize), filterPageSize);
    }

    // Captured per request, so a reload started by the filter menu while an older request is
    // pending makes the older response return early here.
    final int seq = ++loadSeq;
    ApiExecutor.get(ApiRequests.normalizeUrl(url), new Parameter(), new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult apiResult) {

        hideKeyboard();
        if (seq != loadSeq) {
          return;
        }

        List<ExpNotifyLikeDto> likeDtos = apiResult.getDataAsList("notifies", ExpNotifyLikeDto.class);
        ExpPager pager = apiResult.getData("pager", ExpPager.class);

        // The empty tip replaces the list only when the first page comes back empty; an empty
        // later page keeps the list shown.
        if (page == 1 && CollectionUtils.isEmpty(likeDtos)) {
          loadResultTip.setVisibility(View.VISIBLE);
          listView.setVisibility(View.GONE);
        } else {
          loadResultTip.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
        }

        // A reload replaces the list while a load-more appends to it, because reload set loading
        // before this request.
        if (loading) {
          likes.clear();
        }
        likes.addAll(likeDtos);

        refreshLayout.setRefreshing(false);
        listView.setLoadingMore(false);
        // Load-more stays enabled only while the pager says more pages follow; for example page 2
        // of 2, or a missing pager, turns it off.
        listView.setLoadMoreEnabled(pager == null || pager.getPage() >= pager.getTotal() ? false : true);
        adapter.notifyDataSetChanged();
        loading = false;
        loadingMore = false;
      }

      @Override
      public void fail(String errorMessage) {

        hideKeyboard();
        if (seq != loadSeq) {
          return;
        }

        Logger.logInfo(getFragmentName(), "查询通知失败:" + errorMessage);
        // A failed load-more undoes the page++ from onLoadMore so the next attempt asks for the
        // same page; a failed reload leaves page at 1.
        if (loadingMore && !loading) {
          page--;
        }
        loading = false;
        loadingMore = false;
        listView.setLoadingMore(false);
        refreshLayout.setRefreshing(false);
      }
    });


  }

  /**
   * Asks the server to mark every notification of notifyType read. Only after success are the
   * counter and every loaded item updated locally, so the list and counter match the server.
   */
  private void markAllRead() {
    final String urlFormat = "/notify/read/all/%d";
    String url = String.format(urlFormat, notifyType);
    ApiExecutor.patch(ApiRequests.normalizeUrl(url), new Parameter(), new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult apiResult) {
        Integer code = apiResult.getData("code", Integer.class, -1);
        // This endpoint signals success with code 0, while the unread counter and single-item
        // endpoints use 1.
        if (0 == code) { //0全部标记为已读
          unreadLikeCount = 0;
          unreadLikeText.setText("未读Like(" + unreadLikeCount + ")");

          for (ExpNotifyLikeDto item : likes) {
            item.setStatus(ExpNotifyDto.NOTIFY_STATUS_READ);
          }
          adapter.notifyDataSetChanged();
          updateReadAllButton();
        } else {
          showError("设置失败");
        }
      }

      @Override
      public void fail(String errorMessage) {
        showError("设置失败,请稍后重试");
      }
    });
  }


  /**
   * The confirm listener returns true after starting markAllRead; the request runs in the
   * background.
   */
  private void confirmMarkAllRead() {
    ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.from(getContext());
    builder.setMessage("确定要将全部通知设置为已读吗？");
    builder.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
      @Override
      public boolean onConfirm(View view, ConfirmDialog dialog) {
        markAllRead();
        return true;
      }
    });
    builder.build().show();
  }

  /**
   * Calls hideLoading first, then greys out and disables the read-all button when no unread likes
   * remain, or restores its color and enables it otherwise. Without a context it stops after
   * hideLoading and leaves the button as it is.
   */
  private void updateReadAllButton() {
    hideLoading();
    TextView btnIcon = (FontIconView) readAllButton.findViewById(R.id.read_all_icon);
    TextView btnText = readAllButton.findViewById(R.id.read_all_text);

    Context context = getContext();
    if (context == null) {
      return;
    }
    int enableColor = ContextCompat.getColor(context, R.color.secondaryColor);
    int disableColor = ContextCompat.getColor(context, R.color.bbb);

    if (unreadLikeCount <= 0) {
      btnText.setTextColor(disableColor);
      btnIcon.setTextColor(disableColor);
      readAllButton.setEnabled(false);
    } else {
      btnText.setTextColor(enableColor);
      btnIcon.setTextColor(enableColor);
      readAllButton.setEnabled(true);
    }
  }

  /**
   * Must be called after filterType changes so the toolbar label matches the filter used by the
   * next request.
   */
  private void updateFilterText() {
    filterText.setText(filterLabels[filterType]);
  }

  /**
   * Adapter over the fragment's likes list; item, author and view-post taps are wired in
   * onBindViewHolder because each click needs the notification bound at that time.
   */
  class NotifyLikeAdapter extends RecyclerView.Adapter<NotifyLikeAdapter.LikeViewHolder> {

    private OnItemClickListener itemClickListener;

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(getContext()).inflate(R.layout.message_item_notify_like_view, parent, false);
      LikeViewHolder holder = new LikeViewHolder(itemView);
      return holder;
    }

    @Override
    public int getItemCount() {
      return likes.size();
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, final int position) {
      final ExpNotifyLikeDto notify = likes.get(position);
      holder.bindNotify(notify);

      // Hides the divider on the last row only; notifyDataSetChanged after a load rebinds the old
      // last row so it shows its divider again.
      boolean show = position < (getItemCount() - 1);
      holder.setLineVisible(show);

      holder.itemRoot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reads the holder's adapter position at click time, which can be NO_POSITION (-1) while
          // the list changes; openDetail rejects that by its bounds check.
          itemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
      });

      holder.authorText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (notify.getTransactor() != null) {
            UserInfoActivity.start(getBaseActivity(), notify.getTransactor().getName());
          }
        }
      });

      holder.lookPostText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The tap is ignored when AppUtils.isIntervalElapsed(2000) returns false, so a second
          // tap in quick succession does not open the topic twice.
          if (!AppUtils.isIntervalElapsed(2000)) {
            return;
          }
          //点击链接后标记为已读
          markItemRead(holder.getAdapterPosition());
          TopicActivity.launch(getContext(), notify.getTarget().getTopicId(), "notifyLikeDetail");
        }
      });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
      this.itemClickListener = listener;
    }


    /**
     * Holds the row views of one like notification; the fields are read directly by onRefresh2 and
     * by the adapter's click wiring.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder {
      private ExpNotifyLikeDto item;
      private EllipseTexView unreadDot;
      private EllipseLinearLayout scoreBadge;
      private TextView scoreText;
      private TextView likeContentText;
      private TextView likeTimeText;
      private TextView subjectText;
      private TextView authorText;
      private View divider;
      private TextView lookPostText;
      private View itemRoot;
      private ImageView likeIcon;


      public LikeViewHolder(View itemView) {
        super(itemView);
        this.itemRoot = itemView;
        this.unreadDot = itemView.findViewById(R.id.unread_view);
        this.scoreBadge = itemView.findViewById(R.id.score_view);
        this.scoreText = itemView.findViewById(R.id.score_content_view);
        this.likeContentText = itemView.findViewById(R.id.like_content_view);
        this.likeTimeText = itemView.findViewById(R.id.like_time_view);
        this.subjectText = itemView.findViewById(R.id.subject_view);
        this.authorText = itemView.findViewById(R.id.author_view);
        this.divider = itemView.findViewById(R.id.item_line1);
        this.lookPostText = itemView.findViewById(R.id.look_curr_post_view);


        this.likeIcon = itemView.findViewById(R.id.like_icon_state);

      }

      /**
       * Fills every view of the row, so a recycled holder shows nothing from its previous item
       * except where noted below.
       */
      public void bindNotify(ExpNotifyLikeDto dto) {

        this.item = dto;

        int unreadDotBgColor = getResources().getColor(R.color.errorColor_1);
        int unreadDotTextColor = getResources().getColor(R.color.white);
        this.unreadDot.setBgColor(unreadDotBgColor);
        if (!ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(dto.getStatus())) {
          this.unreadDot.setVisibility(View.GONE);
        } else {
          this.unreadDot.setVisibility(View.VISIBLE);
        }

        // Score display: for example 3 shows "+3" in error colors, -2 shows "-2" in green, and 0
        // shows "0" in tip colors.
        if (dto.getCause() != null && dto.getCause().getScore() != null) {
          int score = dto.getCause().getScore();
          scoreText.setText(String.valueOf(score));

          if (score > 0) {
            this.scoreBadge.setBgColor(getResources().getColor(R.color.errorBackground));
            this.scoreText.setTextColor(getResources().getColor(R.color.errorColor_1));
            scoreText.setText(String.format(Locale.CHINA, "+%d", score));
          } else if (score < 0) {
            this.scoreBadge.setBgColor(0xFFEEF9F1);
            this.scoreText.setTextColor(getResources().getColor(R.color.greenColor));
          } else {
            this.scoreBadge.setBgColor(getResources().getColor(R.color.tipBgColor));
            this.scoreText.setTextColor(getResources().getColor(R.color.tipTextColor));
          }

          // Scores from -5 to 5 pick a matching icon; any other score matches no case and leaves
          // likeIcon with the image it already had.
          switch (score) {
            case -5: {
              this.likeIcon.setImageResource(R.drawable.scroe_n5);
              break;
            }
            case -4: {
              this.likeIcon.setImageResource(R.drawable.scroe_n4);
              break;
            }
            case -3: {
              this.likeIcon.setImageResource(R.drawable.scroe_n3);
              break;
            }
            case -2: {
              this.likeIcon.setImageResource(R.drawable.scroe_n2);
              break;
            }
            case -1: {
              this.likeIcon.setImageResource(R.drawable.scroe_n1);
              break;
            }
            case 0: {
              this.likeIcon.setImageResource(R.drawable.scroe_0);
              break;
            }
            case 1: {
              this.likeIcon.setImageResource(R.drawable.scroe_1);
              break;
            }
            case 2: {
              this.likeIcon.setImageResource(R.drawable.scroe_2);
              break;
            }
            case 3: {
              this.likeIcon.setImageResource(R.drawable.scroe_3);
              break;
            }
            case 4: {
              this.likeIcon.setImageResource(R.drawable.scroe_4);
              break;
            }
            case 5: {
              this.likeIcon.setImageResource(R.drawable.scroe_5);
              break;
            }
          }
        } else {
          // A missing cause or score is shown like a zero score, with the neutral badge and the
          // zero icon.
          scoreText.setText(String.valueOf(0));
          this.scoreBadge.setBgColor(getResources().getColor(R.color.tipBgColor));
          this.scoreText.setTextColor(getResources().getColor(R.color.tipTextColor));
          this.likeIcon.setImageResource(R.drawable.scroe_0);
        }


        // Prefixes the subject with three full-width spaces before setting it as the row text.
        this.likeContentText.setText("　　　" + dto.getSubject());
        String formatDateStr = DateUtils.format(dto.getCreateTime(), DateUtils.TIME_FORMAT);
        this.likeTimeText.setText(formatDateStr);
        this.authorText.setText(dto.getTransactor() != null ? dto.getTransactor().getName() : "");
        // Wraps the target's subject in Chinese title marks; getTarget() is dereferenced without a
        // null check here and in the view-post click.
        this.subjectText.setText("《" + dto.getTarget().getSubject() + "》");

      }

      public void setLineVisible(boolean show) {
        if (show) {
          this.divider.setVisibility(View.VISIBLE);
        } else {
          this.divider.setVisibility(View.GONE);
        }
      }

    }


  }


  /**
   * Reports taps on a row with its adapter position, which the fragment passes to openDetail.
   */
  interface OnItemClickListener {
    void onItemClick(View view, int listViewId);
  }


  /**
   * The bounds check also covers NO_POSITION and items removed by a reload between binding and the
   * tap.
   */
  private void openDetail(int listViewId) {
    if (listViewId < 0 || listViewId >= likes.size()) {
      return;
    }
    ExpNotifyLikeDto item = likes.get(listViewId);
    NotifyLikeDetailActivity.launch(getContext(), item);
  }

  /**
   * The parameter is stored as hostVisible, not as a loading state of this list.
   */
  @Override
  public void onLoadingChanged(boolean loading) {
    this.hostVisible = loading;
    applyPendingTheme();
  }

  /**
   * 标记某条通知为已读
   */
  private void markItemRead(final int listViewId) {
    if (listViewId < 0 || listViewId >= likes.size()) {
      return;
    }

    final ExpNotifyLikeDto notify = likes.get(listViewId);

    if (ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus())) {

      String url = String.format("/notify/read/%s", notify.getId());
      ApiExecutor.patch(ApiRequests.normalizeUrl(url), new Parameter(), new ApiExecutor.ResultCallback() {
        @Override
        public void onSuccess(ApiResult apiResult) {
          Integer code = apiResult.getData("code", Integer.class, -1);
          // The status is checked again because a mark-all-read may have finished in the meantime;
          // without it the counter would be decremented a second time for the same item.
          if (1 == code && ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus())) {
            notify.setStatus(ExpNotifyDto.NOTIFY_STATUS_READ);
            // Uses the position captured when the request started; if a reload reordered the list
            // meanwhile, another row is refreshed, while the status change itself applies to the
            // captured object.
            adapter.notifyItemChanged(listViewId);
            unreadLikeText.setText("未读Like(" + (--unreadLikeCount) + ")");
            updateReadAllButton();
          }
        }

        @Override
        public void fail(String errorMessage) {
        }
      });
    }


  }

  /**
   * Refused while a reload or another load-more is running, so page is increased at most once per
   * pending request.
   */
  @Override
  public void onLoadMore() {
    if (loadingMore || loading) {
      return;
    }
    loadingMore = true;
    page++;
    loadNotifies();
  }

  @Override
  public void onRefreshStateChanged(boolean refreshing) {
    this.themePending = refreshing;
    applyPendingTheme();
  }

  /**
   * Maps the three popup entries to filterType 0, 1 and 2, matching the filterLabels indexes; an
   * unknown view id keeps the current filter.
   */
  private void setupFilterMenu(View popupView) {

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != filterPopup) {
          filterPopup.dissmiss();
        }
        switch (v.getId()) {
          case R.id.popup_menu1: {
            filterType = 0;
            break;
          }
          case R.id.popup_menu2: {
            filterType = 1;
            break;
          }
          case R.id.popup_menu3: {
            filterType = 2;
            break;
          }
        }
        updateFilterText();
        // Clearing loading forces reload past its guard even if a request is still pending;
        // loadSeq then drops the stale response.
        loading = false;
        reload();
      }
    };
    popupView.findViewById(R.id.popup_menu1).setOnClickListener(onClickListener);
    popupView.findViewById(R.id.popup_menu2).setOnClickListener(onClickListener);
    popupView.findViewById(R.id.popup_menu3).setOnClickListener(onClickListener);
  }

  /**
   * Cached root view; once set, createRootView returns it without inflating or wiring again, so
   * the first load runs only once per fragment instance.
   */
  View rootView;


  private View createRootView(LayoutInflater inflater, ViewGroup container) {

    if (null == rootView) {
      rootView = inflater.inflate(R.layout.fragment_message_tab_content, container, false);

      allContainer = rootView.findViewById(R.id.fragment_all);
      toolBar = rootView.findViewById(R.id.tool_bar_view);
      borderView = rootView.findViewById(R.id.fragment_border);

      emptyTipIcon = rootView.findViewById(R.id.search_result_tip_icon);
      emptyTipText = rootView.findViewById(R.id.search_result_tip);

      unreadLikeText = rootView.findViewById(R.id.unread_num_view);

      readAllButton = rootView.findViewById(R.id.top_read_notify_btn);
      readAllButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          confirmMarkAllRead();
        }
      });

      filterButton = rootView.findViewById(R.id.top_filter);
      filterText = rootView.findViewById(R.id.filter_text);
      filterIcon = rootView.findViewById(R.id.filter_table);
      filterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_message, null);
          setupFilterMenu(popupView);
          // A new popup is inflated and built on every tap, and filterPopup keeps the latest one
          // so the menu click handler can dismiss it.
          filterPopup = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(popupView)
              .setOutsideTouchable(true)
              .setBgDarkAlpha(0.9f)
              .enableBackgroundDark(true)
              .enableOutsideTouchableDissmiss(true).create()
              .showAsDropDown(filterButton, Dp2Px.convert(getContext(), 15.0f), 0);

        }
      });

      refreshLayout = rootView.findViewById(R.id.fragment_message_refresh);
      refreshLayout.setOnRefreshListener(this);

      loadResultTip = rootView.findViewById(R.id.load_result_tip_group);

      listView = rootView.findViewById(R.id.fragment_message_list_view_1);
      layoutManager = new LinearLayoutManager(getContext());
      listView.setLayoutManager(layoutManager);
      listView.setLoadMoreListener(this);
      // Fixed size lets RecyclerView skip re-measuring itself when items change; the adapter's
      // notify calls still rebind rows.
      listView.setHasFixedSize(true);
      listView.setAutoLoadMoreEnable(true);

      adapter = new NotifyLikeAdapter();
      listView.setAdapter(adapter);
      adapter.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int listViewId) {
          openDetail(listViewId);
        }
      });

      // First load for a newly built view; later onCreateView calls reuse the view and keep the
      // loaded list.
      reload();
    }
    //复用的根视图再次返回前，要先从原来的父容器中移除。
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }


}
