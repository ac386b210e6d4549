package net.vallanex.i.banner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import e.b.a.l;
import e.b.a.u.j.d_2;
import e.b.a.u.k.g.b_2;
import e.b.a.y.f_2;
import e.b.a.y.j.m;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.util.Logger;
import net.vallanex.util.RequestFactory;

public class BannerImageLoader extends ImageLoader{
    private static final String logTag = BannerImageLoader.class.getName();
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        l.c(context).a(RequestFactory.createAppRequest(String.valueOf(path))).a(new f_2<d_2, b_2>() {
            @Override
            public boolean a(Exception e, d_2 model, m<b_2> target, boolean isFirstResource) {
                Logger.logError(logTag, e == null ? "null" : e.getMessage(), e);
                return false;
            }

            @Override
            public boolean a(b_2 resource, d_2 model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).a(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            imageView.setColorFilter(baseActivity.resolveColor(R.attr.ad_mask_color), PorterDuff.Mode.SRC_OVER);
        }
        return imageView;
    }
}
