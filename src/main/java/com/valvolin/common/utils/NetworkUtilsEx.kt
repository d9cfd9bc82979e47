/*
 * Looks for an IPv6 address of the device by gathering the addresses of every network interface
 * that is up and not a loopback, then returning the first IPv6 address among them that is not
 * itself a loopback address. If nothing matches, or listing the interfaces throws a
 * SocketException, it returns an empty string.
 */
package com.valvolin.common.utils

import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.LinkedList

object NetworkUtilsEx {

    fun getIPAddressV6(): String? {
        try {
            val en: Enumeration<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces() as Enumeration<NetworkInterface>
            // Addresses are collected with addFirst, so the list holds them in reverse order and
            // the last address of the last interface is checked first.
            val inetAddresses = LinkedList<InetAddress>()
            while (en.hasMoreElements()) {
                val netInterface: NetworkInterface = en.nextElement()
                if (!netInterface.isUp || netInterface.isLoopback) {
                    continue
                }
                val enumIpAddress: Enumeration<InetAddress> = netInterface.getInetAddresses()
                while (enumIpAddress.hasMoreElements()) {
                    inetAddresses.addFirst(enumIpAddress.nextElement())
                }
            }

            for (inetAddress in inetAddresses) {
                if (!inetAddress.isLoopbackAddress && inetAddress is Inet6Address) {
                    return inetAddress.hostAddress
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }

        // Reached when no address matched or an exception was caught, so callers get "" rather
        // than null.
        return ""
    }

}
