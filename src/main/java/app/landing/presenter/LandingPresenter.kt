/*
 * Loads landing data through two parallel requests, the containers here and the questionnaire
 * through an inner QuestionnairePresenter, and hands both to the view together in one
 * LandingDataHolder. Each load clears two atomic flags and starts both requests. Every answer,
 * success or error, sets its own flag and then checks both, so the view is called only once both
 * requests have answered.
 */
package app.landing.presenter

import com.valvolin.common.model.LandingDataHolder
import com.valvolin.common.model.LandingModel
import com.valvolin.common.model.QuestionnaireModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

class LandingPresenter(val view: LandingPageView?) :
    BasePresenter<LandingPresenter.LandingPageView>(),
    QuestionnairePresenter.QuestionnaireView
{
    private var requestType : HttpRequestType ?=null
    private val tag = "LandingPresenter"
    private val questionnairePresenter = QuestionnairePresenter(this)

    // 两路请求的完成状态标志
    private val questionnaireLoaded = AtomicBoolean(false)
    private val containersLoaded = AtomicBoolean(false)

    // 数据的存放容器
    var dataHolder = LandingDataHolder()
        private set

    /**
     * 数据全部加载完毕时回调视图。
     */
    private fun notifyIfReady() {
        synchronized(dataHolder) {
            if (isReady()) {
                view?.onGetLandingDataResult(requestType,dataHolder.isDataSuccess(),dataHolder)
            }
        }
    }

    private fun isReady(): Boolean {
        return questionnaireLoaded.get() && containersLoaded.get()
    }

    /**
     * 重置加载状态标志位。
     */
    private fun resetLoadState() {
        questionnaireLoaded.set(false)
        containersLoaded.set(false)
    }

    /**
     * 并发请求问卷与 Landing 容器数据并进行聚合。
     *
     * @param type 请求方式。
     */
    fun loadData(type: HttpRequestType?) {
        XbLog.v(tag, "startGetDataRequest")
        // The flags are cleared before the new requests start; otherwise a flag left true from the
        // previous load would let the first new answer notify the view with the other half
        // missing.
        resetLoadState()
        // Answers still pending from the previous load are cancelled, so they can't fill this one.
        cancelCurrentRequest()
        questionnairePresenter.cancelCurrentRequest()
        this.requestType = type
        requestContainers(type)
        questionnairePresenter.fetchQuestionnaire(type)
    }

    /**
     * 发送请求获取 Landing 容器数据并聚合。
     */
    private fun requestContainers(type: HttpRequestType?){
        RxRequestUtil.get(
            RequestUrls.getLandingContainers,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<LandingModel?>(){
                override fun onSuccess(response: LandingModel?) {
                    // compareAndSet lets only the first answer of this load through. If containers
                    // answer first, this flag turns true while the questionnaire flag is still
                    // false, so notifyIfReady waits until the questionnaire answers.
                    if (containersLoaded.compareAndSet(false, true)){
                        dataHolder.landingContainersModel = response
                        notifyIfReady()
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // An error still marks containers as done so the view is not left waiting; the
                    // holder keeps whatever containers model it already had.
                    if (containersLoaded.compareAndSet(false, true)) {
                        notifyIfReady()
                    }
                }

            }
        )
    }

    override fun detachView() {
        super.detachView()
        questionnairePresenter.detachView()
    }

    interface LandingPageView{
        fun onGetLandingDataResult(requestType : HttpRequestType?, isSuccess: Boolean, dataHolder: LandingDataHolder? = null, statusError: StatusError? = null)
    }

    override fun onGetQuestionnaireResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        model: QuestionnaireModel?,
        statusError: StatusError?,
    ) {
        // The type and success arguments are not used here; on error the model is null, so the
        // questionnaire list is set to null.
        if (questionnaireLoaded.compareAndSet(false, true)) {
            dataHolder.questionnaireList = model?.options
            notifyIfReady()
        }
    }
}
