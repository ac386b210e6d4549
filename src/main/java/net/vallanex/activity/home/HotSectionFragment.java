/*
 * Shows a three-column grid of sections fetched from the server, and opens
 * HomeHotSectionHotListActivity for the one tapped, passing its id and name. onCreateView builds
 * the view once, then initView wires the back button and calls setupRecyclerView, which creates
 * the adapter and starts loadSections. The sections field is shared state: the request callback
 * replaces it, and the adapter and click listener read it by position. The adapter is attached to
 * the RecyclerView only once data arrives, so the grid stays empty until then.
 */
package net.vallanex.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.DashedLineDecoration;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpSectionDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApiUrls;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

public class HotSectionFragment extends BaseFragment2 {

    private View rootView;
    private SectionAdapter adapter;
    private RecyclerView recyclerView;
    private View backButton;

    private List<ExpSectionDto> sections = new ArrayList<>();

    /**
     * Needs adapter and recyclerView to be set before the callback runs, because onSuccess uses
     * both; setupRecyclerView creates the adapter before calling this.
     */
    public void loadSections() {
        ApiExecutor.request(ApiUrls.resolve("/section/all"), new Parameter(), new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult result) {
                // This replaces the list rather than filling it; the adapter reads the fragment's
                // field each time, so it sees the new list.
                sections = result.getDataAsList("sections", ExpSectionDto.class);
                adapter.notifyDataSetChanged();
                // The adapter is attached here, not in setupRecyclerView, so the first successful
                // load is what makes the grid appear.
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void fail(String message) {}
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView is kept after the first call, so later calls return the same view without
        // inflating, wiring or requesting again.
        if (rootView == null) {
            initView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    private void setupRecyclerView(View view) {
        // Three columns; SectionDividerDecoration uses the same count in its modulo 3 test.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SectionDividerDecoration(getContext()));

        adapter = new SectionAdapter();
        adapter.setOnSectionClickListener(new OnSectionClickListener() {
            @Override
            public void onSectionClick(View view, int position) {
                // position comes from the adapter at click time, so it indexes the current
                // sections list.
                ExpSectionDto section = sections.get(position);
                if (section != null) {
                    Intent intent = new Intent(getActivity(), HomeHotSectionHotListActivity.class);
                    intent.putExtra("sectionId", section.getId());
                    intent.putExtra("sectionName", section.getName());
                    startActivity(intent);
                }
            }
        });

        loadSections();
    }

    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_hot_section_list, container, false);
        // The grid goes in the layout's wide list.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.board_list_view);

        backButton = rootView.findViewById(R.id.home_fragment_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        setupRecyclerView(rootView);
    }

    /**
     * Has no list of its own; item count and binding both read the fragment's sections field.
     */
    class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public void onBindViewHolder(final SectionViewHolder holder, int position) {
            ExpSectionDto section = sections.get(position);
            // Gives each section a 1-based index from its grid position, so the first cell gets 1
            // and the fourth gets 4; it is set again on every bind.
            section.setIndex(position + 1);
            holder.bind(section, position);

            // Section click event
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notify change
                    notifyItemChanged(holder.getAdapterPosition());

                    if (clickListener != null) {
                        clickListener.onSectionClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.hot_section_gird_item, null);
            SectionViewHolder viewHolder = new SectionViewHolder(view);
            return viewHolder;
        }

        /**
         * Stays null until setOnSectionClickListener is called; clicks still rebind the cell but
         * open nothing.
         */
        private OnSectionClickListener clickListener;

        public void setOnSectionClickListener(OnSectionClickListener clickListener) {
            this.clickListener = clickListener;
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView textView;

            public SectionViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.hot_section_center_icon);
                textView = (TextView) itemView.findViewById(R.id.hot_section_center_text);
            }

            public void bind(ExpSectionDto section, int position) {
                // Holders are recycled, so visibility is set again on each bind.
                iconView.setVisibility(View.VISIBLE);
                // May return null; loadMenuIcon handles that case.
                ExpSectionDto.MenuIcon menuIcon = section.getMenuIcon(getBaseActivity());

                loadMenuIcon(iconView, menuIcon);
                textView.setText(section.getName());
            }
        }
    }

    /**
     * Receives the clicked view and its adapter position, which the fragment uses as an index into
     * sections.
     */
    public interface OnSectionClickListener {
        void onSectionClick(View view, int position);
    }

    public void loadMenuIcon(ImageView imageView, ExpSectionDto.MenuIcon menuIcon) {
        // A null icon clears whatever image the view already shows.
        if (menuIcon != null) {
                // Uses the light variant of the menu icon.
                imageView.setImageResource(menuIcon.getLightIcon());
        } else {
                imageView.setImageDrawable(null);
        }
    }

    private class SectionDividerDecoration extends DashedLineDecoration {

        /**
         * Kept so getDivider can resolve the line color for each item.
         */
        private Context context3;

        // Items in the last column of each row get only one side line
        @Override
        public Y_Divider getDivider(int itemPosition) {
            // For position 2, (2 + 1) % 3 is 0, so it is the third column and gets only a bottom
            // line; position 4 gives 5 % 3 = 2, so it gets right and bottom lines.
            return (itemPosition + 1) % 3 == 0 ?
                    new Y_DividerBuilder()
                            .setBottomSideLine(true, ContextCompat.getColor(context3, R.color.secondaryColor), 1.0F, 0.0F, 0.0F)
                            .create() :
                    new Y_DividerBuilder()
                            .setRightSideLine(true, ContextCompat.getColor(context3, R.color.secondaryColor), 1.0F, 0.0F, 0.0F)
                            .setBottomSideLine(true, ContextCompat.getColor(context3, R.color.secondaryColor), 1.0F, 0.0F, 0.0F)
                            .create();
        }

        private SectionDividerDecoration(Context context) {
            super(context);
            this.context3 = context;
        }
    }


}
