/*
 * Declares DragMarker, an interface with no members for implementers to provide.
 */
package app.deal.watch.drag

interface DragMarker {
}
