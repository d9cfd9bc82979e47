/*
 * Reports picture drag start or end; the preview hides its counter meanwhile.
 */
package com.valvolin.common.pictureselector.listener;

public interface PicDragListener {

    /**
     * 拖拽状态
     * @param started
     */
    void dragState(boolean started);

}
