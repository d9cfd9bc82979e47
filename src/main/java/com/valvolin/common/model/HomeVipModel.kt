/*
 * Declares an empty class with no properties, constructor parameters or behavior.
 */
package com.valvolin.common.model

class HomeVipModel
