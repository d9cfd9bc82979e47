/*
 * Carries an arbitrary argument array for a divider card; setExtras returns this so calls chain.
 */
package com.valvolin.common.base.adapter.binder;

public class DividerBaseCard {
    private Object[] extras;

    public Object[] getExtras() {
        return extras;
    }

    public DividerBaseCard setExtras(Object... objects) {
        this.extras = objects;
        return this;
    }
}
