/*
 * Enumerates four error categories: timeout, network, server and unknown.
 */
package com.valvolin.common.model

enum class AiChatErrorType {
    ERROR_TYPE_TIMEOUT,ERROR_TYPE_NETWORK,ERROR_TYPE_SERVER,ERROR_TYPE_UNKNOWN
}
