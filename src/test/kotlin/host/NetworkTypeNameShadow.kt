package host

import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The host's side of the emulated network: a device's network always has a type name ("WIFI", "MOBILE"), which
 * Robolectric's leaves empty. Registered for every run in robolectric.properties.
 */
@Implements(NetworkInfo::class)
class NetworkTypeNameShadow : ShadowNetworkInfo() {

    @RealObject
    private lateinit var info: NetworkInfo

    @Implementation
    protected fun getTypeName(): String = ConnectivityManager.getNetworkTypeName(info.type)
}
