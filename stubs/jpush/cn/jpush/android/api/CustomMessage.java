// Stand-in for JPush (cn.jpush / cn.jiguang): a pass-through (custom) message. Called members only.
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    public String extra;
}
