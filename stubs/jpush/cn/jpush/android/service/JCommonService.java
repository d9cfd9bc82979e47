// Stand-in for JPush (cn.jpush / cn.jiguang): the push service. Its core keeps a connection to the push servers through native code, which can't run here, so no registration, message or operation result ever arrives.
// The service the app declares for the core; here it does nothing and can't be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
