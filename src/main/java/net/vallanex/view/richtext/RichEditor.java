/*
 * A single text field wrapped in a layout. It reads the hint text and colours from styled
 * attributes, falling back to app colours and a fixed hint, and a tap anywhere on the wrapper
 * focuses the field. The content can be read as trimmed plain text, or as HTML with one escaped
 * paragraph per line.
 */
package net.vallanex.view.richtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;

public class RichEditor extends RelativeLayout {
    private Context context;
    private LinearLayout container;
    private EditText editText;

    private int hintColor;
    private int textColor;
    private String hint;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because applyStyle in initView reads the hint and colour fields it
        // sets.
        init(context, attrs);
        initView();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Uses the same styleable group that RichView reads its content colours from.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.property);
        this.hint = a.getString(R.styleable.property_hintText);
        // When an attribute is absent, its default comes from the app's colour resources.
        this.textColor = a.getColor(R.styleable.property_contentTextColor, getResources().getColor(R.color.importTextColor));
        this.hintColor = a.getColor(R.styleable.property_hintColor, getResources().getColor(R.color.menuHitColor));
        a.recycle();
        // Uses the fixed default hint text when StringUtils.isBlank(hint) holds.
        if (StringUtils.isBlank(hint)) hint = "来水木分享你的故事吧";
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.rich_text_edit_view, this)
                .setBackground(getBackground());
        editText = findViewById(R.id.content_view);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the wrapper anywhere moves focus into the field.
                editText.requestFocus();
            }
        });
        applyStyle();
    }

    private void applyStyle() {
        editText.setHint(hint);
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        // The field is drawn with the host's background.
        editText.setBackground(getBackground());
    }

    public String getContent() {
        return editText.getText().toString().trim();
    }

    public String getHtmlContent() {
        String content = editText.getText().toString();
        String html = "";
        String[] segments;
        // Example: "a<b\n\nc" yields "<p>a&lt;b</p><p></p><p>c</p>". Blank content yields an empty
        // string, and split drops trailing empty lines.
        if (StringUtils.isNotBlank(content) && (segments = content.split("\n")).length > 0) {
            for (String segment : segments) {
                html += "<p>" + TextUtils.htmlEncode(segment) + "</p>";
            }
        }
        return html;
    }

    public void setContent(CharSequence charSequence) {
        this.editText.setText(charSequence);
    }

    /**
     * Watchers are attached to the inner EditText, so they see every edit the user makes.
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
