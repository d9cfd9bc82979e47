package com.valvolin.common.model

/** 用户组权限Model */
class UserGroupPermission(
    var userGroupId:String? = null,
    var userGroupName:String? = null
){

}
