/*
 * Empty marker type that XbLiveManager's add and remove callback methods accept.
 */
package com.valvolin.xblive.api

interface XbLiveAbsListener
