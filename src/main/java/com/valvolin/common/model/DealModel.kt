/*
 * Declares DealModel as an empty class with no members.
 */
package com.valvolin.common.model

class DealModel {
}
