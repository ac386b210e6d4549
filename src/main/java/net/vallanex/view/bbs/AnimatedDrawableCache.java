/*
 * Looks up an animated drawable by its source key. A key already present in the map is returned
 * directly; otherwise the key is resolved to a resource id and a new AnimatedGifDrawable is built
 * from that resource.
 */
package net.vallanex.view.bbs;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import net.vallanex.util.DeviceUtils;

/**
 * <pre>
 *  @ClassName: AnimatedDrawableCache
 *  @Description: gif动图缓存
 * </pre>
 */

public class AnimatedDrawableCache {
    private static final String tag = AnimatedDrawableCache.class.getName();
    private static final ConcurrentHashMap<String, AnimatedGifDrawable> cache = new ConcurrentHashMap<String, AnimatedGifDrawable>();

    public static AnimatedGifDrawable getAnimation(Context context, String source) {
        if (cache.containsKey(source))
            return cache.get(source);

        // A resource id of 0 means no matching resource, so the method returns null instead of
        // building a drawable.
        if(DeviceUtils.getResId(source)!=0)
            return new AnimatedGifDrawable(context.getResources(),DeviceUtils.getResId(source));
        else
            return null;

    }
}
