/*
 * Compound settings row built from an inflated layout. It has a font icon, a title, a tip area,
 * and on the right either a trailing more icon or a switch. The three-argument constructor
 * inflates the layout, looks up the child views, reads XML attributes into fields, and then
 * installs fixed click and switch wrappers. Fields hold the wanted state, and refresh() pushes all
 * of it onto the child views, so each display setter stores its value and then calls refresh().
 * The listener setters only swap the delegate that the wrappers read.
 */
package net.vallanex.view.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;

public class SettingIconMenuItem extends LinearLayout {

    private Context iconContext;
    private boolean hasMore = true;
    private boolean hasIcon = true;
    private boolean hasBorder = true;
    /**
     * True means the switch is shown in place of the more view. The switch's own on/off state
     * lives in the SwitchButton, not here.
     */
    private boolean checked = false;
    private boolean showTip = false;
    private boolean highlighted = false;
    private String menuTip;
    private String menuName;
    private String icon;
    private String moreIcon;
    /**
     * -1 means no size was given, so refresh() keeps the layout's size. Other values are pixels
     * from getDimension.
     */
    private float textSize = -1;
    /**
     * This size is applied to the trailing more icon, not the leading one. -1 keeps the layout
     * size.
     */
    private float iconSize = -1;

    private int iconColor;
    private View iconContainer;
    private FontIconView iconView;
    private View moreView;
    private TextView nameText;
    private TextView tipText;
    private SwitchButton switchButton;
    private FontIconView moreIconView;
    private View bottomLine;
    private LinearLayout tipMoreContainer;
    private int moreIconColor;

    private OnClickListener itemClickListener;
    private SwitchButton.OnCheckedChangeListener checkedListener;

    public SettingIconMenuItem(Context context) {
        this(context, null);
    }

    /**
     * Needs findViews() to have run first, otherwise every view field is null.
     */
    private void refresh() {

        if (hasIcon) {
            iconContainer.setVisibility(VISIBLE);
        } else {
            iconContainer.setVisibility(GONE);
        }

        // An empty or null icon leaves the previous glyph in place, so clearing the field does not
        // blank the icon.
        if (!TextUtils.isEmpty(icon)) {
            iconView.setIconHtml(icon).setIconColor(iconColor);
        }

        if (!TextUtils.isEmpty(moreIcon)) {
            moreIconView.setIconHtml(moreIcon).setIconColor(moreIconColor);
        }

        if (this.textSize != -1) {
            this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }

        if (this.iconSize != -1) {
            this.moreIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.iconSize);
        }

