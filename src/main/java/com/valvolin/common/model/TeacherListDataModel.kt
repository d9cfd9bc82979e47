/*
 * Wraps an optional list of TeacherModel items that defaults to null.
 */
package com.valvolin.common.model

class TeacherListDataModel(var items :List<TeacherModel>? = null)
