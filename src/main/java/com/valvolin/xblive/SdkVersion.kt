package com.valvolin.xblive

/** Version of the XbLive SDK. */
object SdkVersion {
    const val VERSION_NAME = "1.3.0"
    /**
     * Read as 1*100000 + 3*1000 + 0 = 103000; change it together with VERSION_NAME.
     */
    const val VERSION_CODE = 103000
}
