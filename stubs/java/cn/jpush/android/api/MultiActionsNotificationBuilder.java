// Stand-in for JPush's Android SDK (cn.jpush.android.api), which is not served: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification style with action buttons, each an icon, a label and an extra string handed back
 * when the action is tapped. (The SDK has a shared base class; here it extends the basic builder
 * so setPushNotificationBuilder takes both.)
 */
public class MultiActionsNotificationBuilder extends BasicPushNotificationBuilder {
    private final List<Action> actions = new ArrayList<Action>();

    public static class Action {
        public final int icon;
        public final String text;
        public final String extra;

        Action(int icon, String text, String extra) {
            this.icon = icon;
            this.text = text;
            this.extra = extra;
        }
    }

    public MultiActionsNotificationBuilder(Context context) {
        super(context);
    }

    public void addJPushAction(int icon, String text, String extra) {
        actions.add(new Action(icon, text, extra));
    }
}
