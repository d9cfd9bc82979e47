/*
 * Event object carrying an optional AiVipModel, null when none is given.
 */
package com.valvolin.common.model

class EventBusAiVip(var aiVipModel: AiVipModel? = null)
