/*
 * Copies the four views that UserMessageActivity marks with @Bind out of the given source into its
 * fields, and clears them again on unbind.
 */
package net.vallanex.activity.message;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.listview.ConversationLoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;

public class UserMessageActivity$$ViewBinder<T extends UserMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is absent from the
        // layout; castView then narrows the found view to the field's type.
        target.listView = (ConversationLoadMoreRecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.user_message_list_view, "field 'listView'"), R.id.user_message_list_view, "field 'listView'");
        target.inputView = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.user_message_input_view, "field 'inputView'"), R.id.user_message_input_view, "field 'inputView'");
        target.sendBtn = (EllipseTexView)finder.castView((View)finder.findRequiredView(source, R.id.user_message_send_btn, "field 'sendBtn'"), R.id.user_message_send_btn, "field 'sendBtn'");
        target.headerView = (TextViewHeader)finder.castView((View)finder.findRequiredView(source, R.id.header_view, "field 'headerView'"), R.id.header_view, "field 'headerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each bound field drops the activity's references to its views after unbinding.
        target.listView = null;
        target.inputView = null;
        target.sendBtn = null;
        target.headerView = null;
    }
}
