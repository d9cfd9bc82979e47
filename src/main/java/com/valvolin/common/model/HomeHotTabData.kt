/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.valvolin.common.model

class HomeHotTabData
