// Stand-in for JPush's Android SDK (cn.jpush.android.api), which is not served: only the members this app calls.
// There is no push server: the alias, tags and notification builders are kept in this process.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * JPush client: records the device's alias and tags and the notification builders by id.
 */
public class JPushInterface {
    private static Context sContext;
    private static String sAlias;
    private static Set<String> sTags;
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<Integer, BasicPushNotificationBuilder>();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Sets the alias and/or the tags (null leaves that part as it is) and reports success
     * (code 0) with the given values to callback on the main thread, as the SDK does.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (alias != null) {
            sAlias = alias;
        }
        if (tags != null) {
            sTags = new LinkedHashSet<String>(tags);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(notificationBuilderId, builder);
    }

    /** The tags last set (read-only), or null. */
    public static Set<String> getTags() {
        return sTags == null ? null : Collections.unmodifiableSet(sTags);
    }
}
