/*
 * Holds a course product's introduction data (sale window, titles, descriptions, prices, lecturer,
 * expiry state, chapter counts) and carries it between Android components as a Parcelable and
 * through fastjson as JSON. The constructor properties are the data, and the helper methods derive
 * display values from them; each helper is marked @JSONField(serialize = false) so fastjson does
 * not emit it as an extra property. writeToParcel and CREATOR.createFromParcel must walk the
 * fields in exactly the same order, with an int presence flag before each nullable non-string
 * value. equals, hashCode and toString are written out by hand over the same constructor fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 *@Description 课程介绍
 */
data class CourseIntroductionModel @JvmOverloads constructor(
    // 带课程简章的商品ID
    var courseProductId: Long = 0,
    // 开营时间
    var beginTime: Long = 0,
    // 结营时间
    var endTime: Long = 0,
    // 封面
    var coverUrl: String? = null,
    // 流水号
    var flowId: String? = null,
    var goodsSn: String? = null,
    var skuSn: String? = null,
    var id: Long = 0,
    var imageUrl: String? = null,
    // 允许读
    var isAllowRead: Boolean = false,
    // 允许卖
    var isAllowSale: Boolean = false,
    // 开启了训练营
    var isOpenTrainingCamp: Boolean = false,
    // 是否已购买该商品
    var isPurchased: Boolean = false,
    // 商品标题
    var title: String? = null,
    // 商品标题
    var productTitle: String? = null,
    // 精美介绍
    var productDesc: String? = null,
    // 简单介绍
    var simpleDesc: String? = null,
    // 转发分享Url
    var shareUrl: String? = null,
    // 商品过期时间
    var expireAt: Long = 0,
    // 显示处理中
    var showProcessingCardStatus: Int = 0,
    override var salePrice: Float = 0f,
    override var originalPrice: Float = 0f,
    // 讲师
    var lecturerUser: XbUser? = null,
    var qrCodeBackgroundUrl: String? = null,
    // 用户商品过期状态：unexpire = 0, refund = 1, expire = 2
    var userExpireStatus: Int? = null,
    // 用户过期时间，TimeStamp
    var userExpireAt: Long = 0,
    // 是否有有效期限制
    var isOpenExpire: Boolean = false,
    // 商品链接，用户打开详情后从哪里购买
    var goodsLink: String? = null,
    // 章节数
    var chapterCount: Int = 0,
    // 资料数
    var chapterResourceCount: Int = 0,
    // 购买课程
    var purchaseCourse: Boolean = false,
    // 图标
    var icon: String? = null,
    // 背景URL
    var backgroundUrl: String? = null,
    // 服务标题项
    var serviceTitles: List<String>? = null

) : CoursePriceModel(), Serializable, Parcelable {

    /**
     * The three constants are the only userExpireStatus values the code compares against; only
     * USER_EXPIRE_STATUS_UNEXPIRE is tested, in isCoursePermission.
     */
    companion object {
        /**
         * 用户商品过期状态：unexpire = 0,
         */
        const val USER_EXPIRE_STATUS_UNEXPIRE = 0
        /**
         *  用户商品过期状态：refund = 1,
         */
        const val USER_EXPIRE_STATUS_REFUND = 1
        /**
         *  用户商品过期状态：expire = 2
         */
        const val USER_EXPIRE_STATUS_EXPIRE = 2

        @JvmField
        val CREATOR: Parcelable.Creator<CourseIntroductionModel> = object :
            Parcelable.Creator<CourseIntroductionModel> {
            // Arguments are positional, so each read must match the type and position of the
            // matching write in writeToParcel. Adding, removing or reordering a field on one side
            // only shifts every later read and corrupts the object. Nullable lecturerUser and
            // userExpireStatus first read an int flag, where 0 means null.
            override fun createFromParcel(parcel: Parcel): CourseIntroductionModel {
                // 读取顺序与 writeToParcel 的写入顺序一致
                return CourseIntroductionModel(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList()
                )
            }

            // Returns an array of nulls of the requested size, which the framework fills when
            // unparcelling arrays of this type.
            override fun newArray(size: Int): Array<CourseIntroductionModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 资源数量
     */
    @JSONField(serialize = false)
    var resourcesTotalCount: Int = 0

    /**
     * Converts the string flowId to a Long, yielding 0 instead of failing.
     */
    @JSONField(serialize = false)
    fun flowIdLongUnit(): Long {
        var lon: Long = 0
        try {
            // toLong throws for non-numeric or out-of-range text, and the empty catch keeps the
            // initial 0. For example, "1024" gives 1024, "abc" gives 0 and a null flowId gives 0
            // through the elvis.
            lon = flowId?.toLong() ?: 0
        } catch (e: Exception) {

        }
        return lon
    }

    /**
     * 标题
     */
    @JSONField(serialize = false)
    fun titleString(): String? {
        // title wins whenever it is non-null, even when it is empty; productTitle is used only
        // when title is null.
        return title ?: productTitle
    }

    /**
     * 是否有效商品
     */
    @JSONField(serialize = false)
    fun isValidCommodity(): Boolean {
        return true
    }

    /**
     * fastjson treats a public get-prefixed method as a property, so without this annotation
     * "hostUserName" would be written into the JSON output.
     */
    @JSONField(serialize = false)
    fun getHostUserName(): String? {
        return lecturerUser?.userNameFormat
    }

    /**
     * 优惠价
     */
    @JSONField(serialize = false)
    fun discountPrice(): Int {
        // Subtracts salePriceCentUnit() from originalPriceCentUnit() and floors the result at 0.
        // For example, 2990 − 1990 gives 1000, while 1990 − 2990 gives −1000, which is returned as
        // 0.
        val discount = originalPriceCentUnit() - salePriceCentUnit()
        return if (discount < 0) 0 else discount
    }

    @JSONField(serialize = false)
    fun isCoursePermission(): Boolean {
        // With expiry enabled, only status 0 grants access, and a null status compares unequal to
        // 0, so it yields false. Without expiry, the purchase flag alone decides.
        return if (isOpenExpire) userExpireStatus == USER_EXPIRE_STATUS_UNEXPIRE else isPurchased
    }

    @JSONField(serialize = false)
    fun isDiscount(): Boolean {
        // True only when the floored difference from discountPrice is strictly positive, so equal
        // prices, or a sale price above the original, count as no discount.
        return discountPrice() > 0
    }

    /**
     * 是否展示生效卡片
     */
    @JSONField(serialize = false)
    fun isShowProcessingCard(): Boolean {
        // 0 is the only value that shows the card; every other status hides it.
        return showProcessingCardStatus == 0
    }

    /**
     * Compares only the constructor properties; resourcesTotalCount and any state held in
     * CoursePriceModel beyond the two overridden prices are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseIntroductionModel) return false

        if (courseProductId != other.courseProductId) return false
        if (beginTime != other.beginTime) return false
        if (endTime != other.endTime) return false
        if (coverUrl != other.coverUrl) return false
        if (flowId != other.flowId) return false
        if (goodsSn != other.goodsSn) return false
        if (skuSn != other.skuSn) return false
        if (id != other.id) return false
        if (imageUrl != other.imageUrl) return false
        if (isAllowRead != other.isAllowRead) return false
        if (isAllowSale != other.isAllowSale) return false
        if (isOpenTrainingCamp != other.isOpenTrainingCamp) return false
        if (isPurchased != other.isPurchased) return false
        if (title != other.title) return false
        if (productTitle != other.productTitle) return false
        if (productDesc != other.productDesc) return false
        if (simpleDesc != other.simpleDesc) return false
        if (shareUrl != other.shareUrl) return false
        if (expireAt != other.expireAt) return false
        if (showProcessingCardStatus != other.showProcessingCardStatus) return false
        // Float.compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        // This keeps equals consistent with Float.hashCode below.
        if (salePrice.compareTo(other.salePrice) != 0) return false
        if (originalPrice.compareTo(other.originalPrice) != 0) return false
        if (lecturerUser != other.lecturerUser) return false
        if (qrCodeBackgroundUrl != other.qrCodeBackgroundUrl) return false
        if (userExpireStatus != other.userExpireStatus) return false
        if (userExpireAt != other.userExpireAt) return false
        if (isOpenExpire != other.isOpenExpire) return false
        if (goodsLink != other.goodsLink) return false
        if (chapterCount != other.chapterCount) return false
        if (chapterResourceCount != other.chapterResourceCount) return false
        if (purchaseCourse != other.purchaseCourse) return false
        if (icon != other.icon) return false
        if (backgroundUrl != other.backgroundUrl) return false
        // List equality is element by element and in order, so the same titles in another order
        // are unequal.
        if (serviceTitles != other.serviceTitles) return false

        return true
    }

    /**
     * Folds every field that equals compares into a 31-based polynomial, so objects that are equal
     * always hash alike. Null references contribute 0, and booleans contribute 1 or 0.
     */
    override fun hashCode(): Int {
        var result = courseProductId.hashCode()
        result = 31 * result + beginTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (flowId?.hashCode() ?: 0)
        result = 31 * result + (goodsSn?.hashCode() ?: 0)
        result = 31 * result + (skuSn?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (if (isAllowRead) 1 else 0)
        result = 31 * result + (if (isAllowSale) 1 else 0)
        result = 31 * result + (if (isOpenTrainingCamp) 1 else 0)
        result = 31 * result + (if (isPurchased) 1 else 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (productTitle?.hashCode() ?: 0)
        result = 31 * result + (productDesc?.hashCode() ?: 0)
        result = 31 * result + (simpleDesc?.hashCode() ?: 0)
        result = 31 * result + (shareUrl?.hashCode() ?: 0)
        result = 31 * result + expireAt.hashCode()
        result = 31 * result + showProcessingCardStatus
        // Float.hashCode uses the float's bit pattern, which matches the compareTo-based
        // comparison in equals.
        result = 31 * result + salePrice.hashCode()
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + (lecturerUser?.hashCode() ?: 0)
        result = 31 * result + (qrCodeBackgroundUrl?.hashCode() ?: 0)
        result = 31 * result + (userExpireStatus?.hashCode() ?: 0)
        result = 31 * result + userExpireAt.hashCode()
        result = 31 * result + (if (isOpenExpire) 1 else 0)
        result = 31 * result + (goodsLink?.hashCode() ?: 0)
        result = 31 * result + chapterCount
        result = 31 * result + chapterResourceCount
        result = 31 * result + (if (purchaseCourse) 1 else 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (backgroundUrl?.hashCode() ?: 0)
        result = 31 * result + (serviceTitles?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists the constructor fields in declaration order; resourcesTotalCount is not included.
        return "CourseIntroductionModel(courseProductId=$courseProductId, beginTime=$beginTime, endTime=$endTime, coverUrl=$coverUrl, flowId=$flowId, goodsSn=$goodsSn, skuSn=$skuSn, id=$id, imageUrl=$imageUrl, isAllowRead=$isAllowRead, isAllowSale=$isAllowSale, isOpenTrainingCamp=$isOpenTrainingCamp, isPurchased=$isPurchased, title=$title, productTitle=$productTitle, productDesc=$productDesc, simpleDesc=$simpleDesc, shareUrl=$shareUrl, expireAt=$expireAt, showProcessingCardStatus=$showProcessingCardStatus, salePrice=$salePrice, originalPrice=$originalPrice, lecturerUser=$lecturerUser, qrCodeBackgroundUrl=$qrCodeBackgroundUrl, userExpireStatus=$userExpireStatus, userExpireAt=$userExpireAt, isOpenExpire=$isOpenExpire, goodsLink=$goodsLink, chapterCount=$chapterCount, chapterResourceCount=$chapterResourceCount, purchaseCourse=$purchaseCourse, icon=$icon, backgroundUrl=$backgroundUrl, serviceTitles=$serviceTitles)"
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Every write here has a matching read at the same position in CREATOR.createFromParcel;
     * Booleans go out as 1 or 0 ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(courseProductId)
        parcel.writeLong(beginTime)
        parcel.writeLong(endTime)
        parcel.writeString(coverUrl)
        parcel.writeString(flowId)
        parcel.writeString(goodsSn)
        parcel.writeString(skuSn)
        parcel.writeLong(id)
        parcel.writeString(imageUrl)
        parcel.writeInt(if (isAllowRead) 1 else 0)
        parcel.writeInt(if (isAllowSale) 1 else 0)
        parcel.writeInt(if (isOpenTrainingCamp) 1 else 0)
        parcel.writeInt(if (isPurchased) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(productTitle)
        parcel.writeString(productDesc)
        parcel.writeString(simpleDesc)
        parcel.writeString(shareUrl)
        parcel.writeLong(expireAt)
        parcel.writeInt(showProcessingCardStatus)
        parcel.writeFloat(salePrice)
        parcel.writeFloat(originalPrice)
        // A leading 0 or 1 tells the reader whether a nested XbUser follows. The reader then calls
        // XbUser.CREATOR directly rather than reading a class name.
        if (lecturerUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The safe call is needed because lecturerUser is a mutable property, which Kotlin
            // will not smart-cast after the null check.
            lecturerUser?.writeToParcel(parcel, flags)
        }
        parcel.writeString(qrCodeBackgroundUrl)
        // Same presence-flag scheme as lecturerUser, so that null and a real 0 stay distinct after
        // unparcelling.
        if (userExpireStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed for the same mutable-property reason as the safe call above.
            parcel.writeInt(userExpireStatus!!)
        }
        parcel.writeLong(userExpireAt)
        parcel.writeInt(if (isOpenExpire) 1 else 0)
        parcel.writeString(goodsLink)
        parcel.writeInt(chapterCount)
        parcel.writeInt(chapterResourceCount)
        parcel.writeInt(if (purchaseCourse) 1 else 0)
        parcel.writeString(icon)
        parcel.writeString(backgroundUrl)
        // A null list is written as a marker that createStringArrayList turns back into null, so
        // null and empty lists both round-trip.
        parcel.writeStringList(serviceTitles)
    }

}
