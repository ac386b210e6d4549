/*
 * Settings row with an optional icon, a label and an editable text field. Both constructors read
 * XML attributes into fields and then inflate the layout; initViews() ends with refresh(), which
 * copies those fields onto the child views. A TextWatcher keeps inputText in step with the field
 * and passes each change to the optional TextChangeListener.
 */
package net.vallanex.view.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallanex.R;

public class SettingMenuInputItem extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    private int padding;
    private Context context;
    private EditText editText;
    private int maxLength = 0;
    private boolean editable = true;
    private TextChangeListener textChangeListener;
    private String menuName;
    private String hint;
    private String inputText;
    // 图标资源
    private int iconRes;

    public interface TextChangeListener {
        void onInputChanged(String inputText);
    }

    public SettingMenuInputItem(Context context) {
        super(context);
        // readAttributes() runs even without attributes because it sets the context field that
        // initViews() inflates with.
        readAttributes(context, null);
        initViews();
    }

    public String getInputText() {
        inputText = editText.getText().toString();
        return inputText;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    /**
     * setText triggers the TextWatcher, so the change listener also fires for text set in code.
     */
    public void setInputText(String inputText) {
        this.inputText = inputText;
        editText.setText(this.inputText);
    }

    /**
     * The value is only stored here. The length filter is installed at the next refresh(), which
     * runs from setEditable or setMenuName.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
        refresh();
    }

    public void setTextChangedListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Each refresh sets the EditText from inputText again. That fires the TextWatcher and the
     * change listener even when the text has not changed.
     */
    private void refresh() {

        // The left padding always comes from padSize, which is 0 when the attribute is missing or
        // the row was built in code. Any left padding from XML is therefore replaced.
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(GONE);
        }

        nameView.setText(menuName);
        editText.setText(inputText);
        editText.setHint(hint);
        editText.setEnabled(editable);

        // A maxLength of 0 or less leaves the existing filters alone, so once a limit is set,
        // passing 0 does not lift it.
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }

    }

    private void readAttributes(Context context, AttributeSet attributeSet) {

        this.context = context;

        if (attributeSet != null) {
            // 按 property 的 styleable 索引读取属性
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.property);
            editable = typedArray.getBoolean(R.styleable.property_editable, true);
            menuName = typedArray.getString(R.styleable.property_panelName);
            inputText = typedArray.getString(R.styleable.property_menuValue);
            hint = typedArray.getString(R.styleable.property_hintText);
            maxLength = typedArray.getInt(R.styleable.property_maxInputLength,0);

            padding = typedArray.getDimensionPixelSize(R.styleable.property_padSize, 0);
            iconRes = typedArray.getResourceId(R.styleable.property_itemIcon, 0);
            typedArray.recycle();
        }
    }


    public SettingMenuInputItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
        initViews();
    }

    private void  initViews(){

        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_menu_input_item, this);

        iconView = (ImageView) findViewById(R.id.item_icon);
        nameView = (TextView) findViewById(R.id.menu_text);
        editText = (EditText) findViewById(R.id.menu_input_text);

        view.setBackground(getBackground());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The cached text is updated before the listener runs, so getInputText() called
                // inside the callback already returns the new value.
                inputText = charSequence.toString();

                if (textChangeListener != null) {
                    textChangeListener.onInputChanged(inputText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        refresh();
    }

}
