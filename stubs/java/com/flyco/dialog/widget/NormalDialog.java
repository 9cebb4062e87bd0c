// Stand-in for FlycoDialog (com.flyco.dialog), which is not served: only the members this app calls.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

/**
 * Alert dialog built in code: a title, a content text and a row of 1 to 3 button TextViews.
 * Button i calls the i-th listener of setOnBtnClickL (looked up at click time); a button with no
 * listener dismisses the dialog. STYLE_ONE aligns title and content left, STYLE_TWO centres them.
 */
public class NormalDialog extends Dialog {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private final TextView mTitle;
    private final TextView mContent;
    private final LinearLayout mButtons;
    private int mBtnNum = 2;
    private String[] mBtnTexts = {"取消", "确定"};
    private OnBtnClickL[] mListeners = {};

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(5 * dp);
        root.setBackgroundDrawable(bg);

        mTitle = text(context, 18, Color.BLACK);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setPadding((int) (15 * dp), (int) (15 * dp), (int) (15 * dp), 0);
        mTitle.setText("温馨提示");
        mContent = text(context, 15, 0xFF383838);
        mContent.setPadding((int) (15 * dp), (int) (10 * dp), (int) (15 * dp), (int) (15 * dp));
        View line = new View(context);
        line.setBackgroundColor(0xFFE3E3E3);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * dp)));
        root.addView(mButtons, ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * dp));
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        style(STYLE_ONE);
        buildButtons();
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private void buildButtons() {
        mButtons.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = text(getContext(), 15, 0xFF8A8A8A);
            btn.setGravity(Gravity.CENTER);
            btn.setClickable(true);
            if (i < mBtnTexts.length) {
                btn.setText(mBtnTexts[i]);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mButtons.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public NormalDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public NormalDialog content(String content) {
        mContent.setText(content);
        return this;
    }

    public NormalDialog style(int style) {
        int gravity = style == STYLE_TWO ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mTitle.setGravity(gravity);
        mContent.setGravity(gravity);
        return this;
    }

    /**
     * Number of buttons, 1 to 3 (other values are ignored).
     */
    public NormalDialog btnNum(int btnNum) {
        // FlycoDialog's btnNum throws IllegalStateException for a count outside 1 to 3, whereas
        // this stub silently keeps the current count and buttons.
        if (btnNum >= 1 && btnNum <= 3) {
            mBtnNum = btnNum;
            buildButtons();
        }
        return this;
    }

    /**
     * Button labels, left to right.
     */
    public NormalDialog btnText(String... btnTexts) {
        // FlycoDialog's btnText throws IllegalStateException when given fewer than 1 or more than
        // 3 labels, whereas this stub accepts any number of labels. Labels beyond the button count
        // go unused, and buttons past the last label stay blank.
        mBtnTexts = btnTexts;
        buildButtons();
        return this;
    }

    /**
     * Button listeners, left to right.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        mListeners = onBtnClickLs;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 85% of the screen's width, as the library's default.
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
