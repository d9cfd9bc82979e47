/*
 * Declares an empty model type with no fields or methods.
 */
package com.valvolin.common.model

class InvitationPassword
