/*
 * Models one feed card, either a post or an article. It stores its flags as 0/1 ints and exposes
 * them through boolean getters that fastjson leaves out of serialization. writeToParcel writes the
 * fields in constructor order, with presence flags before image and marketInfoList. CREATOR reads
 * them back in exactly that order. reversePraise and reverseCollection toggle state only on this
 * object. toPostInfo and toArticleInfo copy the id and the like and collect state into the
 * matching detail model.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StaggeredInfo(
  /**
   * 标题
   */
  var title: String? = null,
  /**
   * 类型  0:资讯 1:干货
   */
  var bizType: Int = BIZ_TYPE_POST,
  /**
   * 资讯Id
   */
  var feedId: Long = 0L,
  /**
   * 是否视频
   */
  var videoStatus: Int = 0,
  /**
   * 封面图
   */
  var image: ImageMediaInfo? = null,
  /**
   * 关联标的
   */
  var marketInfoList: List<ProductTagInfo>? = null,
  /**
   * 跳转URL
   */
  var redirectUrl: String? = null,
  /**
   * 收藏状态 1:收藏 0:未收藏
   */
  var collectionStatus: Int = 0,
  /**
   * 点赞数
   */
  @SerializedName("likedNum")
  var likeCount: Int = 0,
  /**
   * 点赞状态 1:点赞 0:未点赞
   */
  var likeStatus: Int = 0
) : Parcelable, Serializable {
  companion object {
    const val BIZ_TYPE_POST = 0
    const val BIZ_TYPE_ARTICLE = 1

    @JvmField
    val CREATOR: Parcelable.Creator<StaggeredInfo> = object : Parcelable.Creator<StaggeredInfo> {
      override fun createFromParcel(parcel: Parcel): StaggeredInfo {
        // Arguments are read in constructor order, which matches writeToParcel. Reading one out of
        // order would shift every later field.
        return StaggeredInfo(
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                if (parcel.readInt() != 0) ImageMediaInfo.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                  // The list arrives as a flag, then its size, then each ProductTagInfo in turn.
                  val size = parcel.readInt()
                  ArrayList<ProductTagInfo>(size).apply {
                    repeat(size) { add(ProductTagInfo.CREATOR.createFromParcel(parcel)) }
                  }
                } else null,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
        )
      }

      override fun newArray(size: Int): Array<StaggeredInfo?> {
        return arrayOfNulls(size)
      }
    }
  }

  val isArticleType: Boolean
    @JSONField(serialize = false)
    get() = bizType == BIZ_TYPE_ARTICLE


  /**
   * bizType 0 gives "post" and 1 gives "article". Any other value gives "unknown".
   */
  val bizTypeStatistic: String
    @JSONField(serialize = false)
    get() = if (isArticleType) "article" else if (isPostType) "post" else "unknown"

  val isPostType: Boolean
    @JSONField(serialize = false)
    get() = bizType == BIZ_TYPE_POST

  /**
   * These tag getters use only the first market entry. They return null when the list is null or
   * empty.
   */
  val tagText: String? @JSONField(serialize = false) get() = marketInfoList?.firstOrNull()?.name

  val tagValue: Double? @JSONField(serialize = false) get() = marketInfoList?.firstOrNull()?.value

  val tagValueText: String? @JSONField(serialize = false) get() = marketInfoList?.firstOrNull()?.valueStr

  /**
   * This is true only when the list exists and its first element is non-null.
   */
  val isContainerTag: Boolean
    @JSONField(serialize = false)
    get() = marketInfoList?.firstOrNull() != null

  /**
   * Only the value 1 counts as video. Any other value reads as false.
   */
  val isContainerVideo: Boolean
    @JSONField(serialize = false)
    get() = videoStatus == 1

  val isCollection: Boolean
    @JSONField(serialize = false)
    get() = collectionStatus == 1

  val isLiked: Boolean
    @JSONField(serialize = false)
    get() = likeStatus == 1

  @JSONField(serialize = false)
  fun setCollection(isCollection: Boolean) {
    collectionStatus = if (isCollection) 1 else 0
  }

  @JSONField(serialize = false)
  fun reversePraise() {
    // isLiked is read again after the status flips, so the count follows the new state. For
    // example, status 0 with count 5 becomes status 1 with count 6.
    likeStatus = if (!isLiked) 1 else 0
    if (isLiked) {
      likeCount++
    } else {
      likeCount--
    }
    // Unliking at count 0 would give -1. The count is clamped back to 0.
    if (likeCount <= 0) likeCount = 0
  }

  @JSONField(serialize = false)
  fun reverseCollection() {
    // Only the status flips here. No collection count is kept on this class.
    collectionStatus = if (!isCollection) 1 else 0
  }

  val isLandStyle: Boolean
    /**
     * A card with no image is never treated as land style.
     */
    @JSONField(serialize = false)
    get() = image?.isLandStyle ?: false

  /**
   * Only the like state, the collection state and the id are copied; feedId becomes postId. Title,
   * image and links are not carried over.
   */
  @JSONField(serialize = false)
  fun toPostInfo(): PostInfo = PostInfo().also {
    it.likeCount = likeCount
    it.likeStatus = likeStatus
    it.postId = feedId
    it.collectionStatus = collectionStatus
  }

  @JSONField(serialize = false)
  fun toArticleInfo(): ArticleInfo = ArticleInfo().also {
    it.likeCount = likeCount
    it.likeStatus = likeStatus
    it.resourceId = feedId
    it.collectionStatus = collectionStatus
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeInt(bizType)
    parcel.writeLong(feedId)
    parcel.writeInt(videoStatus)
    // The local copy lets the var property be smart-cast after the null check.
    val image = image
    if (image != null) {
      parcel.writeInt(1)
      image.writeToParcel(parcel, flags)
    } else {
      parcel.writeInt(0)
    }
    val marketInfoList = marketInfoList
    if (marketInfoList != null) {
      parcel.writeInt(1)
      parcel.writeInt(marketInfoList.size)
      for (info in marketInfoList) {
        info.writeToParcel(parcel, flags)
      }
    } else {
      parcel.writeInt(0)
    }
    parcel.writeString(redirectUrl)
    parcel.writeInt(collectionStatus)
    parcel.writeInt(likeCount)
    parcel.writeInt(likeStatus)
  }
}
