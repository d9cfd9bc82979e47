/*
 * Empty view contract that PagePresenter is typed against.
 */
package app.mvp

interface PresenterView {

}
