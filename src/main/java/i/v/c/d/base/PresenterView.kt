package i.v.c.d.base

/**
 * mvp view
 */
interface PresenterView {
}
