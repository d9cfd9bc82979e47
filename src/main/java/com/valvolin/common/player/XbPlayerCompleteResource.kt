/*
 * Declares a memberless class whose instances carry only their type.
 */
package com.valvolin.common.player

class XbPlayerCompleteResource()
