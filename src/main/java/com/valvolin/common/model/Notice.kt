/*
 * An empty class; instances are told apart only by type and identity.
 */
package com.valvolin.common.model

class Notice
