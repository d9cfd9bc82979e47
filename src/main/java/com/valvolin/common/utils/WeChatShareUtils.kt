/*
 * Declares a singleton object with no members.
 */
package com.valvolin.common.utils

object WeChatShareUtils
