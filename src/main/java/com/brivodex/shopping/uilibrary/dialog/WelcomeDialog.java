/*
 * Shows a welcome dialog with a title, an image and two text buttons, sized to 85% of the screen
 * width. Constructors only store settings in fields. onCreate inflates dialog_welcome, applies
 * those settings to the views and gives both buttons the same click listener, so the caller tells
 * them apart by the clicked view.
 */
package com.brivodex.shopping.uilibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shopping.uilibrary.R;

public class WelcomeDialog extends Dialog {
    private Activity context;
    private String title;

    private String leftText, rightText;

    /**
     * The initializer applies only to right_visible; left_visible starts at 0, which is the value
     * of View.VISIBLE, so both buttons show unless a constructor sets them.
     */
    private int left_visible, right_visible = View.VISIBLE;

    private int imgResId;
    private View.OnClickListener onClickListener;
    /**
     * Stays false except in the constructor that takes it, so by default the dialog is not
     * cancelled by the back key or by touches outside it.
     */
    private boolean cancelable = false;

    private TextView tv_bt1;
    private TextView tv_bt2;
    private ImageView iv_content;
    private TextView txtDialogTitle;

    /**
     * Sets explicit button visibilities; cancelable keeps its false default here.
     */
    public WelcomeDialog(Activity context, int themeResId, String title, String leftText, String rightText, int left_visible, int right_visible, int imgResId, View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.left_visible = left_visible;
        this.right_visible = right_visible;
        this.imgResId = imgResId;
        this.onClickListener = onClickListener;
    }

    /**
     * Leaves both buttons at their visible defaults and takes the cancelable flag instead.
     */
    public WelcomeDialog(Activity context, int themeResId, String title, String leftText, String rightText, int imgResId, boolean cancelable, View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.imgResId = imgResId;
        this.cancelable = cancelable;
        this.onClickListener = onClickListener;
    }


    /**
     * The context must be an Activity, because onCreate reads the screen size from its
     * WindowManager; any other Context fails the cast.
     */
    public WelcomeDialog(Context context) {
        super(context);
        this.context = (Activity) context;
    }

    protected WelcomeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welcome);
        setCancelable(cancelable);

        txtDialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
        tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
        tv_bt2 = (TextView) findViewById(R.id.tv_bt2);
        txtDialogTitle.setText(title);

        iv_content = (ImageView) findViewById(R.id.iv_content);
        // Empty labels keep the button text from the layout.
        if (!"".equals(leftText)) {
            tv_bt1.setText(leftText);
        }
        if (!"".equals(rightText)) {
            tv_bt2.setText(rightText);
        }
        tv_bt1.setVisibility(left_visible);
        tv_bt2.setVisibility(right_visible);
        iv_content.setBackgroundResource(imgResId);
        tv_bt1.setOnClickListener(onClickListener);
        tv_bt2.setOnClickListener(onClickListener);
        Window dialogWindow = this.getWindow();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // On a 1080-pixel-wide display the dialog becomes 918 pixels wide.
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
    }
}
