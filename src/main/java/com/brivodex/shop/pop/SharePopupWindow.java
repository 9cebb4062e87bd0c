/*
 * Popup offering four actions for one link: send it to WeChat as a web page to a chat or to
 * moments, copy it, or close. The constructor only stores the texts. showShareWindow inflates the
 * layout, routes every button to onClick and sets size, focus and background. Every click does its
 * action and then dismisses the window.
 */
package com.brivodex.shop.pop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Share sheet for a link: WeChat friend, WeChat moments, copy link, cancel. Call showShareWindow()
 * before showAtLocation.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used to inflate the layout, show toasts and reach the clipboard service.
     */
    private Context context;
    /**
     * title and desc become the WeChat message's title and description; title is also the label of
     * the copied clip.
     */
    private String title;
    private String desc;
    /**
     * The page address that is shared or copied.
     */
    private String link;

    public SharePopupWindow(Context context, String title, String desc, String link) {
        // The window has no content until showShareWindow runs.
        super(context);
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.link = link;
    }

    public void showShareWindow() {
        // The root is null because the window sets its own width and height below.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        view.findViewById(R.id.tv_share_wx).setOnClickListener(this);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_copy_link).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside touches let the back key or a tap outside close the window; the
        // background set below is needed for that on older platforms.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 以网页形式分享到微信好友或朋友圈 */
    private void shareToWx(int scene) {
        // Checks that WeChat is installed before building any message.
        if (!ShopApplication.api.isWXAppInstalled()) {
            // Returns without sending; onClick still dismisses the window afterwards.
            Utils.showToast(context, "请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request needs its own transaction string, and the current time in milliseconds
        // makes it differ from call to call.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat, and WXSceneTimeline sends to moments.
        req.scene = scene;
        ShopApplication.api.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        // tv_cancel falls to the default branch, so it only dismisses.
        switch (v.getId()) {
            case R.id.tv_share_wx:
                shareToWx(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_share_circle:
                shareToWx(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.tv_copy_link:
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(title, link));
                Utils.showToast(context, "链接已复制");
                break;
            default:
                break;
        }
        // Runs after every branch, including cancel and a missing WeChat install.
        dismiss();
    }
}
