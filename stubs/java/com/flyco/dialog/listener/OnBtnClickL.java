// Stand-in for FlycoDialog (com.flyco.dialog), which is not served: only the members this app calls.
package com.flyco.dialog.listener;

/**
 * Click on one button of a FlycoDialog dialog.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
