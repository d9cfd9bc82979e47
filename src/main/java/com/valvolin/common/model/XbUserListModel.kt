/*
 * Wraps a list of users, and items stays null when no list is given.
 */
package com.valvolin.common.model

class XbUserListModel(
    var items: List<XbUser>? = null
)
