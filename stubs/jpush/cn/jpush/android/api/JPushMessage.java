// Stand-in for JPush (cn.jpush / cn.jiguang): the result of an alias or tag operation. Called members only.
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;
    private int sequence;

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }
}
