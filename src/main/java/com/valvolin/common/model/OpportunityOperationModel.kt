/*
 * Holds five nullable strings, including a title, image URL and link.
 */
package com.valvolin.common.model

class OpportunityOperationModel(
    var id: String? = null,
    var userGroupId: String? = null,
    var title: String? = null,
    var imageUrl: String? = null,
    var link: String? = null,
)
