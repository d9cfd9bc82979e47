/*
 * Declares how collection confirm and cancel requests report back, carrying the list position,
 * item id and type so the receiver can update that entry.
 */
package app.collection.callback

import com.valvolin.common.model.FeedDataType
import com.valvolin.common.network.entity.StatusError

interface CollectionResultCallback {
    /**
     * isSuccess tells the outcome; statusError is filled only on failure, and the defaults let a
     * caller pass just the fields it has.
     */
    fun onCollectionConfirmResult(position: Int= -1, collectionId: Long=0, feedDataType: FeedDataType? =null, isSuccess: Boolean, statusError: StatusError? = null)
    fun onCollectionCancelResult(position: Int= -1, collectionId: Long=0, feedDataType: FeedDataType? = null, isSuccess: Boolean, statusError: StatusError? = null)
}
