/*
 * Image entry of the rich-text item family. It inflates an image layout into itself and shows the
 * Drawable passed to setValue. setHint does nothing, and getText gives a fixed image template
 * instead of content.
 */
package net.vallanex.view.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import net.vallanex.R;

public class ImageItem extends Item<Drawable> {
    private Context context;
    private ImageView imageView;

    private Drawable image;
    private String attachment;
    private SpannableStringBuilder spannable;

    public ImageItem(Context context, int index) {
        super(context, index);
        // The context is stored before initView, which inflates the layout with it.
        setContext(context);
        initView();
    }

    @Override
    public String getText() {
        // The template is returned as it stands; this method does not fill in the %d.
        return "[img=%d][img]";
    }

    @Override
    public void setValue(Drawable value) {
        this.image = value;
        refreshImage();
    }

    private void refreshImage() {
        // A null value leaves the image shown before it in place.
        if (image != null) {
            imageView.setImageDrawable(image);
        }
    }

    @Override
    public void setHint(String text) {
    }

    @Override
    public String getAttachment() {
        return attachment;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.rich_text_item_image_item, this);
        imageView = findViewById(R.id.rich_text_item_imageview);
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }
}
