/*
 * Holds three nullable lists, but isDataSuccess checks only the service list and ignores freeList
 * and allList.
 */
package com.valvolin.fq.model

class ProfileServicePageData(
    var profileServiceList: List<ProfileServiceModel>? = null,
    var freeList: List<CourseResourceDetailModel>? = null,
    var allList: List<CourseResourceDetailModel>? = null
) {

    fun isDataSuccess(): Boolean {
        return profileServiceList != null
    }

    /**
     * After this, isDataSuccess returns false until profileServiceList is set again.
     */
    fun resetMainData() {
        profileServiceList = null
        freeList = null
        allList = null
    }
}
