/*
 * Builds the item subclass that matches a type code. Any code other than TYPE_TEXT or TYPE_IMAGE
 * returns null, so callers must check the result.
 */
package net.vallanex.view.richtext;

import android.content.Context;

public class ItemFactory {
    public static Item createItem(int type, Context context, int index) {
        Item item;
        switch (type) {
            case Item.TYPE_TEXT:
                item = new TextItem(context, index);
                break;
            case Item.TYPE_IMAGE:
                item = new ImageItem(context, index);
                break;
            default:
                item = null;
        }
        return item;
    }
}
