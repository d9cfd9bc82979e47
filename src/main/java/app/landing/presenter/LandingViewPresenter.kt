package app.landing.presenter

import app.landing.view.LandingView
import com.valvolin.common.mvp.BasePresenter

/**
 * Landing 页面的交互分发器（Presenter）。
 *
 * @property view Landing 页面的视图接口回调。
 */
class LandingViewPresenter(val view: LandingView?) :
    BasePresenter<LandingView>()
{}
