// Stand-in for JPush's common service (cn.jpush.android.service.JCommonService), which Maven Central
// does not serve: the service the app subclasses and declares; it binds nothing.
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
