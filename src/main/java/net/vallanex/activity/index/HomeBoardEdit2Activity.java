/*
 * Lets the user arrange the home navigation, which is held in selectedTitles. Two pools feed it:
 * gcTitles, the navigation entries not yet selected, and collectTitles, the favorite boards not
 * yet selected. The tv_edit button toggles edit mode through onViewClicked and updateEditMode. The
 * adapters call back through remove, add, addTitle, openBoard, openBoard2 and startDrag2, and each
 * of these edits the shared lists in place and then notifies the adapter showing that list. Saving
 * sends the selection as JSON to the navigation update endpoint, while leaving through goBack
 * during editing only writes it to LocalCache; both paths broadcast HOME_BOARD_REFRESH.
 */
package net.vallanex.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.index.adapter.HomeTitleAddAdapter;
import net.vallanex.activity.index.adapter.HomeTitleCandidateAdapter;
import net.vallanex.activity.index.adapter.HomeTitleEditAdapter;
import net.vallanex.activity.index.callback.HomeTitleAddListener;
import net.vallanex.activity.index.callback.HomeTitleCandidateListener;
import net.vallanex.activity.index.callback.HomeTitleEditListener;
import net.vallanex.activity.section.SectionListActivity;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.entity.HomeTitleRequestEntity;
import net.vallanex.entity.LocalCache;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.wap.WapFav;
import net.vallanex.support.wap.WapFavBoard;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.widget.RecyclerDividerDecoration;
import net.vallanex.callback.EventReceiver;

public class HomeBoardEdit2Activity extends BaseActivity implements HomeTitleEditListener, HomeTitleCandidateListener, HomeTitleAddListener {

    @Bind(R.id.header_view)
    TextViewHeader headerView;
    @Bind(R.id.tv_edit_import_1)
    TextView tvEditImport1;
    @Bind(R.id.tv_edit)
    TextView tvEdit;
    @Bind(R.id.home_title_rv)
    RecyclerView homeTitleRv;

    @Bind(R.id.home_gc_title_rv)
    RecyclerView homeGcTitleRv;
    @Bind(R.id.ll_home_gc)
    LinearLayout llHomeGc;

    @Bind(R.id.tv_edit_import_2)
    TextView tvEditImport2;
    @Bind(R.id.home_collect_rv)
    RecyclerView homeCollectRv;
    @Bind(R.id.ll_collect)
    LinearLayout llCollect;

    @Bind(R.id.rl_collect_no_data)
    RelativeLayout rlCollectNoData;


    /**
     * Adapter over selectedTitles, created with this activity as its listener; gcTitleAdapter
     * shows gcTitles and collectAdapter shows collectTitles.
     */
    private HomeTitleEditAdapter homeTitleAdapter;

    private HomeTitleCandidateAdapter gcTitleAdapter;


    private HomeTitleAddAdapter collectAdapter;

    /**
     * Stays false until tv_edit is tapped or an adapter calls enterEditMode. goBack and the
     * tv_to_board click check it to decide whether to ask about unsaved changes.
     */
    private boolean editing = false;

    /**
     * Filled only by initWeChat. refreshGcTitles derives gcTitles from it, and remove uses it to
     * decide whether a removed entry returns to the candidate pool.
     */
    private List<HomeTitleEntity> allTitles = new ArrayList<>();//所有导航，第二位插入十大


    /**
     * The first three entries are pinned: they cannot be dragged, and saving needs more than three
     * entries. Index 1 is left out of the request sent to the server.
     */
    private List<HomeTitleEntity> selectedTitles = new ArrayList<>();//当前gc导航

    private List<HomeTitleEntity> gcTitles = new ArrayList<>();

    private List<HomeTitleEntity> collectTitles = new ArrayList<>();//收藏夹中未添加的版面集合


    private List<HomeTitleEntity> allCollectTitles = new ArrayList<>();//所有收藏夹中的版面集合，可能已添加到gc导航
    /**
     * Recounted from scratch in loadCollectTitles, then kept in step by add (+1) and remove (-1).
     * add refuses new favorites once the count reaches 10.
     */
    private int selectedCollectCount=0;//已选择的收藏夹版块数量


