/*
 * Holds the base URLs for five back-end hosts in mutable fields, all starting at the release
 * hosts. The init block may point all five at one host taken from a system property, when the
 * object is first used. setBaseUrlByEnvironment then swaps all five to the staging, release or
 * develop set together. switchEnvironment does the same only when SpUtil.isTestEnv is true, and
 * first stores the chosen name in SpUtil.environment.
 */
package com.valvolin.common.network.domain

import com.valvolin.common.network.common.SpUtil

/**
 * api 域名
 */
object Domain {

    //开发环境
    private const val develop_userBaseUrl = "https://api-qa.fund-service.example"
    private const val develop_metisBaseUrl = "https://api-course-qa.plan-service.example"
    private const val develop_shareBaseUrl = "https://app-qa.plan-service.example"

    private const val develop_insuranceBaseUrl = "https://insurance-qa.cover-service.example"
    /**
     * Public, unlike the other host constants, so it can be read from outside Domain.
     */
    const val develop_xbactivityBaseUrl = "https://api-qa.plan-service.example"

    //预发布环境
    private const val staging_userBaseUrl = "https://api-staging.fund-service.example"
    private const val staging_metisBaseUrl = "https://api-course-staging.plan-service.example"
    private const val staging_shareBaseUrl = "https://app-staging.plan-service.example"

    private const val staging_insuranceBaseUrl = "https://insurance-staging.cover-service.example"
    private const val staging_xbactivityBaseUrl = "https://api-staging.plan-service.example"

    //线上环境
    private const val release_userBaseUrl = "https://api.fund-service.example"
    private const val release_metisBaseUrl = "https://api-course.plan-service.example"
    private const val release_shareBaseUrl = "https://app.plan-service.example"
    private const val release_insuranceBaseUrl = "https://insurance.cover-service.example"

    private const val release_xbactivityBaseUrl = "https://api.plan-service.example"

    /**
     * Names matched by setBaseUrlByEnvironment with case-sensitive equality; any other string,
     * "debug" or "Release" alike, selects the develop set.
     */
    const val Environment_Debug: String = "debug"
    const val Environment_Staging: String = "staging"
    const val Environment_Release: String = "release"

    /**
     * Defaults to release; replaced by the system property in init or by a later
     * setBaseUrlByEnvironment call.
     */
    var touziApiBaseUrl: String = release_userBaseUrl
    var courseApiBaseUrl: String = release_metisBaseUrl
    var guihuaAppBaseUrl: String = release_shareBaseUrl
    var guihuaApiBaseUrl: String = release_xbactivityBaseUrl

    var insuranceBaseUrl: String = release_insuranceBaseUrl

    init {
        // The setting "valvolin.backend" (a system property) points all five base URLs at another
        // host, such as a local stand-in of the back end; without it they stay as they are.
        System.getProperty("valvolin.backend")?.let {
            touziApiBaseUrl = it
            courseApiBaseUrl = it
            guihuaAppBaseUrl = it
            guihuaApiBaseUrl = it
            insuranceBaseUrl = it
        }
    }

    /**
     * All five fields are written in every branch, so they always come from one environment, and
     * any host set by the system property is overwritten.
     */
    fun setBaseUrlByEnvironment(environment: String) {
        if (Environment_Staging == environment) {
            touziApiBaseUrl = staging_userBaseUrl
            courseApiBaseUrl = staging_metisBaseUrl
            guihuaAppBaseUrl = staging_shareBaseUrl
            guihuaApiBaseUrl = staging_xbactivityBaseUrl
            insuranceBaseUrl = staging_insuranceBaseUrl
        } else if (Environment_Release == environment) {
            touziApiBaseUrl = release_userBaseUrl
            courseApiBaseUrl = release_metisBaseUrl
            guihuaAppBaseUrl = release_shareBaseUrl
            guihuaApiBaseUrl = release_xbactivityBaseUrl
            insuranceBaseUrl = release_insuranceBaseUrl
        } else {
            touziApiBaseUrl = develop_userBaseUrl
            courseApiBaseUrl = develop_metisBaseUrl
            guihuaAppBaseUrl = develop_shareBaseUrl
            guihuaApiBaseUrl = develop_xbactivityBaseUrl
            insuranceBaseUrl = develop_insuranceBaseUrl
        }
    }

    /**
     * 切换环境并保存 api环境
     */
    fun switchEnvironment(environment: String) {
        // When isTestEnv is false the call does nothing: no name is saved and the URLs stay as
        // they are.
        if (SpUtil.isTestEnv) { //测试环境才可以切换环境
            SpUtil.environment = environment //保存api环境
            setBaseUrlByEnvironment(environment)
        }
    }
}
