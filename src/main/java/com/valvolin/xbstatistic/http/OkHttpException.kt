/*
 * Exception that carries an integer code, with no message or cause attached.
 */
package com.valvolin.xbstatistic.http

class OkHttpException(
    val code: Int
) : Exception()
