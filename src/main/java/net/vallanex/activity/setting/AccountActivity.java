/*
 * Shows every login user stored in the local database as a list, and lets the user switch to one
 * by tapping its name, delete a non-current one in edit mode, add another through the login
 * screen, or log out. onCreate runs setupKeyboardListener, which binds the views, wires the header
 * and the exit button, and then calls init to build the adapter and do the first load. Every
 * reload goes through registerLayoutListener, which queries the database off the UI thread and
 * replaces the accounts list that the adapter reads. The activity and its adapter share editMode
 * and accounts: editMode decides whether the add row exists and whether delete icons show.
 */
package net.vallanex.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.LoginUser;
import net.vallanex.event.AppEventBus;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.dialog.ProtocolDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.swipe.AccountSwipeItemView;
import com.bumptech.glide.Glide;

public class AccountActivity extends ListenerKeyboardActivity {

    /**
     * Request code for the AddAccountActivity launch; onActivityResult reloads the list only when
     * this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_ACCOUNT = 1000;

    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.account_list_view)
    RecyclerView listView;
    @Bind(R.id.exit_current_user)
    View exitCurrentUser;

    AccountAdapter adapter;
    /**
     * True while the header shows 保存; it removes the add row and turns on every item's checked
     * flag so the rows show their delete icon.
     */
    boolean editMode = false;
    ProtocolDialog dialog;
    /**
     * Backing list for the adapter; account positions in it match adapter positions, and when not
     * editing the add row sits at index accounts.size().
     */
    List<AccountItem> accounts = new ArrayList<>();

    /**
     * Kept so onDestroy can remove the same instance that init registered with the app.
     */
    private LoginCallback loginListener;

