package com.valvolin.common.player

/**
 * What the application hands to StarrySky.init. The app starts its player with the defaults.
 */
class XbPlayerConfig
