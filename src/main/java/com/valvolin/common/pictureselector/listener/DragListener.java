/*
 * Reports drag start or end and whether the item sits in the delete area.
 */
package com.valvolin.common.pictureselector.listener;

public  interface DragListener {
    void deleteState(boolean isInDeleteRec);

    void dragState(boolean started);
}
