/*
 * Builds a popup menu from pop_sucai_window with one clickable item that carries the caller's
 * position as its tag, so the shared click listener can tell which entry it came from. The
 * inflated view is measured once in the constructor, and its natural width and height are kept for
 * callers that position the popup. Taps above the inner pop_layout area dismiss the popup.
 */
package com.brivodex.shopping.uilibrary.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivodex.shopping.uilibrary.R;

public class SucaiPopupwindow extends PopupWindow {
    private View mMenuView;
    private int mMorePopupWindowWidth;
    private int mMorePopupWindowHeight;
    private TextView toweixin;


    public SucaiPopupwindow(Context context, final View.OnClickListener itemsOnClick, int position) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_sucai_window, null);
        // Measuring with unspecified specs gives the content's natural size before it is attached;
        // without this the measured sizes read below would be 0.
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算PopupWindow的宽度和高度
        mMorePopupWindowWidth=mMenuView.getMeasuredWidth();
        mMorePopupWindowHeight=mMenuView.getMeasuredHeight();

        // 初始化按钮

        toweixin = (TextView) mMenuView.findViewById(R.id.toweixin);
        toweixin.setTag(position);
        toweixin.setOnClickListener(itemsOnClick);


        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events such as back while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xAA000000);
        this.setBackgroundDrawable(dw);
        // 点击弹出区域上方时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Example: if pop_layout starts 300 px down the root, lifting a finger at y=120
                // dismisses and at y=400 does not. Returning true consumes ACTION_DOWN so the
                // later ACTION_UP is delivered here.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }


    public int getmMorePopupWindowWidth() {
        return mMorePopupWindowWidth;
    }

    /**
     * Only changes the stored value the getter returns; the popup's own width stays WRAP_CONTENT.
     */
    public void setmMorePopupWindowWidth(int mMorePopupWindowWidth) {
        this.mMorePopupWindowWidth = mMorePopupWindowWidth;
    }

    public int getmMorePopupWindowHeight() {
        return mMorePopupWindowHeight;
    }

    public void setmMorePopupWindowHeight(int mMorePopupWindowHeight) {
        this.mMorePopupWindowHeight = mMorePopupWindowHeight;
    }
}
