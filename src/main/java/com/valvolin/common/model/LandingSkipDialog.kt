/*
 * Optional text for a skip dialog: a message and two button labels.
 */
package com.valvolin.common.model

class LandingSkipDialog(var message: String? = null, var cancelButtonText: String? = null, var confirmButtonText: String? = null)
