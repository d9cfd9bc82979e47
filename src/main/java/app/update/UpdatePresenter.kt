/*
 * Sends a GET with no parameters to the update-version URL, tied to this presenter's disposables.
 * VersionCheckHandler gets the result, the start-check flag and the context.
 */
package app.update

import android.content.Context
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class UpdatePresenter : BasePresenter<Any>() {

    fun requestUpdateVersion(context: Context, isStartCheck : Boolean ) {
        val requestUrl = RequestUrls.updateVersion
        RxRequestUtil.get(requestUrl, null, compositeDisposable, VersionCheckHandler(isStartCheck,context))
    }

}
