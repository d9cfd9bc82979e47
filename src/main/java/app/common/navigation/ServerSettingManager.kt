/*
 * Holds the app's remote configuration in one process-wide object and answers feature-flag, URL
 * and number lookups from it. On first access it parses the JSON cached in SpUtil.serverSetting,
 * and asks the server only if that text is absent or cannot be parsed. requestFromServer sends a
 * request only when the device is online, the refresh interval has passed and no other request is
 * in flight. ConfigRequestHandler sets lastUpdateTime and clears the requesting flag. Each getter
 * takes the first non-null value from the current partner's androidChannel entry, then the android
 * section, then the common section; most getters then fall back to a built-in default.
 */
package app.common.navigation

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ConfigInfoCommon
import com.valvolin.common.model.ConfigInfoModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.xblog.XbLog

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

object ServerSettingManager {
    val instance: ServerSettingManager get() = this

    /**
     * Starts as an empty model, so getters return their defaults until a cached or server model is
     * applied. It is replaced only through updateConfig.
     */
    private var config: ConfigInfoModel = ConfigInfoModel()
    /**
     * Holds the subscriptions of server requests so that dispose can cancel them.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays 0 until ConfigRequestHandler stamps a successful response. So once online, the first
     * requestFromServer of a process is due even when a cached model was loaded.
     */
    private var lastUpdateTime: Long = 0L

    /**
     * True while a config request is in flight. compareAndSet in requestFromServer sets it;
     * ConfigRequestHandler or dispose resets it.
     */
    private val requesting = AtomicBoolean(false)

    /**
     * Runs on first access to the object. Here the server is contacted only when no usable cached
     * copy exists.
     */
    init {
        if (!loadFromLocal()) {
            requestFromServer()
        }
    }

    /**
     * Returns true only when the stored JSON parsed into a model, which then becomes the current
     * config. Null, empty or malformed text leaves config unchanged.
     */
    fun loadFromLocal(): Boolean {
        val model = parseModel(SpUtil.serverSetting)
        if (model != null) {
            XbLog.d(
                "ServerSettingManager",
                "updateDataFromLocal()"
            )
            updateConfig(model)
        }

        return model != null
    }

    fun applyModel(model: ConfigInfoModel) {
        updateConfig(model)
    }

    /**
     * Returns silently in each of its three skip cases, so a caller cannot tell whether a request
     * was sent.
     */
    fun requestFromServer() {
        XbLog.d(
            "ServerSettingManager",
            "updateFromServer()"
        )
        if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            return
        }

        // Example: on Wi-Fi with the last success 2 hours ago, 7,200,000 ms exceeds 3,600,000 ms,
        // so a request is sent. Off Wi-Fi the same gap is under 43,200,000 ms, so it is skipped.
        val updateDue = isUpdateDue(lastUpdateTime)
        if (!updateDue) {
            return
        }

