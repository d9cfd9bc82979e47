/*
 * Holds a nullable list of strings, with no parceling or other behavior.
 */
package com.valvolin.common.model

class PostLoopDataModel(var items: List<String>? = null)
