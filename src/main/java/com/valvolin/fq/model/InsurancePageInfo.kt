/*
 * Declares an empty class that has no fields or behavior.
 */
package com.valvolin.fq.model

class InsurancePageInfo {
}
