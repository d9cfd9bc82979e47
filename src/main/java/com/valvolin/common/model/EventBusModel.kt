/*
 * Defines an empty class with only a no-argument constructor and no fields or other members.
 */
package com.valvolin.common.model

class EventBusModel() {
}
