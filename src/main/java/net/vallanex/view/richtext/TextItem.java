/*
 * Text entry of the rich-text item family. It swaps between an EditText and a hint group.
 * Non-blank text shows the editor; blank text shows the hint. Tapping the item opens the editor
 * and focuses it, and losing focus while the text is blank brings the hint back. getText reads the
 * editor directly, so it returns what the user has typed, not the last setValue.
 */
package net.vallanex.view.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;

public class TextItem extends Item<String> {
    private Context context;
    private EditText editText;
    private View textGroup;
    private TextView hintView;
    private ImageView imageView;

    private String text;
    private SpannableStringBuilder spannable;

    public TextItem(Context context, int index) {
        super(context, index);
        setContext(context);
        initView();
    }

    @Override
    public String getText() {
        // Reads the editor on each call and caches the result in text, so user edits since
        // setValue are included.
        this.text = editText.getText().toString();
        return this.text;
    }

    @Override
    public void setHint(String text) {
        // The hint goes to the hint group's TextView, not to the EditText's own hint.
        hintView.setText(text);
    }

    @Override
    public String getAttachment() {
        // Text entries always report a null attachment.
        return null;
    }

    @Override
    public void setValue(String value) {
        // A null value is stored as an empty string, so the hint group is shown.
        this.text = value != null ? value.toString() : "";
        refreshVisibility();
    }

    private void refreshVisibility() {
        // StringUtils.isNotBlank(text) decides between the editor and the hint group. The editor is cleared when it
        // is hidden.
        if (StringUtils.isNotBlank(this.text)) {
            // Example: "  " counts as blank, so the editor is cleared and hidden.
            editText.setText(this.text);
            editText.setVisibility(View.VISIBLE);
            textGroup.setVisibility(View.GONE);
        } else {
            editText.setText("");
            editText.setVisibility(View.GONE);
            textGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.rich_text_item_text_item, this);
        textGroup = findViewById(R.id.rich_text_item_textview_group);
        hintView = findViewById(R.id.rich_text_item_textview);
        imageView = findViewById(R.id.rich_text_item_imageview);
        editText = findViewById(R.id.rich_text_item_edittext);
        // A tap shows the editor even when it is empty; if the user leaves without typing, the
        // focus listener below brings the hint back.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setVisibility(View.VISIBLE);
                textGroup.setVisibility(View.GONE);
                editText.requestFocus();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus while StringUtils.isBlank holds for the text reverts to the hint group. Every other
                // focus change shows the editor.
                if (!hasFocus && StringUtils.isBlank(editText.getText().toString())) {
                    editText.setVisibility(View.GONE);
                    textGroup.setVisibility(View.VISIBLE);
                } else {
                    editText.setVisibility(View.VISIBLE);
                    textGroup.setVisibility(View.GONE);
                }
            }
        });
    }
}
