package com.brivodex.shopping.uilibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.brivodex.shopping.uilibrary.R;

/**
 * Dialog with a spinner and a line of text, shown while work runs.
 */
public class LoadingDialog extends Dialog {
    private TextView tv_loading_title;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        tv_loading_title = (TextView) findViewById(R.id.tv_loading_title);
    }

    /**
     * Shows title beside the spinner (the window has no title bar).
     */
    public void setTitle(String title) {
        tv_loading_title.setText(title);
    }
}
