package com.valvolin.common.utils

import app.util.BusinessUtils
import com.valvolin.common.network.entity.StatusError

/** Shows a request's error to the user the app's usual way (BusinessUtils.showError). */
fun StatusError?.showError() {
    BusinessUtils.showError(this)
}
