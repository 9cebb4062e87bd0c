/*
 * Navigation callbacks from the login screen to register, forget, or main.
 */
package com.brivodex.shop.views;

public interface LoginView {
    void to_register();

    void to_forget();

    void to_main();
}
