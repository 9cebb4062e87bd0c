// Stand-in for JPush's Android SDK (cn.jpush.android.api), which is not served: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Notification style registered with JPushInterface.setPushNotificationBuilder: icon, flags and
 * defaults of the notifications built with it.
 */
public class BasicPushNotificationBuilder {
    protected final Context mContext;
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
        mContext = context;
    }
}