        // When the switch is shown, moreView keeps whatever visibility it already had. hasMore
        // decides it only while the switch is hidden.
        if (this.checked) { //可有选择框
            switchButton.setVisibility(VISIBLE);
        } else {
            switchButton.setVisibility(GONE);
            if (this.hasMore) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(GONE);
            }
        }

        if (this.hasBorder) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }

        nameText.setText(menuName);
        tipText.setText(menuTip);
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        refresh();
    }

    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
        refresh();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        refresh();
    }

    public void setIcon(String icon) {
        this.icon = icon;
        refresh();
    }

    /**
     * The constructor's wrapper reads this field at click time, so the listener can be replaced at
     * any point. A null listener makes clicks do nothing.
     */
    public void setItemOnClickListener(@Nullable OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
        refresh();
    }

    public void setMenuTip(String menuTip) {
        this.menuTip = menuTip;
        refresh();
    }

    public void setOnCheckedChangeListener(@Nullable SwitchButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public SettingIconMenuItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * With no attribute set, the fields keep their defaults and refresh() is not called here. A
     * row built in code therefore shows the layout's own content until a setter runs.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {

        this.iconContext = context;
        iconColor = getResources().getColor(R.color.mainColor);

        if (attributeSet != null) {
            // 按 SettingIconMenuItem 的 styleable 索引读取属性
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SettingIconMenuItem);
            hasMore = typedArray.getBoolean(R.styleable.SettingIconMenuItem_menuHasMore, true);
            hasIcon = typedArray.getBoolean(R.styleable.SettingIconMenuItem_menuHasIcon, true);
            checked = typedArray.getBoolean(R.styleable.SettingIconMenuItem_menuIsChecked, false);
            hasBorder = typedArray.getBoolean(R.styleable.SettingIconMenuItem_menuHasBorder, true);
            menuName = typedArray.getString(R.styleable.SettingIconMenuItem_menuTitleText);
            menuTip = typedArray.getString(R.styleable.SettingIconMenuItem_menuTipText);
            icon =  typedArray.getString(R.styleable.SettingIconMenuItem_menuItemIcon);
            moreIcon =  typedArray.getString(R.styleable.SettingIconMenuItem_menuMoreIcon);
            textSize = typedArray.getDimension(R.styleable.SettingIconMenuItem_menuItemTextSize, -1);
            iconSize = typedArray.getDimension(R.styleable.SettingIconMenuItem_menuMoreIconSize, -1);
            iconColor = typedArray.getColor(R.styleable.SettingIconMenuItem_menuItemIconColor, getResources().getColor(R.color.mainColor));
            moreIconColor = typedArray.getColor(R.styleable.SettingIconMenuItem_menuMoreIconColor, getResources().getColor(R.color.mainColor));
            // Every value has already been copied into fields, so the TypedArray can be recycled
            // before refresh().
            typedArray.recycle();
            refresh();
        }
    }

    private void findViews(){
        iconContainer = findViewById(R.id.icon_container);
        iconView = (FontIconView) findViewById(R.id.item_icon);

        nameText = (TextView) findViewById(R.id.item_name);
        moreView = findViewById(R.id.more_view);
        tipText = (TextView) findViewById(R.id.item_tip_text);

        switchButton = (SwitchButton) findViewById(R.id.menu_switch_btn);

        moreIconView = (FontIconView) findViewById(R.id.more_icon);

        bottomLine = findViewById(R.id.bottom_line);

        tipMoreContainer = ((LinearLayout) findViewById(R.id.item_tip_more_view));
    }


    /**
     * Order matters: inflate before findViews(), and findViews() before readAttributes(), because
     * readAttributes() calls refresh(), which touches the child views.
     */
    public SettingIconMenuItem(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        LayoutInflater.from(getContext()).inflate(R.layout.view_setting_icon_menu_item, this);

        findViews();

        readAttributes(context, attributeSet);

        // Setting a click listener makes the row clickable even while itemClickListener is null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(view, isChecked);
                }
            }
        });
    }

    /**
     * Replaces the tip container's content with a custom view. A view can have only one parent and
     * addView throws otherwise, so the view is first detached from any current parent.
     * removeAllViews drops a view added by an earlier call.
     */
    public void setMenuTip(View view){

        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            parent.removeView(view);
        }

        tipMoreContainer.removeAllViews();
        tipMoreContainer.addView(view);
    }


    /**
     * Reads the colors from resources on each call and overrides the layout's colors. Nothing in
     * this class calls it.
     */
    public void applyTextColors() {
        nameText.setTextColor(getResources().getColor(R.color.mainTextColor));
        tipText.setTextColor(getResources().getColor(R.color.tipTextColor));
        moreIconView.setTextColor(getResources().getColor(R.color.moreColor));
        bottomLine.setBackgroundColor(getResources().getColor(R.color.borderColor));
    }

    /**
     * showSwitch goes into the field that refresh() uses for visibility, while switchChecked goes
     * straight to the SwitchButton. For example, setChecked(true, false) shows an off switch in
     * place of the more view.
     */
    public void setChecked(boolean showSwitch, boolean switchChecked) {
        this.checked = showSwitch;
        switchButton.setChecked(switchChecked);
        refresh();
    }

}
