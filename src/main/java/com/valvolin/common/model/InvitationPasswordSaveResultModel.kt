/*
 * Carries one optional scheme URL string, which is null unless set.
 */
package com.valvolin.common.model

class InvitationPasswordSaveResultModel(
		var schemeUrl: String? = null
)
