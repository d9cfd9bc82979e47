/*
 * Holds one named int constant for an xml entry.
 */
package com.valvolin.xbstatistic;

public final class R$xml {
    public static final int network_security_config = 2132082692;

    public R$xml() {
        super();
    }
}