    /**
     * Must run after super.onCreate; ButterKnife.bind fills the fields that every later step uses,
     * and init runs last because it needs listView.
     */
    private void setupKeyboardListener() {
        ButterKnife.bind(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int iconPosition, View v) {
                goBack();
            }
        });
        // The header's right slot is a plain TextView whose text doubles as the mode indicator: 编辑
        // while browsing, 保存 while editing.
        final TextView rightText = new TextView(this);
        rightText.setTextSize(14);
        rightText.setTextColor(getResources().getColor(R.color.mainTextColor));
        rightText.setText("编辑");
        header.setRightLayoutView(CollectionUtils.singletonList(rightText));
        header.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int iconPosition, View v) {
                // Flips editMode and the label together, then pushes the new mode into every item;
                // getItemCount reads editMode, so the add row appears or disappears on the same
                // refresh.
                if (editMode) {
                    rightText.setText("编辑");
                    editMode = false;
                } else {
                    rightText.setText("保存");
                    editMode = true;
                }
                refreshEditMode();
            }
        });
        dialog = new ProtocolDialog(this);

        exitCurrentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        init();
    }

    /**
     * Ends the session through the app, posts a tab-change event with data 0, and returns
     * RESULT_OK to the screen that started this one before closing.
     */
    private void logout() {
        getApp().logout();
        AppEventBus.getInstance().postEventWithData(AppEventBus.INDEX_HOST_TAB_CHANGE,0);
        setResult(RESULT_OK);
        goBack();
    }

    /**
     * Reload entry used by the login listener and by onActivityResult; it simply reruns the
     * database query.
     */
    private void refresh2() {
        registerLayoutListener();
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * The list loads once here and again on every later login reported to the app, until the
     * screen is destroyed.
     */
    private void init() {
        adapter = new AccountAdapter();
        // Tapping a name switches the app to that account's user id, looked up by the position the
        // adapter reports at click time.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LoginUser accessTokenAccount = accounts.get(position).user;
                String userId = accessTokenAccount.getUserId();
                switchUser(userId);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        //添加一个登陆的监听
        loginListener = new LoginCallback() {
            @Override
            public void onLogin(LoginUser loginUser) {
                // The reload is posted to the main looper, so the list and adapter are updated on
                // the UI thread whichever thread reports the login.
                Handler handler = new Handler(AccountActivity.this.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh2();
                    }
                });
            }
        };
        getApp().addLoginListener(loginListener);
        registerLayoutListener();
    }

    /**
     * Receives a user id, as init passes getUserId(), and hands it straight to the app.
     */
    private void switchUser(String userName) {
        getApp().switchUser(userName);
    }

    /**
     * checked mirrors editMode on every item, so entering edit mode reveals all delete icons at
     * once and leaving hides them; the full notify also picks up the changed row count.
     */
    private void refreshEditMode() {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).checked = editMode;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before deleting the account at position. Confirming removes the item
     * from accounts and deletes its LoginUser record, while the cancel listener only returns true.
     * The position is captured when the dialog opens.
     */
    private void resolveTypedValue(final int position) {
        AccountItem accountItem = accounts.get(position);
        LoginUser loginUser = accountItem.user;
        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.with(this);
        builder.setMessage("删除账号【" + loginUser.getUserId() + "】？").setShowCancel(true).setConfirmText("确定")
                .setShowMessage(true)
                .setShowConfirm(true)
                .setCancelText("取消").setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View view, ConfirmDialog dialog) {
                // remove returns the removed item, so the database row deleted is exactly the one
                // that left the list.
                accounts.remove(position).user.delete();
                adapter.notifyDataSetChanged();
                return true;
            }
        }).setCancelListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View view, ConfirmDialog dialog) {
                return true;
            }
        });
        ConfirmDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Reads every LoginUser row on a background thread, then on success rebuilds accounts from
     * scratch and refreshes the adapter; a failed query leaves the current list unchanged.
     */
    private void registerLayoutListener() {
        ApiExecutor.runAsync(new ApiExecutor.Supplier<List<LoginUser>>() {
            @Override
            public List<LoginUser> run() {

                return Select.from(LoginUser.class).list();
            }
        }, new ApiExecutor.Callback2<List<LoginUser>>() {
            @Override
            public void success(List<LoginUser> loginUsers) {
                accounts.clear();
                for (int i = 0; i < loginUsers.size(); i++) {
                    LoginUser loginUser = loginUsers.get(i);
                    AccountItem item = new AccountItem(loginUser);
                    // New items start unchecked even while editMode is on, so a reload during edit
                    // mode shows no delete icons until the mode is toggled again.
                    item.checked = false;
                    accounts.add(item);
                }
                AccountActivity.this.getActivityName();
                String str = "loginUsers ==" + SerializeUtil.toJson(loginUsers);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from AddAccountActivity triggers a reload; a cancelled add
        // leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_ACCOUNT) {
            refresh2();
        }
    }

    /**
     * Renders one row per account, plus a trailing add row outside edit mode, reading accounts and
     * editMode directly from the activity.
     */
    class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ACCOUNT = 111;

        private static final int TYPE_ADD = 112;

        @Override
        public int getItemCount() {
            boolean editMode = AccountActivity.this.editMode;
            int count = accounts.size();
            // Example: with three accounts, browsing gives 4 rows (positions 0 to 2 are accounts,
            // 3 is the add row); editing gives 3 rows and no add row.
            if (!editMode) {
                return count + 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // The add row is the one just past the last account; in edit mode getItemCount stops
            // before it, so this branch fires only while browsing.
            if (position == accounts.size()) {
                return TYPE_ADD;
            } else {
                return TYPE_ACCOUNT;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ACCOUNT) {
                final AccountViewHolder vh = (AccountViewHolder) holder;
                // The third argument hides the divider on the last account row only in edit mode,
                // when no add row follows it.
                vh.bind(accounts.get(position).user,
                        accounts.get(position).checked,
                        position == accounts.size() - 1 && editMode);

                vh.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time rather than taken from the
                        // bound position, so it stays correct after deletions shift the rows.
                        notifyItemChanged(holder.getAdapterPosition());
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                vh.swipeItemView.setIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logged-in account cannot be deleted: bind draws its icon in the
                        // border colour and taps on it are ignored here.
                        if (!vh.isCurrentUser) {
                            notifyItemChanged(holder.getAdapterPosition());
                            resolveTypedValue(holder.getAdapterPosition());
                        }

                    }
                });
            } else {//add
                AddAccountViewHolder vh = (AddAccountViewHolder) holder;
                // The add row opens the login screen for a result, and onActivityResult reloads
                // the list when it returns OK.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccountActivity.this, AddAccountActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_ACCOUNT);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ACCOUNT) {
                View contentView = LayoutInflater.from(AccountActivity.this).inflate(R.layout
                        .item_account, parent, false);
                // Account rows wrap the inflated item in a swipe container, which
                // AccountViewHolder casts itemView back to; the add row uses the same item layout
                // without the wrapper.
                AccountSwipeItemView containerView = new AccountSwipeItemView(AccountActivity.this);
                containerView.addContentView(contentView);
                return new AccountViewHolder(containerView);
            } else {
                View view = LayoutInflater.from(AccountActivity.this).inflate(R.layout
                        .item_account, parent, false);
                return new AddAccountViewHolder(view);
            }

        }

        /**
         * Reuses the account item layout as a fixed add row: the current-user mark, checkbox and
         * divider are hidden, and the icon and label are set once at creation.
         */
        class AddAccountViewHolder extends RecyclerView.ViewHolder {

            private ImageView avatarView;
            private TextView nameView;
            private View currentUserView;
            private View checkboxView;

            private View lineView;


            public AddAccountViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
                nameView = (TextView) itemView.findViewById(R.id.name_view);
                currentUserView = itemView.findViewById(R.id.current_user_view);
                checkboxView = itemView.findViewById(R.id.checkbox_view);

                lineView = itemView.findViewById(R.id.line_view);

                currentUserView.setVisibility(View.GONE);
                checkboxView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);

                Glide.with(AccountActivity.this).load(R.drawable
                        .add_account_icon).into(avatarView);

                nameView.setText("添加或注册账号");
            }
        }

        class AccountViewHolder extends RecyclerView.ViewHolder {

            private AccountSwipeItemView swipeItemView;
            private ImageView avatarView;
            private TextView nameView;
            private View currentUserView;
            private View checkboxView;
            private boolean isCurrentUser = false;

            private View lineView;

            public AccountViewHolder(View itemView) {
                super(itemView);
                swipeItemView = (AccountSwipeItemView) itemView;
                avatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
                nameView = (TextView) itemView.findViewById(R.id.name_view);
                currentUserView = itemView.findViewById(R.id.current_user_view);
                checkboxView = itemView.findViewById(R.id.checkbox_view);
                lineView = itemView.findViewById(R.id.line_view);

                currentUserView.setVisibility(View.GONE);
                checkboxView.setVisibility(View.GONE);
            }

            /**
             * Resets every visual on each call because holders are recycled, so visibility and
             * icon colour left by one account must not carry over to the next.
             */
            public void bind(LoginUser account_, boolean checked, boolean noLine) {
                // The row counts as the current user when its id equals the app's logged-in user
                // id; isCurrentUser is also read by the delete icon's click handler.
                String currentUserName = getApp().getLoginUser().getUserId();
                isCurrentUser = account_.getUserId().equals(currentUserName);
                if (isCurrentUser) {
                    currentUserView.setVisibility(View.VISIBLE);
                    checkboxView.setVisibility(View.VISIBLE);
                    swipeItemView.setIconColor(getResources().getColor(R.color.borderColor));
                } else {
                    currentUserView.setVisibility(View.GONE);
                    checkboxView.setVisibility(View.GONE);
                    swipeItemView.setIconColor(getResources().getColor(R.color.positive_text_color));
                }
                // checked carries the edit-mode state from refreshEditMode into the swipe
                // container's setShow.
                if (checked) {
                    swipeItemView.setShow(true);
                } else {
                    swipeItemView.setShow(false);
                }
                if (noLine) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }

                // Loads the avatar from the account's face URL with a default placeholder, shaped
                // by AvatarTransformation, with animation turned off.
                Glide.with(AccountActivity.this)
                        .load(account_.getFaceUrl())
                        .placeholder(R.drawable.default_avatar)
                        .fitCenter()
                        .dontAnimate()
                        .transform(new AvatarTransformation(AccountActivity.this))
                        .into(avatarView);
                nameView.setText(account_.getUserId());
            }
        }

        /**
         * Set once from init; onBindViewHolder null-checks it on click, so a tap does nothing if
         * no listener was set.
         */
        private ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Pairs a stored LoginUser with the per-row checked flag that refreshEditMode and
     * registerLayoutListener write.
     */
    class AccountItem {
        private boolean checked = false;
        private LoginUser user;

        public AccountItem(LoginUser user) {
            this.user = user;
        }
    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in init, so later logins no longer reload this destroyed
        // screen.
        getApp().removeLoginListener(loginListener);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account;
    }
}
