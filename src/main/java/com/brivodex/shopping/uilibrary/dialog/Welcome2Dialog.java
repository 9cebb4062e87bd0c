/*
 * Shows a one-button welcome dialog with a title, an optional content line, an image and a close
 * icon, sized to 80% of the screen width. A constructor only stores the texts, visibilities, image
 * resource and click listener in fields. Nothing is shown until onCreate inflates dialog_welcome2
 * and copies those fields into the views. The one listener gets clicks from both the button and
 * the close icon.
 */
package com.brivodex.shopping.uilibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shopping.uilibrary.R;

public class Welcome2Dialog extends Dialog {
    private Activity context;

    private String btn_text;
    private Spanned title1;
    /**
     * Defaults to showing the title; only the first constructor overrides it.
     */
    private int title1_visible = View.VISIBLE;

    private String content;
    /**
     * Hidden unless the content constructor passes another visibility, so the title-only
     * constructor shows no content row.
     */
    private int content_visible = View.GONE;

    private boolean cancelable = false;

    private int imgResId;
    private View.OnClickListener onClickListener;
    private TextView tv_bt1;
    private TextView tv_content;
    private TextView tv_title1;
    private ImageView iv_close;
    private ImageView iv_content;

    private int title2_visible;
    private String title2;


    public Welcome2Dialog(Activity context, int themeResId, Spanned title1, int title1_visible, String btn_text, int imgResId, boolean cancelable, View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.context = context;
        this.title1 = title1;
        this.title1_visible = title1_visible;
        this.btn_text = btn_text;
        this.imgResId= imgResId;
        this.cancelable=cancelable;
        this.onClickListener = onClickListener;
    }

    public Welcome2Dialog(Activity context, int themeResId, Spanned title1,String content,int content_visible, String btn_text, int imgResId,boolean cancelable, View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.context = context;
        this.title1 = title1;
        this.content=content;
        this.content_visible=content_visible;
        this.btn_text = btn_text;
        this.imgResId= imgResId;
        this.cancelable=cancelable;
        this.onClickListener = onClickListener;
    }

    /**
     * Leaves every text, image and listener unset; the context must be an Activity or the cast
     * throws ClassCastException.
     */
    public Welcome2Dialog(Context context) {
        super(context);
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welcome2);
        setCancelable(cancelable);
        tv_title1= (TextView) findViewById(R.id.tv_title1);
        tv_content= (TextView) findViewById(R.id.tv_content);
        tv_title1.setText(title1);
        tv_title1.setVisibility(title1_visible);
        tv_content.setText(content);
        tv_content.setVisibility(content_visible);

        tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // An empty label keeps the text from the layout; null does not equal the empty string, so
        // it still reaches setText.
        if(!"".equals(btn_text)){
            tv_bt1.setText(btn_text);
        }


        iv_content.setBackgroundResource(imgResId);
        // Button and close icon share one listener, so it must tell them apart by the clicked
        // view.
        tv_bt1.setOnClickListener(onClickListener);
        iv_close.setOnClickListener(onClickListener);
        Window dialogWindow = this.getWindow();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For a 1080-pixel-wide display this gives 864; the height keeps whatever the window
        // attributes already held.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }
}
