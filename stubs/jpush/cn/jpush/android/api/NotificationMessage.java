// Stand-in for JPush (cn.jpush / cn.jiguang): a notification. Called members only.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
