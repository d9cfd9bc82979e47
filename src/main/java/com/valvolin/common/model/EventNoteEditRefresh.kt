package com.valvolin.common.model

/**
 * 笔记编辑后的刷新事件
 */
class EventNoteEditRefresh
