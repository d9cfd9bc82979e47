package com.valvolin.fq.model

import java.io.Serializable
import kotlin.jvm.JvmOverloads

/**
 * Defaults to false when built with no argument.
 */
data class UserFeedBackAction @JvmOverloads constructor(var res: Boolean = false) : Serializable
