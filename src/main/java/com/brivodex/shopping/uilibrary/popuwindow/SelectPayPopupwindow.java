package com.brivodex.shopping.uilibrary.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivodex.shopping.uilibrary.R;

/**
 * Bottom popup for choosing how to pay: btn_wxpay, btn_alipay and btn_yuepay go to the caller's
 * listener, which tells them apart by id; btn_pay_cancel closes the popup and goes there too.
 */
public class SelectPayPopupwindow extends PopupWindow {
    private View mMenuView;

    public SelectPayPopupwindow(Context context, final View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_select_pay, null);
        mMenuView.findViewById(R.id.btn_wxpay).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_alipay).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_yuepay).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                itemsOnClick.onClick(v);
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Semi-transparent black over the screen above the panel.
        this.setBackgroundDrawable(new ColorDrawable(0xAA000000));
        // 点击弹出区域上方时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_pay_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
