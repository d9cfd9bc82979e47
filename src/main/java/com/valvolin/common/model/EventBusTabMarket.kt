package com.valvolin.common.model

/**
 * 切换到行情界面
 */
class EventBusTabMarket() {
}
