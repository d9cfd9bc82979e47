/*
 * Holds the broadcast action string sent when a previewed item's position is deleted.
 */
package com.valvolin.common.imageselector.broadcast;

public class BroadcastAction {
	/**
	 * 预览删除action
	 */
	public final static String ACTION_DELETE_PREVIEW_POSITION = "com.luck.picture.lib.action.delete_preview_position";

}
