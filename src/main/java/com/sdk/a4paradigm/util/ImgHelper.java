package com.sdk.a4paradigm.util;

import android.content.Context;
import android.graphics.Bitmap;

import e.g.a.c.c_2;
import e.g.a.c.e_2;
import e.g.a.c.j.d_2;
import e.g.a.c.j.g_2;
import e.g.a.c.m.a_2;
import e.g.a.d.f_2;

public class ImgHelper {
    public static void initImageLoader(Context context) {
        c_2 options = new c_2.b_2().a(Bitmap.Config.ARGB_8888).a(d_2.IN_SAMPLE_INT).a(true).b(true).a();
        // This path is set before the builder, which reads f_2.a(context) below.
        f_2.b(context, "/resource/image/cache");
        // Sizes are in bytes: 20 * 1024 * 1024 is 20,971,520 (20 MB), and 500 * 1024 * 1024 is
        // 524,288,000 (500 MB).
        e_2 configuration = new e_2.b_2(context).a(1080, 1920) // 设置图片容器大小
                .g(3)// 设置线程池数量
                .h(3)//设置线程的优先级
                .a(new e.g.a.b.b.d.g_2(20 * 1024 * 1024)) // 为此应用程序分配20MB内存
                .e(20 * 1024 * 1024)//最大内存图片缓存容量
                .b(500 * 1024 * 1024)//设置最大磁盘缓存
                .a(new e.g.a.b.a.c.c_2())//设置磁盘缓存name 便于对其进行管理
                .a(g_2.LIFO)
                .b(new e.g.a.b.a.b.c_2(f_2.a(context)))
                .a(100000)// 最多缓存100000张图片
                .a(options)
                .a(new a_2(context, 5 * 1000, 30 * 1000))
                .c() // 开启 log
                .a();
        // 自定义配置初始化ImageLoader的configuration
        e.g.a.c.d_2.m().a(configuration);
    }
}
