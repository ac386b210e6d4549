/*
 * Shows a three-column grid of sections loaded from the "/section/all" endpoint, and opens a
 * per-section list screen when a cell is tapped. onCreate calls registerLayoutListener, which
 * binds the header and calls setupViews; setupViews sets up the grid, divider, adapter and click
 * listener, then calls setupKeyboardListener, which sends the request. On success the fetched list
 * replaces the sections field and the adapter is attached. The adapter has no list of its own: it
 * reads the activity's sections field on every call, so replacing that field is what changes the
 * grid.
 */
package net.vallanex.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.DashedLineDecoration;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpSectionDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

public class HomeHotSectionActivity extends ListenerKeyboardActivity {

    @Bind(R.id.header_view)
    TextViewHeader headerView;

    RecyclerView recyclerView;

    /**
     * Starts empty, so the adapter reports zero items before the fetch. A successful fetch
     * replaces this list rather than adding to it.
     */
    private List<ExpSectionDto> sections = new ArrayList<>();

    /**
     * Created in setupViews but attached to the grid only after a successful fetch.
     */
    private SectionAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        // Must run before headerView is used, because the generated binder is what assigns that
        // field.
        ButterKnife.bind(this);
        // The grid goes in the layout's wide list.
        recyclerView = (RecyclerView) findViewById(R.id.board_list_view);

        // The icon index passed to the callback is ignored, so any left-icon tap goes back.
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int i, View view) {
                onBackClick();
            }
        });
        setupViews();
    }

    private void setupViews() {
        // The span count of 3 must match the modulus in SectionDividerDecoration, or the dividers
        // stop lining up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(this));
        sectionAdapter = new SectionAdapter();
        sectionAdapter.setOnItemClickListener(new SectionClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is read from the holder at click time, so it is the item's current
                // place in the list rather than the one it had when it was bound.
                ExpSectionDto expSectionDto = sections.get(position);
                // Null entries are skipped, so tapping one does nothing.
                if (expSectionDto != null) {
                    Intent intent = new Intent(HomeHotSectionActivity.this, HomeHotSectionHotListActivity.class);
                    intent.putExtra("sectionId", expSectionDto.getId());
                    intent.putExtra("sectionName", expSectionDto.getName());
                    startActivity(intent);
                }
            }
        });
        setupKeyboardListener();
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    public void setupKeyboardListener() {
        // Sends the request with an empty Parameter; the grid stays blank until onSuccess runs.
        ApiExecutor.get(ApiUrls.normalizeUrl("/section/all"), new Parameter(), new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult result) {
                // Replacing the reference is enough, since getItemCount and onBindViewHolder read
                // this field on every call.
                HomeHotSectionActivity.this.sections = result.getDataAsList("sections", ExpSectionDto.class);

                HomeHotSectionActivity.this.sectionAdapter.notifyDataSetChanged();
                // The grid has no adapter until this line, so a failed request leaves it empty.
                recyclerView.setAdapter(sectionAdapter);
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_hot_section_list;
    }

    /**
     * A null icon clears whatever image the view already shows.
     */
    public void setSectionIcon(ImageView sectionIcon, ExpSectionDto.MenuIcon icon) {
        if (icon != null) {
            sectionIcon.setImageResource(icon.getLightIcon());
        } else {
            sectionIcon.setImageDrawable(null);
        }
    }

    public interface SectionClickListener {
        void onItemClick(View view, int position);
    }

    class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        private SectionClickListener listener;

        class SectionViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView text;

            public SectionViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.hot_section_center_icon);
                text = (TextView) itemView.findViewById(R.id.hot_section_center_text);
            }

            public void bindSection(ExpSectionDto section, int position) {
                icon.setVisibility(View.VISIBLE);
                // The lookup uses the activity as context and may return null; setSectionIcon
                // handles that case.
                ExpSectionDto.MenuIcon iconRes = section.getMenuIcon(HomeHotSectionActivity.this);
                setSectionIcon(icon, iconRes);
                text.setText(section.getName());
            }
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Because the parent is null, the layout_ attributes on the item's root are not
            // applied.
            View view = LayoutInflater.from(HomeHotSectionActivity.this).inflate(R.layout.hot_section_gird_item, null);
            return new SectionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public void onBindViewHolder(final SectionViewHolder holder, final int position) {

            ExpSectionDto section = sections.get(position);
            // Writes a one-based index into the shared DTO; for example, position 0 becomes index
            // 1.
            section.setIndex(position + 1);
            holder.bindSection(section, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read again when the tap happens, not captured at
                    // bind time.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }

                }
            });
        }

        public void setOnItemClickListener(SectionClickListener onItemClickListener) {
            this.listener = onItemClickListener;
        }
    }

    private class SectionDividerDecoration extends DashedLineDecoration {

        /**
         * Kept so that getDivider can resolve the divider color each time it is called.
         */
        private Context context2;

        private SectionDividerDecoration(Context context) {
            super(context);
            this.context2 = context;
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {

            //没有到最后一条
            if ((itemPosition + 1) % 3 != 0) {
                return new Y_DividerBuilder()
                        .setRightSideLine(true, ContextCompat.getColor(context2, R.color.secondaryColor), 1.0f, 0f, 0f)
                        .setBottomSideLine(true, ContextCompat.getColor(context2, R.color.secondaryColor), 1.0f, 0f, 0f)
                        .create();
            } else {
                // The right line is left out so that no line is drawn past the last column.
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, ContextCompat.getColor(context2, R.color.secondaryColor), 1.0f, 0f, 0f)
                        .create();
            }
        }
    }
}
