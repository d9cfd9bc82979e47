/*
 * Presenter keeping an optional view; it adds nothing to BasePresenter.
 */
package app.mvp

import com.valvolin.common.mvp.BasePresenter

class PagePresenter(private val mView: PresenterView?) : BasePresenter<PresenterView>() {
}
