// Stand-in for RxErrorHandler (me.jessyan:rxerrorhandler), not served on Maven Central: holds the
// listener that is told of errors from Rx streams.
package me.jessyan.rxerrorhandler.core;

import android.content.Context;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class RxErrorHandler {
    private final Context context;
    private final ResponseErrorListener listener;

    private RxErrorHandler(Builder b) { context = b.context; listener = b.listener; }

    public static Builder builder() { return new Builder(); }

    public void handleError(Throwable t) { if (listener != null) listener.handleResponseError(context, t); }

    public static class Builder {
        Context context; ResponseErrorListener listener;
        public Builder with(Context context) { this.context = context; return this; }
        public Builder responseErrorListener(ResponseErrorListener l) { this.listener = l; return this; }
        public RxErrorHandler build() { return new RxErrorHandler(this); }
    }
}
