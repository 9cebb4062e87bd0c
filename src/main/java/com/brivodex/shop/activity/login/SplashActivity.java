/*
 * Launch screen that decides whether to show an update prompt and then routes the user onward.
 * initData starts the update presenter, and show_version either shows an update dialog or goes
 * straight to do_login. do_login reads the stored token after a short delay. A missing token sends
 * the user to the guide screen; otherwise the splash presenter is asked to log in, and
 * login_result then opens MainActivity or the guide screen. Every navigation path here starts one
 * activity and finishes this one, so the splash does not stay in the back stack.
 */
package com.brivodex.shop.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseActivity;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.presenter.SplashPresenter;
import com.brivodex.shop.presenter.Update2Presenter;
import com.brivodex.shop.utils.AppManager;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.views.SplashView;
import com.brivodex.shop.views.UpdateView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

public class SplashActivity extends BaseActivity implements SplashView, UpdateView
{
    /**
     * Built in initData and used only by do_login when a stored token is present.
     */
    private SplashPresenter splashPresenter;
    private Update2Presenter updatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout and window flags are set before initData, whose requests can lead to dialogs or
        // navigation.
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void initData()
    {
        splashPresenter = new SplashPresenter(this);
        updatePresenter = new Update2Presenter(this);
        updatePresenter.update_version(this);
    }


    public void to_main()
    {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing here means Back from the main screen does not return to the splash.
        finish();
    }

    public void login_result(UserInfoModel model)
    {
        // Success needs all three: a non-null model, a true result flag and non-null data. Any
        // miss, including a null model, falls back to the guide screen.
        if (model !=null && model.isResult() && model.getData()!=null)
        {
            // Stores the user globally and persists its token under the "token" key before
            // leaving.
            ConfigValue.userinfo = model.getData();
            SPUtils.put(SplashActivity.this, "token",
                    model.getData().getToken());
            to_main();
        } else
            to_login();
    }

    public void do_login()
    {
        // Waits 100 ms before reading the token; an empty string is treated the same as no token
        // at all.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = TokenUtils.getToken(SplashActivity.this);
                if (token == null ||"".equals(token))
                    to_login();
                else
                    splashPresenter.doLogin(SplashActivity.this);
            }
        },100);
    }

    public void error(String msg, Object tag)
    {

    }

    public void to_login()
    {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    public void show_version(BaseInfoModel model)
    {
        // A false result skips the prompt and continues straight to login.
        if (model.isResult())
        {
            JSONObject json = JSON.parseObject(model.getData());

            final String updateurl = json.getString("updateUrl");
            String content = json.getString("remark");
            // Only the exact string "1" makes the update forced; null or any other value gives the
            // optional two-button dialog.
            String isforce = json.getString("isForce");

            final NormalDialog updateVersiondialog = new NormalDialog(mcontext);
            if ("1".equals(isforce))
            {
                // Forced mode disables Back and outside touches, and its single button has no
                // route back to login.
                updateVersiondialog.setCanceledOnTouchOutside(false);
                updateVersiondialog.setCancelable(false);
                updateVersiondialog.content(content)
                        .style(NormalDialog.STYLE_TWO)
                        .title("发现新版本")
                        .btnNum(1)
                        .btnText("立即升级")
                        .show();

                updateVersiondialog.setOnBtnClickL(
                        new OnBtnClickL() {
                           @Override
                           public void onBtnClick() {
                               Uri uri = Uri.parse(updateurl);
                               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                               mcontext.startActivity(intent);
                               Toast.makeText(mcontext,"正在下载...",Toast.LENGTH_SHORT).show();
                               updateVersiondialog.dismiss();
                               // After handing the URL to a viewer, the whole app is exited rather
                               // than continuing into login.
                               AppManager.getAppManager().appExit(mcontext);
                           }
                       });
            }
            else
            {
                updateVersiondialog.setCanceledOnTouchOutside(true);
                updateVersiondialog.setCancelable(true);
                updateVersiondialog.content(content)
                        .style(NormalDialog.STYLE_TWO)
                        .title("发现新版本")
                        .btnNum(2)
                        .btnText("取消", "立即升级")
                        .show();
                // Closing the dialog with Back or a touch outside it continues to login too
                updateVersiondialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        do_login();
                    }
                });
                updateVersiondialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // dismiss() does not fire the cancel listener set above, so
                                // do_login is called here explicitly and runs once.
                                updateVersiondialog.dismiss();
                                do_login();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                Uri uri = Uri.parse(updateurl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mcontext.startActivity(intent);
                                Toast.makeText(mcontext,"正在下载...",Toast.LENGTH_SHORT).show();
                                // As in the forced path, dismissing fires no cancel listener, so
                                // login is not started before the app exits.
                                updateVersiondialog.dismiss();
                                AppManager.getAppManager().appExit(mcontext);
                            }
                        });
            }
        }
        else
            do_login();
    }
}
