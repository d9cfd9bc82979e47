/*
 * Declares an empty type with no fields, members or parceling.
 */
package com.valvolin.common.model

class QuotePlatformModel {
}
