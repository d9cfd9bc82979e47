/*
 * Declares a presenter with nothing beyond BasePresenter<Any>.
 */
package app.course.presenter

import com.valvolin.common.mvp.BasePresenter

class HomePresenter: BasePresenter<Any>()
