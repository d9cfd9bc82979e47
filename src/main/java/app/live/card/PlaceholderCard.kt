/*
 * Marker card with no data, rendered by PlaceholderBinder as a fixed row.
 */
package app.live.card

class PlaceholderCard