    /**
     * Reorders selectedTitles by drag only. Long-press drag is off, so a drag starts only when an
     * adapter calls startDrag2, and passing 0 as the swipe flags disables swiping.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Positions 0 to 2 are fixed, so moves from or onto them are refused. For example,
            // dragging item 5 onto item 1 does nothing, while dragging it onto item 3 swaps them
            // in selectedTitles and tells the adapter the item moved.
            if(viewHolder.getAdapterPosition() < 3) return false;
            if(target.getAdapterPosition() < 3) return false;
            Collections.swap(selectedTitles, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            homeTitleAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

    }) {

        @Override
        public void startDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Keeps the pinned first three items from being picked up at all, matching the checks
            // in onMove.
            if (viewHolder.getAdapterPosition() < 3) return;
            super.startDrag(viewHolder);
        }
    };

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before anything touches them. setupRecyclerViews must run before
        // updateEditMode, because updateEditMode calls setEditMode on the three adapters it
        // creates. readIntentTitles comes last and starts the favorites request.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupRecyclerViews();
        setupHeader();
        updateEditMode(editing);
        readIntentTitles();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_board_edit2;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setupHeader() {
        // The back icon goes through goBack, so the unsaved-changes prompt applies to it as well.
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int i, View view) {
                goBack();
            }
        });
    }



    /**
     * Rebuilds the candidate pool as allTitles minus every entry whose id and type both match a
     * selected entry. An entry with the same id but a different type stays a candidate.
     */
    private void refreshGcTitles(){
        gcTitles.clear();
        for(int i =0;i<allTitles.size();i++){
            boolean isExist = false;
            for(int j=0;j<selectedTitles.size();j++){
                if(allTitles.get(i).getId().equals(selectedTitles.get(j).getId())&&allTitles.get(i).getType().equals(selectedTitles.get(j).getType())){
                    isExist=true;
                }
            }
            if(!isExist){
                gcTitles.add(allTitles.get(i));
            }
        }
        gcTitleAdapter.notifyDataSetChanged();
    }


