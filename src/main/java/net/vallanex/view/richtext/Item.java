/*
 * Abstract base for rich-text entries: a RelativeLayout that carries a position index and takes a
 * value of type T, with type codes that ItemFactory switches on.
 */
package net.vallanex.view.richtext;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class Item<T> extends RelativeLayout {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * Position given at construction; setIndex can change it later.
     */
    private int index = 0;

    public Item(Context context, int index) {
        super(context);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void setValue(T value);

    public abstract String getAttachment();

    public abstract String getText();

    public abstract void setHint(String text);
}
