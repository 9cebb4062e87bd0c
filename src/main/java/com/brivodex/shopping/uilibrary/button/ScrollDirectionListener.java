/*
 * Callback receiving the direction of a scroll, up or down.
 */
package com.brivodex.shopping.uilibrary.button;

public interface ScrollDirectionListener {
    void onScrollUp();
    void onScrollDown();
}
