/*
 * Configures the global image loader singleton. Images decode as ARGB_8888 with integer
 * sample-size downsampling and are cached in memory and on disk. Downloads use 5-second connect
 * and 30-second read timeouts on three threads below normal priority, which take the newest task
 * first. The disk cache is an LRU cache capped at 500 MB and 100000 files, with a fallback to an
 * unlimited cache in the same directory.
 */
package com.sdk.a4paradigm.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class ImgHelper {
    public static void initImageLoader(Context context) {
        // These options are the defaults for any display call that passes no options of its own.
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(true).build();
        // This path is set before the builder, which uses it for the disk cache below.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/resource/image/cache");
        // Images held in memory are capped at 1080x1920. 20 * 1024 * 1024 is 20 MB and 500 * 1024
        // * 1024 is 500 MB.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(1080, 1920) // 设置图片容器大小
                .threadPoolSize(3)// 设置线程池数量
                .threadPriority(3)//设置线程的优先级
                .memoryCache(new UsingFreqLimitedMemoryCache(20 * 1024 * 1024)) // 为此应用程序分配20MB内存
                .memoryCacheSize(20 * 1024 * 1024)//最大内存图片缓存容量
                .discCacheSize(500 * 1024 * 1024)//设置最大磁盘缓存
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//设置磁盘缓存name 便于对其进行管理
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(createDiskCache(cacheDir))
                .discCacheFileCount(100000)// 最多缓存100000张图片
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs() // 开启 log
                .build();
        // 自定义配置初始化ImageLoader的configuration
        ImageLoader.getInstance().init(configuration);
    }

    private static DiskCache createDiskCache(File cacheDir) {
        try {
            // No reserve directory is used, and files are named by MD5 hash. Least recently used
            // files are evicted past 500 MB or 100000 files.
            return new LruDiskCache(cacheDir, null,
                    new Md5FileNameGenerator(),
                    500 * 1024 * 1024, 100000);
        } catch (IOException e) {
            // If the LRU cache cannot be opened, the same directory is used without any size or
            // count limit.
            return new UnlimitedDiskCache(cacheDir);
        }
    }
}
