/*
 * Builds Glide image URLs that carry extra request headers, and returns null for a null or empty
 * url. App requests reuse the platform and version headers that ApiClient2 sends on API calls. EXP
 * requests instead carry a single header naming the EXP host.
 */
package net.vallanex.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import org.apache.commons.lang3.StringUtils;

public class RequestFactory {
    public static GlideUrl createAppRequest(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        LazyHeaders header = new LazyHeaders.Builder().addHeader("smthphone", ApiClient2.platform).addHeader("smthver",ApiClient2.appVersion).build();

        GlideUrl request =
                new GlideUrl(
                        url,
                        header
                );

        return request;
    }

    public static GlideUrl createExpRequest(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        LazyHeaders header = new LazyHeaders.Builder().addHeader(":authority", "exp.board.example").build();

        GlideUrl request =
                new GlideUrl(
                        url,
                        header
                );

        return request;
    }
}
