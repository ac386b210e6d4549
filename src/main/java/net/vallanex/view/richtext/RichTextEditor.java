/*
 * A text editor view like RichEditor, which also reads a text size. Its focus request makes the
 * field focusable and asks the hosting Activity window to keep the soft keyboard visible. Content
 * comes back either as trimmed text or as per-line escaped HTML paragraphs.
 */
package net.vallanex.view.richtext;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;

public class RichTextEditor extends RelativeLayout {
    private Context context;
    private LinearLayout container;
    private EditText editText;

    private int hintColor;
    private int textColor;
    private int textSize;
    /**
     * Not read or written anywhere in this class.
     */
    private int unusedColor;
    private String hint;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initView();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichTextEditor);
        this.hint = a.getString(R.styleable.RichTextEditor_editorHintText);
        this.hintColor = a.getColor(R.styleable.RichTextEditor_editorHintColor, getResources().getColor(R.color.tipTextColor));
        this.textColor = a.getColor(R.styleable.RichTextEditor_editorColor, getResources().getColor(R.color.mainTextColor));
        // getDimensionPixelSize returns pixels already, or -1 when the attribute is absent.
        this.textSize = a.getDimensionPixelSize(R.styleable.RichTextEditor_editorTextSize, -1);
        a.recycle();
        // Uses the fixed default hint text when StringUtils.isBlank(hint) holds.
        if (StringUtils.isBlank(hint)) hint = "来水木分享你的故事吧";
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.rich_text_edit_view, this);
        editText = findViewById(R.id.content_view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the wrapper goes through the same path as an outside focus request,
                // keyboard included.
                requestEditorFocus();
            }
        });
        applyStyle();
    }

    private void applyStyle() {
        editText.setHint(hint);
        editText.setHintTextColor(hintColor);
        editText.setTextColor(textColor);
        // The size is given in pixels because init already converted the dimension.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public String getContent() {
        return editText.getText().toString().trim();
    }

    public String getHtmlContent() {
        String content = editText.getText().toString();
        String html = "";
        String[] segments;
        // Example: "x & y\nz\n" yields "<p>x &amp; y</p><p>z</p>", because split drops the
        // trailing empty line.
        if (StringUtils.isNotBlank(content) && (segments = content.split("\n")).length > 0) {
            for (String segment : segments) {
                html += "<p>" + TextUtils.htmlEncode(segment) + "</p>";
            }
        }
        return html;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Only forwards to the superclass; it adds no behaviour.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setContent(CharSequence charSequence) {
        this.editText.setText(charSequence);
    }
    public void requestEditorFocus() {
        // requestFocus does nothing for a view that cannot take focus, so focusability is set on
        // the field first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard mode can be set only through an Activity window, so other contexts just get
        // the focus.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
