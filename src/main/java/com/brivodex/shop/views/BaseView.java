/*
 * Base callbacks for screens: an error message with its tag, and a redirect to login.
 */
package com.brivodex.shop.views;

public interface BaseView {
    void error(String message,Object tag);

    void to_login();
}
