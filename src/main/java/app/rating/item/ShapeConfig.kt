/*
 * Built from one boolean constructor argument that defaults to false and is not stored.
 */
package app.rating.item

class ShapeConfig(isWhiteShapeTop: Boolean = false)
