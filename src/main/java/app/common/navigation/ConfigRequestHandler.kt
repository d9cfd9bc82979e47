/*
 * Handles the config-info response. A non-null model is saved as JSON, applied to
 * ServerSettingManager and time-stamped. Success and error both clear the manager's in-flight
 * flag, so the next request can start.
 */
package app.common.navigation

import com.valvolin.common.model.ConfigInfoModel
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError

internal class ConfigRequestHandler : RxJsonHttpHandler<ConfigInfoModel>() {

    override fun onSuccess(model: ConfigInfoModel?) {
        if (model != null) {
            // If serialization fails, an empty string is stored.
            val remember = ServerSettingManager.toJson(model) ?: ""
            SpUtil.serverSetting = remember

            ServerSettingManager.applyModel(model)
            ServerSettingManager.setLastUpdateTime(System.currentTimeMillis())
        }
        ServerSettingManager.getRequesting().set(false)
    }

    override fun onResponseError(statusError: StatusError?) {
        ServerSettingManager.getRequesting().set(false)
    }
}