        // compareAndSet lets only one caller start a request. Later callers return without sending
        // until the handler or dispose resets the flag.
        if (requesting.compareAndSet(false, true)) {
            RxRequestUtil.get(
                RequestUrls.getConfigInfo,
                null,
                disposables,
                ConfigRequestHandler()
            )
        }
    }

    /**
     * Clears the pending subscriptions and the in-flight flag. Resetting the flag lets a later
     * requestFromServer start a new request, since the handler of a cleared request may never run
     * to reset it.
     */
    fun dispose() {
        disposables.clear()
        requesting.set(false)
    }

    /**
     * Returns null instead of throwing when serialization fails.
     */
    fun toJson(data: ConfigInfoModel): String? {
        return try {
            GsonUtil.parseBeanToJson(data)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Null, empty or unparseable input all yield null, which loadFromLocal treats as no cached
     * config.
     */
    fun parseModel(json: String?): ConfigInfoModel? {
        if (json == null || json.isEmpty()) {
            return null
        }

        return try {
            GsonUtil.parseJsonToBean(json, ConfigInfoModel::class.java)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Writes are serialized on the object's monitor. A null argument keeps the current config.
     */
    @Synchronized
    fun updateConfig(newConfig: ConfigInfoModel?) {
        if (newConfig != null) {
            config = newConfig
        }
    }

    /**
     * Looks up the androidChannel map by the current partner number. A missing map or key yields
     * null, and callers then fall back to the android section.
     */
    private fun getPartnerConfig(): ConfigInfoCommon? {
        val androidChannel = config.androidChannel ?: return null
        val partnerConfig = androidChannel[XbPartnerNo.partnerNo]
        return partnerConfig
    }

    /**
     * Does the same lookup keyed by the update partner number. A null or blank number returns null
     * before the map is read.
     */
    private fun getUpdatePartnerConfig(): ConfigInfoCommon? {
        val partnerNo = XbPartnerNo.updatePartnerNo
        if (partnerNo.isNullOrBlank()) {
            return null
        }
        return config.androidChannel?.get(partnerNo)
    }

    /**
     * This resolution is shared by the flag getters. Example: partner entry null, android false
     * and common true gives false, because the first non-null level wins; all three null gives the
     * default true.
     */
    fun isNativeStockPageEnabled(): Boolean {
        val partnerConfig = getPartnerConfig()?.isEnableNativeStockPage
        if (partnerConfig != null) {
            return partnerConfig
        }
        return config.android?.isEnableNativeStockPage
            ?: (config.common?.isEnableNativeStockPage ?: true)
    }

    /**
     * 回放清晰度开关
     */
    fun isPlayBackDefinitionEnabled(): Boolean {
        val partnerConfig = getPartnerConfig()?.isEnablePlayBackDefinition
        if (partnerConfig != null) {
            return partnerConfig
        }
        return config.android?.isEnablePlayBackDefinition
            ?: (config.common?.isEnablePlayBackDefinition ?: true)
    }

    fun isArticlePublishEnabled(): Boolean {
        val partnerConfig = getPartnerConfig()?.isEnablePublishArticle
        if (partnerConfig != null) {
            return partnerConfig
        }
        return config.android?.isEnablePublishArticle
            ?: (config.common?.isEnablePublishArticle ?: true)
    }

    fun isShareArticleToMiniEnabled(): Boolean {
        val partnerConfig = getPartnerConfig()?.isEnableShareArticleToMini
        if (partnerConfig != null) {
            return partnerConfig
        }
        return config.android?.isEnableShareArticleToMini
            ?: (config.common?.isEnableShareArticleToMini ?: true)
    }

    fun isSharePostToMiniEnabled(): Boolean {
        val partnerConfig = getPartnerConfig()?.isEnableSharePostToMini
        if (partnerConfig != null) {
            return partnerConfig
        }
        // Unlike the article share flag, this one defaults to false when no level sets it.
        return config.android?.isEnableSharePostToMini ?: (config.common?.isEnableSharePostToMini
            ?: false)
    }

    /**
     * Returns true when the resolved flag is true and isUpdatePartnerNoSameOrNull holds, or when
     * the update partner's own entry says to hide. Example: resolved true with a different update
     * partner whose entry is null gives false; resolved false with the update partner's entry true
     * gives true.
     */
    fun isFundBannerHidden(): Boolean {
        val serviceConfig = getPartnerConfig()?.isNeedHideFundBanner
            ?: (config.android?.isNeedHideFundBanner
                ?: (config.common?.isNeedHideFundBanner ?: false))
        // the current config only counts while the update partner is the same (or unset)
        val partnerConfig = (serviceConfig && XbPartnerNo.isUpdatePartnerNoSameOrNull()) ||
                (getUpdatePartnerConfig()?.isNeedHideFundBanner ?: false)
        return partnerConfig
    }

    /**
     * Takes the timestamp as a parameter instead of reading the field. The gap is compared by
     * absolute value, so a timestamp in the future counts the same as one equally far in the past.
     */
    fun isUpdateDue(lastUpdateTime: Long): Boolean {
        val ctx = XbBaseApplication.INSTANCE
        // The interval is 3,600,000 ms on Wi-Fi and 43,200,000 ms otherwise. A gap exactly equal
        // to the interval is not yet due, because the test is strictly greater.
        val updateTimeInterval = if (NetworkUtils.isWifi(ctx)) {
            // one hour
            1000 * 60 * 60 * 1L
        } else {
            // half day
            1000 * 60 * 60 * 24 * 1L / 2
        }

        val now = System.currentTimeMillis()
        return abs(now - lastUpdateTime) > updateTimeInterval
    }

    /**
     * 文章详情页是否使用新版
     */
    fun isNewArticleDetailEnabled(): Boolean {
        return getPartnerConfig()?.isNewVersionArticleDetail
            ?: (config.android?.isNewVersionArticleDetail
                ?: (config.common?.isNewVersionArticleDetail ?: true))
    }

    /**
     * 动态详情页是否使用新版
     */
    fun isNewPostDetailEnabled(): Boolean {
        return getPartnerConfig()?.isNewVersionPostDetail
            ?: (config.android?.isNewVersionPostDetail
                ?: (config.common?.isNewVersionPostDetail ?: true))
    }

    /**
     * 是否开启请求头加WxAppId
     */
    fun isRequestHeaderWxAppIdEnabled(): Boolean {
        return getPartnerConfig()?.isRequestHeaderAppIdSetWxAppId
            ?: (config.android?.isRequestHeaderAppIdSetWxAppId
                ?: (config.common?.isRequestHeaderAppIdSetWxAppId ?: false))
    }

    /**
     * 是否关闭SA统计
     */
    fun isStatisticDisabled(): Boolean {
        return getPartnerConfig()?.isSAStatisticDisable ?: (config.android?.isSAStatisticDisable
            ?: (config.common?.isSAStatisticDisable ?: false))
    }

    /**
     * Lets ConfigRequestHandler reset the in-flight flag; every caller gets the same instance.
     */
    fun getRequesting(): AtomicBoolean {
        return requesting
    }

    /**
     * Called by ConfigRequestHandler after a successful non-null response. The value feeds the
     * next isUpdateDue check.
     */
    fun setLastUpdateTime(lastUpdateTime: Long) {
        ServerSettingManager.lastUpdateTime = lastUpdateTime
    }

    /**
     * Has no built-in default, so it returns null when no level sets a URL.
     */
    fun getLiveDateH5Url(): String? {
        return getPartnerConfig()?.liveDateH5url
            ?: (config.android?.liveDateH5url ?: (config.common?.liveDateH5url))
    }

    /**
     * Each URL getter ends in its own constant from XbGlobalConstants, used only when all three
     * levels are null.
     */
    fun getOperationReceiveCourseH5Url(): String {
        return getPartnerConfig()?.operationReceiveCourseH5Url
            ?: (config.android?.operationReceiveCourseH5Url
                ?: (config.common?.operationReceiveCourseH5Url
                    ?: XbGlobalConstants.DEFAULT_OPERATION_RECEIVE_COURSE_H5_URL))
    }

    fun getVipCenterH5Url(): String {
        return getPartnerConfig()?.vipCenterH5Url
            ?: (config.android?.vipCenterH5Url ?: (config.common?.vipCenterH5Url
                ?: XbGlobalConstants.DEFAULT_VIP_CENTER_URL))
    }

    fun getVipExpReceiveH5Url(): String {
        return getPartnerConfig()?.vipExpReceiveH5Url
            ?: (config.android?.vipExpReceiveH5Url ?: (config.common?.vipExpReceiveH5Url
                ?: XbGlobalConstants.DEFAULT_VIP_EXP_RECEIVE_URL))
    }

    fun getAboutXbPageH5Url(): String {
        return getPartnerConfig()?.aboutXbPageH5Url
            ?: (config.android?.aboutXbPageH5Url ?: (config.common?.aboutXbPageH5Url
                ?: XbGlobalConstants.DEFAULT_ABOUT_PAGE_H5_URL))
    }

    fun getDecorationH5Url(): String {
        return getPartnerConfig()?.decorationH5Url
            ?: (config.android?.decorationH5Url ?: (config.common?.decorationH5Url
                ?: XbGlobalConstants.DEFAULT_DECORATION_PAGE_H5_URL))
    }

    fun getVipReceiveH5Url(): String {
        return getPartnerConfig()?.vipReceiveH5Url ?: (config.android?.vipReceiveH5Url
            ?: (config.common?.vipReceiveH5Url ?: XbGlobalConstants.DEFAULT_VIP_RECEIVE_URL))
    }

    fun getAddressManagerH5Url(): String? {
        return getPartnerConfig()?.addressManagerH5Url ?: (config.android?.addressManagerH5Url
            ?: (config.common?.addressManagerH5Url
                ?: XbGlobalConstants.DEFAULT_ADDRESS_MANAGER_H5_URL))
    }

    fun getHomePageMissionH5Url(): String {
        return getPartnerConfig()?.homePageMissionH5Url
            ?: (config.android?.homePageMissionH5Url ?: (config.common?.homePageMissionH5Url
                ?: XbGlobalConstants.DEFAULT_MISSION_PAGE_H5_URL))
    }

    fun getDefaultVipExpDays(): Int {
        return getPartnerConfig()?.defaultVipExpDays
            ?: (config.android?.defaultVipExpDays ?: (config.common?.defaultVipExpDays
                ?: XbGlobalConstants.DEFAULT_VIP_EXP_DAYS))
    }

    /**
     * The name and id are resolved separately. If a level's insuranceTopic sets only its name, the
     * id still falls through to lower levels, so the two values can come from different levels.
     */
    fun getInsuranceTopicName(): String {
        return getPartnerConfig()?.insuranceTopic?.name
            ?: (config.android?.insuranceTopic?.name
                ?: (config.common?.insuranceTopic?.name
                    ?: XbGlobalConstants.DEFAULT_INSURANCE_TOPIC_NAME))
    }

    fun getInsuranceTopicId(): Long {
        return getPartnerConfig()?.insuranceTopic?.topicId
            ?: (config.android?.insuranceTopic?.topicId
                ?: (config.common?.insuranceTopic?.topicId
                    ?: XbGlobalConstants.DEFAULT_INSURANCE_TOPIC_ID))
    }

    fun getInsuranceCounselorUrl(): String {
        return getPartnerConfig()?.insuranceCounselor
            ?: (config.android?.insuranceCounselor ?: (config.common?.insuranceCounselor
                ?: XbGlobalConstants.H5_INSURANCE_COUNSELOR_URL))
    }

    /**
     * A non-null list at a level wins even when it is empty; lower levels are consulted only on
     * null.
     */
    fun getHostTrustList(): List<String>? {
        return getPartnerConfig()?.hostTrust
            ?: (config.android?.hostTrust
                ?: (config.common?.hostTrust ?: XbGlobalConstants.H5_LIST))
    }

    fun getHoldingPageUrl(): String? {
        return getPartnerConfig()?.holdingPageHuaxing ?: (config.android?.holdingPageHuaxing
            ?: (config.common?.holdingPageHuaxing ?: XbGlobalConstants.HOLDING_PAGE_HUAXING))
    }

    fun getNoteTopicId(): Long {
        return getPartnerConfig()?.noteTopicId
            ?: (config.android?.noteTopicId ?: (config.common?.noteTopicId
                ?: XbGlobalConstants.DEFAULT_NOTE_TOPIC_ID))
    }

    /**
     * Falls back to an inline address when no level sets one.
     */
    fun getAgreementUrl(): String {
        return getPartnerConfig()?.agreementUrl ?: (config.android?.agreementUrl
            ?: (config.common?.agreementUrl
                ?: "https://app.service.example/finance/agreement/service"))
    }

    fun getPrivateServiceUrl(): String {
        return getPartnerConfig()?.privateServiceUrl ?: (config.android?.privateServiceUrl
            ?: (config.common?.privateServiceUrl
                ?: "https://app.service.example/finance/agreement/privacy"))
    }

    /**
     * Defaults to "flv" when no level names a stream type.
     */
    fun getLivePullStreamType(): String {
        return getPartnerConfig()?.livePullStreamType
            ?: (config.android?.livePullStreamType ?: (config.common?.livePullStreamType
                ?: "flv"))
    }

    fun getLiveDetailVipShareH5Url(): String {
        return getPartnerConfig()?.liveDetailVipShareH5Url
            ?: (config.android?.liveDetailVipShareH5Url ?: (config.common?.liveDetailVipShareH5Url
                ?: XbGlobalConstants.DEFAULT_LIVE_DETAIL_VIP_SHARE_H5_URL))
    }

    /**
     * Defaults to 4 here and to 2 in getNotifyTipTimeInterval when no level sets a value.
     */
    fun getNotifyTipMaxDay(): Int {
        return getPartnerConfig()?.notifyTipDialogMaxDay
            ?: (config.android?.notifyTipDialogMaxDay
                ?: (config.common?.notifyTipDialogMaxDay ?: 4))
    }

    fun getNotifyTipTimeInterval(): Int {
        return getPartnerConfig()?.notifyTipDialogTimeInterval
            ?: (config.android?.notifyTipDialogTimeInterval
                ?: (config.common?.notifyTipDialogTimeInterval ?: 2))
    }

    fun getPaymentServiceUrl(): String {
        return getPartnerConfig()?.paymentServiceUrl
            ?: (config.android?.paymentServiceUrl
                ?: (config.common?.paymentServiceUrl
                    ?: "https://app.service.example/finance/agreement/payment-service"))
    }

    /**
     * 获取首页显示的热门课程的数量
     */
    fun getHomePageHotCourseCount(): Int {
        // Defaults to 0 when unset, as does getOrderPageTermTimeCount.
        return getPartnerConfig()?.homePageHotCourseCount
            ?: (config.android?.homePageHotCourseCount
                ?: (config.common?.homePageHotCourseCount ?: 0))
    }

    /**
     * Both cache times default to 1f and are resolved independently of each other.
     */
    fun getLivePlayerMinCacheTime(): Float {
        return getPartnerConfig()?.livePlayerMinCacheTime
            ?: (config.android?.livePlayerMinCacheTime
                ?: (config.common?.livePlayerMinCacheTime ?: 1f))
    }

    fun getLivePlayerMaxCacheTime(): Float {
        return getPartnerConfig()?.livePlayerMaxCacheTime
            ?: (config.android?.livePlayerMaxCacheTime
                ?: (config.common?.livePlayerMaxCacheTime ?: 1f))
    }

    /**
     * Defaults to true, as does the live float-play flag below.
     */
    fun isHardwareDecodeEnabled(): Boolean {
        return getPartnerConfig()?.isEnableHardwareDecode
            ?: (config.android?.isEnableHardwareDecode
                ?: (config.common?.isEnableHardwareDecode ?: true))
    }

    fun isLiveFloatPlayEnabled(): Boolean {
        return getPartnerConfig()?.isEnableLiveFloatPlay
            ?: (config.android?.isEnableLiveFloatPlay
                ?: (config.common?.isEnableLiveFloatPlay ?: true))
    }

    /**
     * Has no built-in default, so null means no level sets an icon.
     */
    fun getShareVipTipIcon(): String? {
        return getPartnerConfig()?.shareVipTipIcon ?: (
                config.android?.shareVipTipIcon ?: (
                        config.common?.shareVipTipIcon
                        )
                )
    }

    fun getOrderPageTermTimeCount(): Int {
        return getPartnerConfig()?.orderPageTermTimeCount
            ?: (config.android?.orderPageTermTimeCount
                ?: (config.common?.orderPageTermTimeCount ?: 0))
    }

    /**
     * Nullable: null means no level sets a track type, and the caller must choose the behaviour.
     */
    fun getSaStatisticAutoTrackType(): Int? {
        return getPartnerConfig()?.saStatisticAutoTrackType
            ?: (config.android?.saStatisticAutoTrackType ?: (config.common?.saStatisticAutoTrackType))
    }
}
