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
import java.util.concurrent.atomic.AtomicInteger

class LandingPresenter(val view: LandingPageView?) :
    BasePresenter<LandingPresenter.LandingPageView>(),
    QuestionnairePresenter.QuestionnaireView
{
    private var requestType : HttpRequestType ?=null
    private val tag = "LandingPresenter"
    // Passing this as the QuestionnaireView routes questionnaire results back through
    // onGetQuestionnaireResult.
    private val questionnairePresenter = QuestionnairePresenter(this)

    // 两路请求的完成状态标志
    private val questionnaireLoaded = AtomicBoolean(false)
    // Each flag goes false to true once per load. compareAndSet turns a repeated callback for the
    // same load into a no-op.
    private val containersLoaded = AtomicBoolean(false)
    // 当前加载的序号，用于忽略旧加载的容器回调
    private val loadGeneration = AtomicInteger(0)
    // 尚未返回的问卷请求数，只有最后一次请求的结果会被采用
    private val pendingQuestionnaire = AtomicInteger(0)

    // 数据的存放容器
    var dataHolder = LandingDataHolder()
        // The same holder is reused across loads, so fields that a new load does not set keep
        // their earlier values.
        private set

    /**
     * 数据全部加载完毕时回调视图。
     */
    private fun notifyIfReady() {
        // Both request callbacks call this. The view is notified only after both flags are set,
        // that is, after both requests ended in success or error.
        synchronized(dataHolder) {
            if (isReady()) {
                // isSuccess comes from dataHolder.isDataSuccess, not from the two request
                // outcomes, and no StatusError is passed.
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
        loadGeneration.incrementAndGet()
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
        // The flags are cleared before the new requests start, so the view waits for both new
        // results.
        resetLoadState()
        this.requestType = type
        requestContainers(type)
        pendingQuestionnaire.incrementAndGet()
        questionnairePresenter.fetchQuestionnaire(type)
    }

    /**
     * 发送请求获取 Landing 容器数据并聚合。
     */
    private fun requestContainers(type: HttpRequestType?){
        val generation = loadGeneration.get()
        RxRequestUtil.get(
            RequestUrls.getLandingContainers,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<LandingModel?>(){
                override fun onSuccess(response: LandingModel?) {
                    if (generation == loadGeneration.get() && containersLoaded.compareAndSet(false, true)){
                        dataHolder.landingContainersModel = response
                        notifyIfReady()
                    }
                }

                // A failed request still counts as finished, so the view is still notified, and
                // landingContainersModel keeps its previous value.
                override fun onResponseError(statusError: StatusError?) {
                    if (generation == loadGeneration.get() && containersLoaded.compareAndSet(false, true)) {
                        notifyIfReady()
                    }
                }

            }
        )
    }

    override fun detachView() {
        super.detachView()
        // The questionnaire presenter is owned here, so it is detached along with this one.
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
        // isSuccess is ignored. On error the model is null, so questionnaireList is set to null.
        if (pendingQuestionnaire.decrementAndGet() > 0) {
            return
        }
        if (questionnaireLoaded.compareAndSet(false, true)) {
            dataHolder.questionnaireList = model?.options
            notifyIfReady()
        }
    }
}
