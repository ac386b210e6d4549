/*
 * Shows a list of string actions in a dialog styled by R.style.MyLoadDialog and reports the one
 * tapped. Builder creates the dialog and at once runs initView, which inflates the layout, finds
 * the ListView and adds the view as content. Only after that can setActions install the adapter
 * and click handler, since both need listView. A tap passes the action and its position to the
 * listener and then hides the dialog, which stays alive for another show(); touches outside cancel
 * it.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.vallanex.R;

public class ActionSheetDialog extends Dialog {

    /**
     * Used by the adapter to inflate each row.
     */
    Context context;
    LayoutInflater inflater;

    private String[] actions;
    private ListView listView;
    private OnActionClickListener listener;

    public ActionSheetDialog(@NonNull Context context) {
        super(context, R.style.MyLoadDialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public static class Builder {

        ActionSheetDialog dialog;

        /**
         * Private, so newBuilder is the way in; initView runs here, before any setter can use
         * listView.
         */
        private Builder(Context context) {
            dialog = new ActionSheetDialog(context).initView();
        }

        public static Builder newBuilder(Context context) {
            return new Builder(context);
        }

        public Builder setActions(String[] actions) {
            dialog.setActions(actions);
            return this;
        }

        public Builder setListener(OnActionClickListener listener) {
            dialog.setOnActionClickListener(listener);
            return this;
        }

        /**
         * Returns the same dialog on each call.
         */
        public Dialog build() {
            return dialog;
        }
    }

    public interface OnActionClickListener {
        /**
         * actionIndex is the row position, which is the index in the array given to setActions.
         */
        public void onActionSelected(String action, int actionIndex);
    }

    public ActionSheetDialog initView() {
        View view = inflater.inflate(R.layout.custom_dialog_action_view, null);
        listView = (ListView) view.findViewById(R.id.action_view_group);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.alpha = 0;
        this.addContentView(view, params);
        this.setCanceledOnTouchOutside(true);
        return this;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public void setActions(final String[] actions) {
        this.actions = actions;
        listView.setAdapter(new ActionAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a tap does nothing and the dialog stays open; the listener is
                // read at tap time, so it may be set before or after setActions.
                if (listener != null) {
                    listener.onActionSelected(actions[position], position);
                    hide();
                }
            }
        });
    }

    private class ActionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // actions must be non-null once the adapter is set, since the row count is its length.
            return actions.length;
        }

        @Override
        public Object getItem(int position) {
            return actions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            private TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated and gets a holder stored in its tag; a recycled row takes its
            // holder back from the tag, so findViewById runs once per row view.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_action_view_action_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.action_view_item_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(actions[position]);
            return view;
        }
    }
}
