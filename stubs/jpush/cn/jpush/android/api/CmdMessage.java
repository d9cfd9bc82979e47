// Stand-in for JPush (cn.jpush / cn.jiguang): the result of a command sent to the SDK. No member is called.
package cn.jpush.android.api;

public class CmdMessage {
}
