package com.tencent.tmsecure.dksdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.tmsecure.dksdk.Bean.StyleAdEntityList;
import com.tencent.tmsecure.dksdk.R;

import java.util.ArrayList;

/**
 * Rows of the new-game list: each row shows the app's title and the reward, and a tap on the row
 * goes to the item click listener with the row's position. The trial time is shown by the dialog,
 * not here.
 */
public class NewGameListAdapter extends BaseAdapter {

    private Activity activity;
    private int layoutId;
    private ArrayList<StyleAdEntityList> list;
    private String coinNum;
    private String coinName;
    private OnItemOnClickListenter onItemOnClickListenter;

    public NewGameListAdapter(Activity activity, int time, int layoutId, ArrayList<StyleAdEntityList> list, String coinNum, String coinName) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.list = list;
        this.coinNum = coinNum;
        this.coinName = coinName;
    }

    public void setOnItemOnClickListenter(OnItemOnClickListenter onItemOnClickListenter) {
        this.onItemOnClickListenter = onItemOnClickListenter;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        StyleAdEntityList item = list.get(position);
        TextView title = view.findViewById(R.id.new_game_title);
        if (title != null) {
            title.setText(item.getmMainTitle());
        }
        TextView gold = view.findViewById(R.id.new_game_gold);
        if (gold != null) {
            // The same reward text as the download dialog.
            gold.setText("+" + coinNum + coinName);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOnClickListenter != null) {
                    onItemOnClickListenter.OnClickListenters(position);
                }
            }
        });
        return view;
    }

    public interface OnItemOnClickListenter {
        void OnClickListenters(int position);
    }
}
