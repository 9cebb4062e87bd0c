// Stand-in for JPush's Android SDK (cn.jpush.android.api), which is not served: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Notification style with the developer's own layout and the ids of its icon, title and text
 * views.
 */
public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    public final int layout;
    public final int layoutIconId;
    public final int layoutTitleId;
    public final int layoutContentId;
    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layout, int layoutIconId, int layoutTitleId, int layoutContentId) {
        super(context);
        this.layout = layout;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutContentId = layoutContentId;
    }
}