    /**
     * Each selected entry becomes a request item. Its order is its list index, type and typeValue
     * come from the entry, and value is the literal global for global entries or the id otherwise.
     * Index 1 is skipped, so five selected titles give orders 0, 2, 3 and 4. The list is sent as
     * JSON in the body parameter, and the result string is not read.
     */
    private void saveNavigation() {
        final List<HomeTitleRequestEntity> list = new ArrayList<>();
        for (int i = 0; i < selectedTitles.size(); i++) {
            if (i == 1)
                continue;
            HomeTitleRequestEntity entity = new HomeTitleRequestEntity();
            entity.setOrder(i);
            entity.setType(selectedTitles.get(i).getType());
            entity.setTypeValue(selectedTitles.get(i).getId());
            if (selectedTitles.get(i).getType().equals("global")) {
                entity.setValue("global");
            } else {
                entity.setValue(selectedTitles.get(i).getId());
            }

            list.add(entity);
        }
        Gson jsonDecoder = new Gson();
        String json = jsonDecoder.toJson(list);
        Parameter parameter = new Parameter();
        parameter.add("body", json);
        ApiExecutor.getString(ApiRequests.normalizeUrl("/profile/mynavigation/update"), parameter, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String result) {
                showShortToast("保存成功");
                getApp().sendEvent(EventReceiver.HOME_BOARD_REFRESH, new Bundle());
                // On success this shows a toast, notifies the home screen through
                // "homeBoardRefresh" and leaves through goBack. Whether that prompts
                // depends on editing at that moment.
                goBack();
            }

            @Override
            public void fail(String msg) {
                showShortToast(msg);
            }
        });
    }

    /**
     * Builds the same request as saveNavigation. On success it leaves edit mode itself, then opens
     * the section list with request code 257, so a RESULT_OK reply reloads favorites through
     * onActivityResult.
     */
    private void saveNavigationAndBrowse() {
        final List<HomeTitleRequestEntity> list = new ArrayList<>();
        for (int i = 0; i < selectedTitles.size(); i++) {
            if (i == 1)
                continue;
            HomeTitleRequestEntity entity = new HomeTitleRequestEntity();
            entity.setOrder(i);
            entity.setType(selectedTitles.get(i).getType());
            entity.setTypeValue(selectedTitles.get(i).getId());
            if (selectedTitles.get(i).getType().equals("global")) {
                entity.setValue("global");
            } else {
                entity.setValue(selectedTitles.get(i).getId());
            }

            list.add(entity);
        }
        Gson jsonDecoder = new Gson();
        String json = jsonDecoder.toJson(list);
        Parameter parameter = new Parameter();
        parameter.add("body", json);
        ApiExecutor.getString(ApiRequests.normalizeUrl("/profile/mynavigation/update"), parameter, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String result) {
                showShortToast("保存成功");
                getApp().sendEvent(EventReceiver.HOME_BOARD_REFRESH, new Bundle());
                editing = false;
                updateEditMode(editing);
                Intent intent = new Intent(HomeBoardEdit2Activity.this, SectionListActivity.class);
                startActivityForResult(intent, 257);
            }

            @Override
            public void fail(String msg) {
                showShortToast(msg);
            }
        });
    }

    /**
     * Fetches the favorites folders and flattens every board id from every folder's items into one
     * list, in folder order, then hands it to loadCollectTitles. The loading dialog is dismissed
     * on both success and failure. Only the favorites side is reloaded here; selectedTitles is
     * left as it is.
     */
    private void init() {
        showLoadingDialogAfterDelay();
        ApiExecutor.get("/profile/fav/boards", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                hideLoadingView();
                String message = "收藏夹信息=====" + SerializeUtil.toJson(result);
                List allboardId = new ArrayList<>();
                allboardId.clear();
                List<WapFav> fav = result.getDataAsList("favBoards", WapFav.class);
                if (CollectionUtils.isNotEmpty(fav)) {//收藏夹列表不为空
                    for (int w = 0; w < fav.size(); w++) {
                        List<WapFavBoard> array = fav.get(w).getItems();
                        if (CollectionUtils.isNotEmpty(array)) {//收藏夹中版面不为空
                            for (int s = 0; s < array.size(); s++) {
                                allboardId.add(array.get(s).getBid());
                            }
                        }
                    }
                }
                // loadCollectTitles sets the favorites views' visibility itself; this notify
                // refreshes collectAdapter's rows.
                loadCollectTitles(allboardId);
                collectAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                hideLoadingView();
                String message = "错误码=====" + msg;
                showShortToast("查询收藏夹失败");
            }
        });
    }

    /**
     * Loads the navigation list, using the per-user endpoint when logged in and the general one
     * otherwise. A non-empty reply replaces allTitles and inserts the topTen entry at index 1. If
     * nothing is selected yet, the whole list becomes the selection, and the selection is then
     * cached under the user's home board key. An empty reply skips all of that, but
     * refreshGcTitles still runs.
     */
    private void initWeChat() {
        String url = ApiRequests.normalizeUrl("/profile/navigation");
        if (getApp().isLogin()) {
            url = ApiRequests.normalizeUrl("/profile/mynavigation");
        }
        ApiExecutor.get(url, new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                List<HomeTitleEntity> alls = result.formatAsList(HomeTitleEntity.class);
                if (alls != null && alls.size() > 0) {
                    allTitles.clear();
                    allTitles.addAll(alls);

                    HomeTitleEntity entry = new HomeTitleEntity("十大", "topTen","topTen","topTen");
                    allTitles.add(1,entry);


                    if (selectedTitles.size() == 0) {
                        selectedTitles.addAll(allTitles);
                    }
                    String json = SerializeUtil.toJson(selectedTitles);
                    LocalCache.updateByKey(LocalCache.KEY_HOME_BOARD_LIST + getApp().getLoginUser().getUserId(), json);
                }
                refreshGcTitles();
                homeTitleAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * A non-empty homeCurrTile extra replaces selectedTitles with the parsed list; without it, the
     * selection starts empty. Favorites load afterwards, so loadCollectTitles can see which boards
     * are already selected.
     */
    private void readIntentTitles() {
        String json = getIntent().getStringExtra("homeCurrTile");
        if (!TextUtils.isEmpty(json)) {
            List<HomeTitleEntity> entities = SerializeUtil.parseList(json, HomeTitleEntity.class);
            selectedTitles.clear();
            selectedTitles.addAll(entities);
        }
        init();

    }

    /**
     * Each of the three grids has four columns and receives the list field it shows. Those lists
     * are cleared and refilled rather than reassigned, and only the selected grid gets the drag
     * helper.
     */
    private void setupRecyclerViews() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4); // (Context context, int spanCount)
        layoutManager.setOrientation(GridLayoutManager.VERTICAL); // 设置为垂直布局，这也是默认的
        homeTitleRv.setLayoutManager(layoutManager);
        homeTitleRv.addItemDecoration(new RecyclerDividerDecoration(this, -1, 23, 23, 0xf2f3f6, 4));
        homeTitleAdapter = new HomeTitleEditAdapter(this, selectedTitles, this);
        homeTitleRv.setAdapter(homeTitleAdapter);
        homeTitleRv.setNestedScrollingEnabled(false);
        itemTouchHelper.attachToRecyclerView(homeTitleRv);


        GridLayoutManager layouth5Manager = new GridLayoutManager(this, 4); // (Context context, int spanCount)
        layouth5Manager.setOrientation(GridLayoutManager.VERTICAL); // 设置为垂直布局，这也是默认的
        homeGcTitleRv.setLayoutManager(layouth5Manager);
        homeGcTitleRv.addItemDecoration(new RecyclerDividerDecoration(this, -1, 16, 16, 0xf2f3f6, 4));
        gcTitleAdapter = new HomeTitleCandidateAdapter(this, gcTitles, this);
        homeGcTitleRv.setAdapter(gcTitleAdapter);
        homeGcTitleRv.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager3 = new GridLayoutManager(this, 4); // (Context context, int spanCount)
        layoutManager3.setOrientation(GridLayoutManager.VERTICAL); // 设置为垂直布局，这也是默认的
        homeCollectRv.setLayoutManager(layoutManager3);
        homeCollectRv.addItemDecoration(new RecyclerDividerDecoration(this, -1, 16, 16, 0xf2f3f6, 4));
        collectAdapter = new HomeTitleAddAdapter(this, collectTitles, this);
        homeCollectRv.setAdapter(collectAdapter);
    }

    /**
     * Takes the entry out of the selection and returns it to every pool that knows it. It goes to
     * the candidate pool if its id is in allTitles, and to the favorites pool if its id is in
     * allCollectTitles; both checks compare the id only. A returning favorite also lowers
     * selectedCollectCount and reopens the favorites section if it was hidden.
     */
    @Override
    public void remove(int position) {

        HomeTitleEntity entry = selectedTitles.remove(position);
        boolean isExistH5 = isInAllTitles(entry);
        if (isExistH5) {
            gcTitles.add(entry);
            gcTitleAdapter.notifyDataSetChanged();
            if(llHomeGc.getVisibility()==View.GONE){
                llHomeGc.setVisibility(View.VISIBLE);
            }

        }
        boolean isCollect = isInCollect(entry);
        if (isCollect) {//说明是收藏夹里面的导航
            collectTitles.add(entry);
            collectAdapter.notifyDataSetChanged();
            selectedCollectCount--;

            if(llCollect.getVisibility()==View.GONE){
                llCollect.setVisibility(View.VISIBLE);
                rlCollectNoData.setVisibility(View.GONE);
                homeCollectRv.setVisibility(View.VISIBLE);
            }

        }

        homeTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void add(int position) {

        // This check runs before anything is removed, so at the limit the lists stay unchanged.
        // The limit counts only favorites in the selection, not entries taken from the candidate
        // pool.
        if(selectedCollectCount>=10){
            showShortToast("最多可添加10个收藏的版面");
            return;
        }

        HomeTitleEntity entity = collectTitles.remove(position);
        selectedTitles.add(entity);
        homeTitleAdapter.notifyDataSetChanged();
        collectAdapter.notifyDataSetChanged();
        selectedCollectCount++;
        // The favorites section is hidden once its last board has been moved up.
        if(collectTitles==null||collectTitles.size()==0){
            llCollect.setVisibility(View.GONE);
        }
    }

    /**
     * Same move as add but from the candidate pool, and with no limit; llHomeGc is hidden once the
     * pool is empty.
     */
    @Override
    public void addTitle(int position) {//从GC候选导航中移出，加入首页导航
        HomeTitleEntity entity = gcTitles.remove(position);
        selectedTitles.add(entity);
        homeTitleAdapter.notifyDataSetChanged();
        gcTitleAdapter.notifyDataSetChanged();
        if(gcTitles==null||gcTitles.size()==0){
            llHomeGc.setVisibility(View.GONE);
        }
    }

    /**
     * Called back from an adapter. It sets the same button look that the tv_edit toggle uses and
     * turns edit mode on. Unlike onViewClicked it does not toggle, so a second call keeps editing
     * on.
     */
    @Override
    public void enterEditMode() {
        tvEdit.setText("保存");
        tvEdit.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvEdit.setBackgroundResource(R.drawable.shape_bakcground_edit_blue);
        editing = true;
        updateEditMode(editing);
    }


    /**
     * position indexes collectTitles, the favorites not yet selected. The board screen opens with
     * request code 257, so a RESULT_OK return reloads favorites.
     */
    @Override
    public void openBoard(int position) {
        HomeTitleEntity entry = collectTitles.get(position);
        BoardActivity.startForResult(this, entry.getId(), entry.getValue(), 257);
    }

    /**
     * Tells the home screen which navigation index to show through HOME_BOARD_CHANGE, then leaves
     * through goBack. While editing, goBack first asks about unsaved changes.
     */
    @Override
    public void openBoard2(int position) {//点击上方GC导航首页选中导航
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        getApp().sendEvent(EventReceiver.HOME_BOARD_CHANGE, bundle);
        goBack();
    }

    @Override
    public void startDrag2(RecyclerView.ViewHolder viewHolder) {//手动拖动的监听
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void removeTitle(int position) {

    }

    /**
     * Entering edit mode shows the candidate section only when it has entries; leaving edit mode
     * hides it regardless. The favorites section is not touched here: loadCollectTitles, add and
     * remove set its visibility.
     */
    private void updateEditMode(boolean editing) {
        if (editing) {//可编辑
            if(gcTitles!=null&&gcTitles.size()!=0){
                llHomeGc.setVisibility(View.VISIBLE);
            }
            tvEditImport1.setVisibility(View.VISIBLE);
            tvEditImport2.setVisibility(View.VISIBLE);
        } else {
            llHomeGc.setVisibility(View.GONE);
            tvEditImport1.setVisibility(View.GONE);
            tvEditImport2.setVisibility(View.GONE);
        }
        homeTitleAdapter.setEditMode(editing);
        gcTitleAdapter.setEditMode(editing);
        collectAdapter.setEditMode(editing);
    }



    /**
     * Matches by id only, unlike refreshGcTitles, which also compares type.
     */
    private boolean isInAllTitles(HomeTitleEntity entity) {
        boolean isExist = false;
        for (int i = 0; i < allTitles.size(); i++) {
            if (allTitles.get(i).getId().equals(entity.getId())) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Also matches by id only, against every favorite board, whether or not it is currently
     * selected.
     */
    private boolean isInCollect(HomeTitleEntity entity) {
        boolean isExist = false;
        for (int i = 0; i < allCollectTitles.size(); i++) {
            if (allCollectTitles.get(i).getId().equals(entity.getId())) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * For tv_edit while editing, a selection of three or fewer is refused and edit mode stays on.
     * Otherwise the button returns to its idle look, saveNavigation starts, and editing flips to
     * false. When not editing, the button takes its save look and editing flips to true.
     */
    @OnClick({R.id.tv_edit, R.id.tv_to_board})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                if (editing) {
                    // The first three entries are fixed, so at least one more is needed; with
                    // exactly three selected, only the toast appears and nothing is saved.
                    if(selectedTitles.size()<=3){
                        showShortToast("请至少选择1个版添加到首页频道");
                        return;
                    }
                    tvEdit.setText("编辑");
                    tvEdit.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
                    tvEdit.setBackgroundResource(R.drawable.shape_background_stroke_blue);
                    saveNavigation();
                } else {
                    tvEdit.setText("保存");
                    tvEdit.setTextColor(ContextCompat.getColor(this, R.color.white_2));
                    tvEdit.setBackgroundResource(R.drawable.shape_bakcground_edit_blue);
                }
                editing = !editing;
                updateEditMode(editing);
                break;

            case R.id.tv_to_board:
                // While editing, the dialog's positive choice validates and saves before browsing.
                // The negative choice browses without saving and leaves edit mode on.
                if (editing) {
                    ConfirmDialog.ConfirmDialogBuilder.from(this)
                            .setContent("是否保存当前修改？")
                            .showCancelButton()
                            .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public boolean onClick(View view, ConfirmDialog dialog) {
                                    if (selectedTitles.size() <= 3) {
                                        showShortToast("请至少选择1个版添加到首页频道");
                                        return true;
                                    } else {
                                        saveNavigationAndBrowse();
                                    }
                                    return true;
                                }
                            })
                            .setNegativeListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public boolean onClick(View view, ConfirmDialog dialog) {
                                    Intent intent = new Intent(HomeBoardEdit2Activity.this, SectionListActivity.class);
                                    startActivityForResult(intent, 257);
                                    return true;
                                }
                            }).build().show();
                } else {
                    Intent intent = new Intent(HomeBoardEdit2Activity.this, SectionListActivity.class);
                    startActivityForResult(intent, 257);
                }

                break;
        }
    }

    /**
     * While editing, confirming writes the selection as JSON to LocalCache under the user's key
     * and broadcasts HOME_BOARD_REFRESH, then finishes; the server is not called. Declining
     * finishes without saving. The cached selection keeps index 1, which saveNavigation leaves
     * out.
     */
    @Override
    public void goBack() {
        if (editing) {
            ConfirmDialog.ConfirmDialogBuilder.from(this)
                    .setContent("是否保存当前修改？")
                    .showCancelButton()
                    .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View view, ConfirmDialog dialog) {
                            Gson jsonDecoder = new Gson();
                            String json = jsonDecoder.toJson(selectedTitles);
                            LocalCache.updateByKey(LocalCache.KEY_HOME_BOARD_LIST + getApp().getLoginUser().getUserId(), json);
                            getApp().sendEvent(EventReceiver.HOME_BOARD_REFRESH, new Bundle());
                            finish();
                            return true;
                        }
                    })
                    .setNegativeListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View view, ConfirmDialog dialog) {
                            finish();
                            return true;
                        }
                    }).build().show();
        } else {
            super.goBack();
        }
    }

    /**
     * Code 257 is used for both the section list and the board screen, and only a RESULT_OK reply
     * triggers init, which reloads favorites.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257 && resultCode == RESULT_OK) {
            init();
        }

    }

    /**
     * Returns whether any map in all has a value field holding JSON whose boardId equals the dto's
     * id. A value that does not parse to a map counts as no match.
     */
    private boolean matchesBoardEntry(List<Map> all, final ExpBoardDto boardDto) {
        return CollectionUtils.contains(all, boardDto, new CollectionUtils.Matcher2<Map, ExpBoardDto>() {
            @Override
            public boolean matches(Map boardEntry, ExpBoardDto b) {
                Map values = SerializeUtil.fromJson(boardEntry.get("value").toString(), Map.class);
                if(values!=null){
                    return values.get("boardId").toString().equals(b.getId());
                }else{
                    return false;
                }
            }
        });
    }

    /**
     * Rebuilds both favorites lists and the count from scratch. Each board becomes a board-type
     * entry and goes into collectTitles, unless selectedTitles already holds a board entry with
     * its id; in that case it only raises selectedCollectCount. Every board also goes into
     * allCollectTitles, which remove uses later. A null list leaves everything unchanged.
     */
    private void loadCollectTitles(List<ExpBoardDto> allboardId) {
        if(allboardId==null){
            return;
        }

        collectTitles.clear();

        allCollectTitles.clear();
        selectedCollectCount=0;

        for (int i = 0; i < allboardId.size(); i++) {
            HomeTitleEntity entity = new HomeTitleEntity();
            entity.setId(allboardId.get(i).getId());
            entity.setName(allboardId.get(i).getTitle());
            entity.setType("board");
            entity.setValue(allboardId.get(i).getName());
            boolean isIn=false;
            for(int j=0;j<selectedTitles.size();j++){
                if(selectedTitles.get(j).getId().equals(allboardId.get(i).getId())&&selectedTitles.get(j).getType().equals("board")){
                    isIn=true;
                }
            }
            allCollectTitles.add(entity);
            if(!isIn){
                collectTitles.add(entity);
            }else{
                selectedCollectCount++;
            }
        }

        // Three states are possible. With no favorites at all, the no-data panel shows inside a
        // visible section. With every favorite already selected, the section is hidden. Otherwise
        // the grid shows; for example, 4 favorites with 1 selected leave 3 in collectTitles and a
        // visible grid.
        if(allCollectTitles==null||allCollectTitles.size()==0){
            rlCollectNoData.setVisibility(View.VISIBLE);
            homeCollectRv.setVisibility(View.GONE);
            llCollect.setVisibility(View.VISIBLE);
        }else{
            homeCollectRv.setVisibility(View.VISIBLE);
            rlCollectNoData.setVisibility(View.GONE);
            if(collectTitles==null||collectTitles.size()==0){
                llCollect.setVisibility(View.GONE);
            }else{
                llCollect.setVisibility(View.VISIBLE);
            }
        }
    }
}
