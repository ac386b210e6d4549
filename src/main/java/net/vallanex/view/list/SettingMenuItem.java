/*
 * Settings row with an optional icon, a label, tip text, a new-message badge, and on the right
 * either a more arrow or a switch. The constructors read XML attributes into fields and then
 * inflate the layout; refresh() works out every child's visibility from those fields. Most setters
 * store a value and call refresh(), but setMenuTip and setOnCheckedChangeListener act on the child
 * views directly.
 */
package net.vallanex.view.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import net.vallanex.R;

/**
 * 自定义的设置菜单项
 */

public class SettingMenuItem extends RelativeLayout{

    private boolean hasMore = true;
    private boolean showSwitch = false;
    private boolean switchChecked = false;
    private boolean newMessage = false;
    private int iconRes;
    private ImageView iconView;
    private TextView nameView;
    private TextView tipView;
    private ImageView moreOptionView;
    private SwitchButton switchView;
    private TextView newMessageView;
    private OnClickListener clickListener;
    private OnClickListener moreClickListener;
    private String menuName;
    private String tipText;
    private int padding;
    private Context context;

    public SettingMenuItem(Context context) {
        super(context);
        readAttributes(context, null);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {

        this.context = context;

        if (attributeSet != null) {
            // 按 property 的 styleable 索引读取属性
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.property);
            hasMore = typedArray.getBoolean(R.styleable.property_hasMore, true);
            showSwitch = typedArray.getBoolean(R.styleable.property_showSwitch, false);
            switchChecked = typedArray.getBoolean(R.styleable.property_switchChecked, false);
            menuName = typedArray.getString(R.styleable.property_panelName);
            tipText = typedArray.getString(R.styleable.property_tipText);
            padding = typedArray.getDimensionPixelSize(R.styleable.property_padSize, 0);
            iconRes = typedArray.getResourceId(R.styleable.property_itemIcon, 0);
            typedArray.recycle();
        }
    }

    /**
     * Visibility is decided in three passes, and later passes win. newMessage picks the badge or
     * the tip, hasMore picks the more arrow, and showSwitch overrides both. For example, with
     * hasMore=true, showSwitch=true and newMessage=false: the tip becomes visible, then the more
     * arrow shows and the switch is hidden, then the switch shows while the more arrow and tip are
     * hidden.
     */
    private void refresh() {

        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(GONE);
        }

        if (newMessage) {
            newMessageView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        } else {
            newMessageView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        }

        if (!hasMore) {
            moreOptionView.setVisibility(GONE);
            switchView.setVisibility(switchView.getVisibility());
        } else {
            moreOptionView.setVisibility(View.VISIBLE);
            switchView.setVisibility(GONE);
        }

        // showSwitch hides the tip even when there is no new message, but it leaves the badge as
        // the first pass set it.
        if (showSwitch) {
            switchView.setVisibility(VISIBLE);
            moreOptionView.setVisibility(GONE);
            tipView.setVisibility(GONE);
        } else {
            switchView.setVisibility(GONE);
            moreOptionView.setVisibility(moreOptionView.getVisibility());
            tipView.setVisibility(tipView.getVisibility());
        }

        nameView.setText(menuName);
        tipView.setText(tipText);
        // switchChecked changes only through attributes and setChecked. Every refresh, for
        // instance from setMenuName, therefore puts the switch back to that value even after the
        // user has toggled it.
        switchView.setChecked(switchChecked);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        refresh();
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
        refresh();
    }


    /**
     * Changes only the text, not the visibility, so the tip stays hidden while the badge or the
     * switch is showing.
     */
    public void setMenuTip(String tipText) {
        this.tipText = tipText;
        tipView.setText(this.tipText);
    }


    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
        refresh();
    }

    /**
     * The listener is registered directly on the SwitchButton; this class keeps no reference to
     * it.
     */
    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener checkedListener) {
        switchView.setOnCheckedChangeListener(checkedListener);
    }

    public SettingMenuItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
        initViews();
    }

    private void  initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_menu_item, this);

        iconView = (ImageView) findViewById(R.id.item_icon);
        nameView = (TextView) findViewById(R.id.menu_text);
        tipView = (TextView) findViewById(R.id.menu_tip_text);
        moreOptionView = (ImageView) findViewById(R.id.menu_more_option);
        switchView = (SwitchButton) findViewById(R.id.menu_switch_btn);
        newMessageView = (TextView) findViewById(R.id.menu_new_message_tip);

        view.setBackground(getBackground());

        refresh();
    }

    /**
     * show decides whether the switch replaces the more arrow and the tip. chk is stored so that
     * later refreshes keep it.
     */
    public void setChecked(boolean show, boolean chk) {
        showSwitch = show;
        switchChecked = chk;
        refresh();
    }
}
