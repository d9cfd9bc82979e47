/*
 * Pairs a nullable XbGridFunctionInfo list with a nullable MemberGuideModel.
 */
package com.valvolin.common.model

class OpportunityPageConfigModel(
    var kingGridList: List<XbGridFunctionInfo>? = null,
    var memberGuide: MemberGuideModel? = null,
)
