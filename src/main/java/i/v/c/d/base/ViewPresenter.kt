package i.v.c.d.base

import com.valvolin.common.mvp.BasePresenter

/**
 * mvp presenter
 */
class ViewPresenter(
    var view: PresenterView?, ) : BasePresenter<PresenterView>(){
}
