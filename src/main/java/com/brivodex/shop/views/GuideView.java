package com.brivodex.shop.views;

/**
 * Navigation callbacks a guide screen implements to go to one of three destinations.
 */
public interface GuideView {
    void to_wxlogin();

    void to_mobile();

    void to_main();
}
