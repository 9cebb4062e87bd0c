package com.brivodex.shop;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric: SoLoader has no native library folder on the host, so it is put in
 * test mode before ShopApplication initialises Fresco.
 */
public class TestShopApplication extends ShopApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
