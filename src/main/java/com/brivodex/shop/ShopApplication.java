package com.brivodex.shop;

import android.app.Application;
import android.os.Environment;

import com.brivodex.shop.config.ConfigValue;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Sets up what the screens need before any of them inflates: the WeChat API, Fresco, Universal
 * Image Loader and the folder that saved material images are copied to.
 */
public class ShopApplication extends Application {
    /** WeChat API, registered with ConfigValue.APPID. */
    public static IWXAPI api;
    /** Folder, ending in a separator, where SucaiViewAdapter copies images. */
    public static String imageStoragePath;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, ConfigValue.APPID, true);
        api.registerApp(ConfigValue.APPID);

        imageStoragePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + ConfigValue.CACHE_DIR + File.separator;
        new File(imageStoragePath).mkdirs();

        Fresco.initialize(this);

        // Images are kept on disk, so SucaiViewAdapter finds a loaded image under its url
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this)))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
