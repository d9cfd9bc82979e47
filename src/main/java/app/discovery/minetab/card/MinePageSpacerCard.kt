/*
 * A marker type with no members, told apart only by its class.
 */
package app.discovery.minetab.card

class MinePageSpacerCard
