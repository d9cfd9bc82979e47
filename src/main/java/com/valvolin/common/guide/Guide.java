/*
 * Pairs one Configuration with the Components placed around its target. The fields are public and
 * are also set through the two setters.
 */
package com.valvolin.common.guide;

public class Guide {
    public Configuration mConfiguration;
    public Component[] mComponents;

    private void onDestroy(){
        mConfiguration = null;
        mComponents = null;
    }

    public void setComponents(Component[] components) {
        this.mComponents = components;
    }

    public void setConfiguration(Configuration configuration) {
        this.mConfiguration = configuration;
    }
}
