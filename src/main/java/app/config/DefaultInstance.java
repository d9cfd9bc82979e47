/*
 * Offers one shared StateCallback implementation through the static instance field.
 */
package app.config;

import app.lib.event.callback.StateCallback;

public final class DefaultInstance implements StateCallback {

    public static final DefaultInstance instance = new DefaultInstance();

}
