package com.brivodex.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.utils.AppManager;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs the app under Robolectric against a fresh replacement server (stubs/) that the
 * shop.server setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;
    /** The controller of the last main screen that openMain started. */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.server", server.url());
        ConfigValue.userinfo = null;
        AppManager.getAppManager().finishAllActivity();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper (its clock moving on) until the condition holds, for at most 10 s. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order the server took last. */
    protected ShopData.Order newestOrder() {
        List<ShopData.Order> orders = server.data().orders;
        return orders.get(orders.size() - 1);
    }

    /** Stores a login as a previous run of the app would have left it. */
    protected void storeToken(String token) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", token);
    }

    /** The main screen started with this stored login, once every reply it asked for has arrived. */
    protected MainActivity openMain(String token) {
        settle();
        ConfigValue.userinfo = null;
        storeToken(token);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(token, ConfigValue.userinfo.getToken());
        return mainController.get();
    }

    /** Waits until every request the app has sent is answered and its callback has run. */
    protected void settle() {
        try {
            Field client = OkHttpClientManager.class.getDeclaredField("client");
            client.setAccessible(true);
            final Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
            waitFor("the replies", new Callable<Boolean>() {
                public Boolean call() {
                    return calls.getRunningCallCount() + calls.getQueuedCallCount() == 0;
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void waitForText(final Activity a, final int id) {
        waitFor("a text in " + a.getClass().getSimpleName(), () -> ((TextView) a.findViewById(id)).getText().length() > 0);
    }

    /** Waits for the activity to start another one, checks its class and brings it up. */
    protected <T extends Activity> T next(final Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /**
     * WeChat's answer reaching its entry activity as WeChat sends it: the response's bundle plus the
     * message extras that IWXAPI.handleIntent checks.
     */
    protected static <T extends Activity> T wechatAnswers(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + ConfigValue.APPID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** WeChat Pay's answer at WXPayEntryActivity, which closes; its message then reaches the paying screen. */
    protected static void wechatPays(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        assertTrue(wechatAnswers(WXPayEntryActivity.class, resp).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps each screen's title-bar back area: the screen closes. */
    @SafeVarargs
    protected static void backAreaCloses(Class<? extends Activity>... screens) {
        for (Class<? extends Activity> screen : screens) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.fl_Left).performClick();
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
    }

    /** The texts of every visible TextView (buttons included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
