/*
 * Plain holder for two nullable mutable string lists, tags and content.
 */
package com.valvolin.common.model

class DiagnosisCompanyResult(var tagList: MutableList<String>? = null,

                                var contentList: MutableList<String>? = null)
