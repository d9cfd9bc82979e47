/*
 * Implements every board callback of the SDK interface with either a debug log line or an empty
 * body, so subclasses override only the events they need. Nullable arguments are interpolated
 * directly and show up as the text null. XbLiveBoardManager extends this class and calls super in
 * its onTEBInit and onTEBError overrides, so those events are still logged before being forwarded.
 */
package com.valvolin.xblive.board

import com.tencent.teduboard.TEduBoardController
import com.valvolin.common.xblog.XbLog

/**
 * 白板操作回调<br>
 * 默认实现只打印日志，子类按需覆盖
 */
open class SimpleTeduBoardCallback : TEduBoardController.TEduBoardCallback {
    /**
     * Evaluated against SimpleTeduBoardCallback, not the runtime class, so subclasses log under
     * this class's simple name.
     */
    private val TAG = SimpleTeduBoardCallback::class.java.simpleName

    override fun onTEBAddBoard(p0: MutableList<String>?, p1: String?) {
        XbLog.d(TAG,"onTEBAddBoard p0=${p0} p1=${p1} ")
    }

    /**
     * not implement
     */
    override fun onTEBAddElement(id: String?, url: String?) {
    }

    override fun onTEBAddImageElement(p0: String?) {
        XbLog.d(TAG,"onTEBAddImageElement p0=${p0} ")
    }

    override fun onTEBAddImagesFile(p0: String?) {
        XbLog.d(TAG,"onTEBAddImagesFile p0=${p0} ")
    }

    override fun onTEBAddTranscodeFile(p0: String?) {
        XbLog.d(TAG,"onTEBAddTranscodeFile p0=${p0} ")
    }

    override fun onTEBBackgroundH5StatusChanged(p0: String?, p1: String?, p2: Int) {
        XbLog.d(TAG,"onTEBBackgroundH5StatusChanged p0=${p0} p1=${p1} p2=${p2}")
    }

    /**
     * Left empty: audio status events produce no log.
     */
    override fun onTEBAudioStatusChanged(elementId: String?, status: Int, progress: Float, duration: Float) {

    }

    override fun onTEBDeleteBoard(p0: MutableList<String>?, p1: String?) {
        XbLog.d(TAG,"onTEBDeleteBoard p0=${p0} p1=${p1} ")
    }

    /**
     * Empty, like onTEBAddElement: element deletions are neither logged nor handled unless a
     * subclass overrides this.
     */
    override fun onTEBDeleteElement(id: MutableList<String>?) {

    }

    override fun onTEBDeleteFile(p0: String?) {
        XbLog.d(TAG,"onTEBDeleteFile p0=${p0} ")
    }

    /**
     * Errors are logged at debug level like every other event and go no further here;
     * XbLiveBoardManager overrides this to forward them.
     */
    override fun onTEBError(p0: Int, p1: String?) {
        XbLog.d(TAG,"onTEBError p0=${p0} p1=${p1} ")
    }

    /**
     * The transcode result object is printed through its toString.
     */
    override fun onTEBFileTranscodeProgress(p0: String?, p1: String?, p2: String?, p3: TEduBoardController.TEduBoardTranscodeFileResult?) {
        XbLog.d(TAG,"onTEBFileTranscodeProgress p0=${p0} p1=${p1} p2=${p2} p3=${p3}")
    }

    override fun onTEBFileUploadProgress(p0: String?, p1: Int, p2: Int, p3: Int, p4: Float) {
        XbLog.d(TAG,"onTEBFileTranscodeProgress p0=${p0} p1=${p1} p2=${p2} p3=${p3} p4=${p4}")
    }

    override fun onTEBFileUploadStatus(p0: String?, p1: Int, p2: Int, p3: String?) {
        XbLog.d(TAG,"onTEBFileUploadStatus p0=${p0} p1=${p1} p2=${p2} p3=${p3}")
    }

    override fun onTEBGotoBoard(p0: String?, p1: String?) {
        XbLog.d(TAG,"onTEBGotoBoard p0=${p0} p1=${p1} ")
    }

    override fun onTEBGotoStep(p0: Int, p1: Int) {
        XbLog.d(TAG,"onTEBGotoStep p0=${p0} p1=${p1} ")
    }

    override fun onTEBH5FileStatusChanged(p0: String?, p1: Int) {
        XbLog.d(TAG,"onTEBH5FileStatusChanged p0=${p0} p1=${p1} ")
    }

    /**
     * Only the event name is logged; none of the three arguments appear.
     */
    override fun onTEBH5PPTStatusChanged(p0: Int, p1: String?, p2: String?) {
        XbLog.d(TAG,"onTEBH5PPTStatusChanged")
    }

    override fun onTEBHistroyDataSyncCompleted() {
        XbLog.d(TAG,"onTEBHistroyDataSyncCompleted")
    }

    override fun onTEBImageStatusChanged(p0: String?, p1: String?, p2: Int) {
        XbLog.d(TAG,"onTEBImageStatusChanged p0=${p0} p1=${p1} ")
    }

    /**
     * XbLiveBoardManager calls super first, so this log line precedes its forwarding to the event
     * observable.
     */
    override fun onTEBInit() {
        XbLog.d(TAG,"onTEBInit")
    }

    override fun onTEBRectSelected() {
        XbLog.d(TAG,"onTEBRectSelected")
    }

    override fun onTEBRedoStatusChanged(p0: Boolean) {
        XbLog.d(TAG,"onTEBRedoStatusChanged p0=${p0} ")
    }

    override fun onTEBRefresh() {
        XbLog.d(TAG,"onTEBRefresh")
    }

    override fun onTEBSetBackgroundImage(p0: String?) {
        XbLog.d(TAG,"onTEBSetBackgroundImage p0=${p0} ")
    }

    override fun onTEBSnapshot(p0: String?, p1: Int, p2: String?) {
        XbLog.d(TAG,"onTEBSnapshot p0=${p0} p1=${p1} p2=${p2} ")
    }

    override fun onTEBSwitchFile(p0: String?) {
        XbLog.d(TAG,"onTEBSwitchFile p0=${p0}")
    }

    override fun onTEBSyncData(p0: String?) {
        XbLog.d(TAG,"onTEBSyncData p0=${p0} ")
    }

    /**
     * Empty: text component changes are not logged.
     */
    override fun onTEBTextComponentStatusChange(status: String?, id: String?, value: String?, left: Int, top: Int) {

    }

    override fun onTEBUndoStatusChanged(p0: Boolean) {
        XbLog.d(TAG,"onTEBUndoStatusChanged p0=${p0} ")
    }

    override fun onTEBVideoStatusChanged(p0: String?, p1: Int, p2: Float, p3: Float) {
        XbLog.d(TAG,"onTEBVideoStatusChanged p0=${p0} p1=${p1} p2=${p2} p3=${p3}")
    }

    /**
     * Warnings have the same code and message shape as onTEBError but are not forwarded by
     * XbLiveBoardManager.
     */
    override fun onTEBWarning(p0: Int, p1: String?) {
        XbLog.d(TAG,"onTEBWarning p0=${p0} p1=${p1} ")
    }

}
