/*
 * Vibrates once through the system vibrator service, using the pattern of zero delay then 200 ms
 * with -1 for no repeat; any exception is swallowed.
 */
package app.util

import android.content.Context
import android.os.Vibrator

import com.valvolin.common.base.XbBaseApplication

object VibratorUtil {

    fun vibrate2() {
        try {
            val service = XbBaseApplication.INSTANCE.getSystemService(Context.VIBRATOR_SERVICE)
            if (service is Vibrator) {
                service.vibrate(longArrayOf(0, 200), -1)
            }
        } catch (e: Exception) {
        }
    }


}
