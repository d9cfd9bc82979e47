/*
 * A HashMap of string keys to string values, adding no members of its own.
 */
package com.valvolin.common.model

class GIOUserTagsModel :
    HashMap<String, String>()
