package com.brivodex.shop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivodex.shop.R;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shopping.uilibrary.dialog.Welcome2Dialog;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

public class Utils {
    /** The dialogs that dismissDialog, dismissWel2Dialog and dismissVipDialog close. */
    private static Dialog sureDialog;
    private static Welcome2Dialog wel2Dialog;
    private static Dialog vipDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog with a title, a text and two buttons (R.id.txtDialogCancel, R.id.txtDialogSure). An
     * empty button text keeps the default label (取消 / 确定). The listener gets the clicked button
     * and closes the dialog itself with dismissDialog().
     */
    public static void showDialog(Context context, String title, String content, String cancelText,
                                  String sureText, View.OnClickListener listener) {
        sureDialog = new Dialog(context, R.style.ShopDialog);
        sureDialog.setContentView(R.layout.dialog_sure);
        ((TextView) sureDialog.findViewById(R.id.txtDialogTitle)).setText(title);
        ((TextView) sureDialog.findViewById(R.id.txtDialogContent)).setText(content);
        TextView cancel = (TextView) sureDialog.findViewById(R.id.txtDialogCancel);
        TextView sure = (TextView) sureDialog.findViewById(R.id.txtDialogSure);
        if (cancelText != null && !"".equals(cancelText)) {
            cancel.setText(cancelText);
        }
        if (sureText != null && !"".equals(sureText)) {
            sure.setText(sureText);
        }
        cancel.setOnClickListener(listener);
        sure.setOnClickListener(listener);
        sureDialog.show();
    }

    public static void dismissDialog() {
        if (sureDialog != null && sureDialog.isShowing()) {
            sureDialog.dismiss();
        }
    }

    /**
     * The welcome dialog (uilibrary Welcome2Dialog): title, a text shown with contentVisible, an image
     * and one button (R.id.tv_bt1) beside R.id.iv_close; the listener tells them apart.
     */
    public static void showWel2Dialog(Context context, Spanned title, String content, int contentVisible,
                                      String btnText, int imgResId, boolean cancelable,
                                      View.OnClickListener listener) {
        wel2Dialog = new Welcome2Dialog((Activity) context, R.style.ShopDialog, title, content,
                contentVisible, btnText, imgResId, cancelable, listener);
        wel2Dialog.show();
    }

    public static void dismissWel2Dialog() {
        if (wel2Dialog != null && wel2Dialog.isShowing()) {
            wel2Dialog.dismiss();
        }
    }

    /**
     * The offer to upgrade to gold team manager: R.id.tv_team (upgrade), R.id.tv_quanli (the
     * manager's rights) and R.id.iv_close go to the listener, which closes it with dismissVipDialog().
     */
    public static void showJpDialog(Context context, View.OnClickListener listener) {
        vipDialog = new Dialog(context, R.style.ShopDialog);
        vipDialog.setContentView(R.layout.dialog_jinpai);
        vipDialog.setCancelable(false);
        vipDialog.findViewById(R.id.tv_team).setOnClickListener(listener);
        vipDialog.findViewById(R.id.tv_quanli).setOnClickListener(listener);
        vipDialog.findViewById(R.id.iv_close).setOnClickListener(listener);
        vipDialog.show();
    }

    public static void dismissVipDialog() {
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }

    /**
     * Offers a new version. Forced ("1"): one button, no way around it; otherwise 取消 closes it.
     * 立即升级 opens updateUrl and leaves the app.
     */
    public static void showUpdateDialog(final Activity activity, String isForce, final String updateUrl,
                                        String title, String content) {
        final NormalDialog dialog = new NormalDialog(activity);
        OnBtnClickL upgrade = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                Toast.makeText(activity, "正在下载...", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                AppManager.getAppManager().appExit(activity);
            }
        };
        boolean force = "1".equals(isForce);
        dialog.setCanceledOnTouchOutside(!force);
        dialog.setCancelable(!force);
        if (force) {
            dialog.content(content).style(NormalDialog.STYLE_TWO).title(title)
                    .btnNum(1).btnText("立即升级").show();
            dialog.setOnBtnClickL(upgrade);
        } else {
            dialog.content(content).style(NormalDialog.STYLE_TWO).title(title)
                    .btnNum(2).btnText("取消", "立即升级").show();
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, upgrade);
        }
    }

    /**
     * 0 when there is no connected network, 1 when there is one.
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    /** The installed versionName, e.g. "1.0". */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    public static void startAct(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * A page link made ready to open for the current user: any /token/<t> segment is dropped and
     * /token/<current token> is put at the end of the path (before ?query or #fragment), so the link
     * carries the token exactly once. Without a logged-in user, and for a link of another host than
     * ConfigValue.APP_IP, the link stays as it is.
     */
    public static String shenshuoUrlToken(String url) {
        String token = ConfigValue.userinfo == null ? null : ConfigValue.userinfo.getToken();
        if (token == null || "".equals(token) || !url.startsWith(ConfigValue.APP_IP)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int hash = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        String path = url.substring(0, end).replaceAll("/token/[^/]*", "");
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path + "/token/" + token + url.substring(end);
    }
}
