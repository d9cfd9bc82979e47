/*
 * Declares an empty class with no constructor parameters, fields or members.
 */
package com.valvolin.common.model

class OpportunityModel
