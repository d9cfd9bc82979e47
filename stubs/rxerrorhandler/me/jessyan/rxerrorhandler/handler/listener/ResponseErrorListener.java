// Stand-in for RxErrorHandler (me.jessyan:rxerrorhandler), not served on Maven Central: holds the
// listener that is told of errors from Rx streams.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
