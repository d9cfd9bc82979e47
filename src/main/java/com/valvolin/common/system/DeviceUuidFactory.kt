/*
 * Produces a device UUID that stays the same across launches by storing it in the device_id.xml
 * preferences. The first time, it derives a name-based UUID from ANDROID_ID, or from the telephony
 * device id when ANDROID_ID equals DEFAULT, with a random UUID as the fallback, and it commits the
 * result. Later instances parse the stored string, which deviceUuid exposes.
 */
package com.valvolin.common.system

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

class DeviceUuidFactory @SuppressLint("MissingPermission")
constructor(context: Context) {
    var uuid: UUID? = null

    val deviceUuid: UUID?
        get() = this.uuid

    init {

        if (uuid == null) {
            // Creation is synchronized on the class, and commit writes synchronously, so when two
            // instances are built at once the second one reads the string the first has stored
            // instead of computing its own.
            synchronized(DeviceUuidFactory::class.java) {
                if (uuid == null) {
                    val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                    val id = prefs.getString(PREFS_DEVICE_ID, null)

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id)

                    } else {

                        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                        // Any failure here, such as a null ANDROID_ID or a refused telephony read,
                        // is swallowed and a random UUID is used instead.
                        runCatching {
                            // nameUUIDFromBytes hashes the UTF-8 bytes, so the same ANDROID_ID
                            // always gives the same UUID.
                            uuid = if (DEFAULT != androidId) {
                                UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8))
                            } else {
                                //需要     <uses-permission android:name="android.permission.READ_PHONE_STATE" />
                                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                val deviceId = tm.deviceId
                                if (deviceId != null) {
                                    UUID.nameUUIDFromBytes(deviceId.toByteArray(Charsets.UTF_8))
                                } else {
                                    UUID.randomUUID()
                                }
                            }
                        }
                        if (uuid == null) {
                            uuid = UUID.randomUUID()
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit()
                    }
                }
            }
        }
    }

    companion object {
        const val PREFS_FILE = "device_id.xml"
        const val PREFS_DEVICE_ID = "device_id"
        const val DEFAULT = "9774d56d682e549c"
    }
}
