package com.valvolin.common.model

/** 待检查权限通过 */
class EventCheckPermissionSucc
