/*
 * Holds one user's profile, membership, certification and permission data. Gson fills it from
 * JSON, with the SerializedName keys renaming a few fields, and it travels between Android
 * components as a Parcelable. The derived getters turn raw fields into display strings, drawable
 * ids and flags; fastjson's serialize=false keeps them out of fastjson output. writeToParcel and
 * CREATOR.createFromParcel share one wire format: every field is written and read back in the same
 * fixed order, with a 0/1 int flag ahead of each nullable primitive or nested object. Equality
 * compares fields by reflection after a hash check, and hashCode folds every constructor field.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import com.valvolin.common.R
import com.valvolin.common.ktex.notNull
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog

/**
 * Parameter order matters because createFromParcel passes its values by position, so adding,
 * removing or reordering a parameter needs the same change in both parcel methods. The nullable
 * birth and userId default to 0 rather than null, so isValid and userIdString treat null and 0
 * alike.
 */
data class XbUser(
    @SerializedName("userMobile") var phone: String? = null ,   //	用户手机号
    @SerializedName("thirdpartyId") val thirdPartyId: String? = null,   //	用户的开放平台OpenId
    @SerializedName("nickname") var nickName: String? = null,   //	用户昵称
    var name: String? = null,   //	真实姓名
    var birth: Long? = 0,   //	用户生日
    var constellation: String? = null,   //	星座 ID
    var introduction: String? = null,   // 用户简介
    val idNumber: String? = null,   //	身份证号
    @SerializedName("headimgurl") var headImgUrl: String? = null,   //头像url
    val email: String? = null,   //	邮箱
    val language: String? = null,   //	语言偏好
    var gender: Int? = null,   //	用户性别
    var city: String? = null,   //	城市
    var province: String? = null,   //	省份
    val country: String? = null,   //	国家
    var uuid: String? = null,   //	用户标识
    var userId: Long? = 0,   //用户id
    val openId: String? = null,
    val openIds: HashMap<String, XbUserOpenIdInfo?>? = null,
    val createdAt: Long = 0L,   //	注册时间
    val accountWechatUuid: String? = null,   //用户抽象账号 id
    val accountWechatUserId: Long = 0,   //抽象账号 id
    val appId: String? = null,   //	App ID
    val isSubscribe: Int = 0,  //是否关注公众号
    val canBuyExpVip: Boolean? = false,  //是否可见体验会员
    val wechatId: String? = null, //用户微信号
    var vipType: Int = 0,  //0代表非会员，1代表正式会员，2代表过期会员
    var vipExpiredTime: Long = 0L,  //vip过期时间
    var liveInfo: XbUserHostLiveInfo? = null , // 主播直播间信息
    var authority: List<String>? = null,  //权限,"PUBLISH_COMMENT"	有发评论权限 "PUBLISH_POST"	有发贴权限 "VIEW_PROFILE"	有查看用户主页权限
    var authorityForbidden: List<String>? = null,  //禁言权限,"PUBLISH_COMMENT"	有发评论权限 "PUBLISH_POST"	有发贴权限 "VIEW_PROFILE"	有查看用户主页权限
    var certificationName: String? = null,//	认证名称
    @SerializedName("newCertificationIconUrl")
    var certificationIconUrl: String? = null,//	认证图标URL
    var decorationIconUrl: String? = null,
    var certificationCode: String? = "NORMAL", // 用户的认证编码 ,默认为普通用户 NORMAL
    var certificationTitle: String? = null, // 用户的认证头衔
    var certificationMark: Int = -1, // 认证头衔标记。0.红，1.蓝，2.黄
) : Parcelable {
    // These codes are compared by the getters below; the default certificationMark of -1 matches
    // none of the three marks.
    companion object {
        const val GENDER_UNKNOWN = 0
        const val GENDER_MAN = 1
        const val GENDER_WOMAN = 2

        const val CERTIFICATION_MARK_RED = 0
        const val CERTIFICATION_MARK_BLUE = 1
        const val CERTIFICATION_MARK_YELLOW = 2

        @JvmField
        val CREATOR: Parcelable.Creator<XbUser> = object : Parcelable.Creator<XbUser> {
            // The openIds map is built with nullable keys because readString may return null, then
            // cast to the declared key type.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel) = XbUser(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The entry count precedes the entries; each entry is a key string, a flag,
                    // and an XbUserOpenIdInfo body only when the flag is not 0.
                    val size = parcel.readInt()
                    val openIds = HashMap<String?, XbUserOpenIdInfo?>(size)
                    repeat(size) {
                        val key = parcel.readString()
                        val value =
                            if (parcel.readInt() == 0) null else XbUserOpenIdInfo.CREATOR.createFromParcel(
                                parcel
                            )
                        openIds[key] = value
                    }
                    openIds as HashMap<String, XbUserOpenIdInfo?>
                },
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else XbUserHostLiveInfo.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )

            // Returns an array of nulls of the requested length.
            override fun newArray(size: Int) = arrayOfNulls<XbUser>(size)
        }
    }


    // A null canBuyExpVip counts as false.
    @get:JSONField(serialize = false)
    val isCanBuyExpVip: Boolean get() = canBuyExpVip == true

    // vipType 1 is a current member, 0 never a member and 2 an expired member, per the field's own
    // codes.
    @get:JSONField(serialize = false)
    val isXbVip: Boolean get() = vipType == 1

    @get:JSONField(serialize = false)
    val isXbNotVip: Boolean get() = vipType == 0

    @get:JSONField(serialize = false)
    val isXbVipButExpire: Boolean get() = vipType == 2

    // Any vipType other than 1 or 2, whether 0 or an unknown code, falls through to the non-member
    // label.
    @get:JSONField(serialize = false)
    val userVipStatusSAStatisticValue: String get() = if (isXbVip) "正式会员" else if (isXbVipButExpire) "过期会员" else "非会员"

    // Null and 0 both mean no user, while any other id, negative included, passes.
    @get:JSONField(serialize = false)
    val isValid: Boolean get() = userId != null && userId != 0L

    // Looks only at vipExpiredTime, not vipType, so an expired member with a recorded expiry time
    // still gets true.
    @get:JSONField(serialize = false)
    val isHadVip: Boolean get() = vipExpiredTime > 0L

    // Relies on the shared login state in XbUserManager, and a null userId never matches.
    @get:JSONField(serialize = false)
    val isUserMySelf: Boolean
        get() = XbUserManager.isLogin() && userId != null && userId == XbUserManager.getUserId()

    // A null liveInfo gives false.
    @get:JSONField(serialize = false)
    val isLiveHostStart: Boolean get() = liveInfo?.isLiveIng ?: false

    // Only positive ids are printed: userId 42 gives "42", while null, 0 or -3 give an empty
    // string.
    @get:JSONField(serialize = false)
    val userIdString: String get() = if ((userId ?: 0L) > 0L) userId.toString() else ""

    // GENDER_UNKNOWN, null or any other code yields an empty string.
    @get:JSONField(serialize = false)
    val userGenderString: String get() = if (gender == GENDER_MAN) "男" else if (gender == GENDER_WOMAN) "女" else ""

    // Only codes 1 and 2 count as a set gender.
    @get:JSONField(serialize = false)
    val isGenderValid: Boolean get() = gender == GENDER_MAN || gender == GENDER_WOMAN

    @get:JSONField(serialize = false)
    val isGenderMan: Boolean get() = gender != null && gender == GENDER_MAN

    @get:JSONField(serialize = false)
    val isGenderWoman: Boolean get() = gender != null && gender == GENDER_WOMAN

    // A name holding the literal text "null" yields an empty string and does not fall back to the
    // nickname; a null or blank name uses userNicknameFormat; any other name goes through notNull
    // with an empty default.
    @get:JSONField(serialize = false)
    val userNameFormat: String
        get() = if (name == "null") ""
        else if (name.isNullOrBlank()) userNicknameFormat
        else name.notNull("")

    @get:JSONField(serialize = false)
    val userNicknameFormat: String
        get() {
            // Fallback chain: literal "null" becomes empty; a null or blank nickname uses the
            // phone passed through XbFormatUtil.covertPhone, or userIdString when the phone is
            // blank too.
            val userName = if (nickName == "null") "" else if (nickName.isNullOrBlank())
                if (phone.isNullOrBlank()) userIdString else XbFormatUtil.covertPhone(phone) else nickName.notNull("")
            // Any blank result gets the fixed default label. Example: nickName null, phone null
            // and userId 0 give userIdString "", so the label is returned; nickName "null" also
            // gets the label even when a phone is present.
            return if (userName.isBlank()) "小帮用户" else userName
        }

    // A badge title is shown only when certificationTitle has non-blank text.
    @get:JSONField(serialize = false)
    val isCertificationDisplay: Boolean get() = !certificationTitle.isNullOrBlank()

    // Keyed on decorationIconUrl, not on certificationCode.
    @get:JSONField(serialize = false)
    val isSpecialCertificationDisplay: Boolean get() = !decorationIconUrl.isNullOrBlank()

    // True only for marks 0, 1 and 2, so the default -1 hides the badge.
    @get:JSONField(serialize = false)
    val isDisplayCerV: Boolean
        get() = certificationMark == CERTIFICATION_MARK_RED ||
                certificationMark == CERTIFICATION_MARK_BLUE ||
                certificationMark == CERTIFICATION_MARK_YELLOW

    // Maps the mark to its badge drawable, for example mark 1 gives icon_cer_lan, and returns 0
    // when no badge applies, so callers must treat 0 as no resource.
    @get:JSONField(serialize = false)
    val displayCerVResID: Int
        get() = if (isDisplayCerV) {
            when (certificationMark) {
                CERTIFICATION_MARK_RED -> R.drawable.icon_cer_hong
                CERTIFICATION_MARK_BLUE -> R.drawable.icon_cer_lan
                CERTIFICATION_MARK_YELLOW -> R.drawable.icon_cer_huang
                else -> 0
            }
        } else 0

    // Each permission getter tests whether the server-sent authority list contains its code; a
    // null list denies all three, and authorityForbidden is not consulted here.
    @get:JSONField(serialize = false)
    val isAuthorityPublishPost: Boolean get() = authority?.contains("PUBLISH_POST") == true

    @get:JSONField(serialize = false)
    val isAuthorityPublishComment: Boolean get() = authority?.contains("PUBLISH_COMMENT") == true

    @get:JSONField(serialize = false)
    val isAuthorityViewProfile: Boolean get() = authority?.contains("VIEW_PROFILE") == true

    // The contents hold no file descriptors, so the bitmask is 0.
    override fun describeContents(): Int = 0

    // Compares every declared field of both objects by reflection, after ruling out null, a
    // different hash, and a different class.
    override fun equals(other: Any?): Boolean {
        if (null == other) {
            return false
        }
        // Different hashes prove inequality, so the reflection loop runs only when hashes match.
        if (hashCode() != other.hashCode()) {
            return false
        }
        val oClass: Class<*> = XbUser::class.java
        // An exact class match is required, so subclass instances never compare equal.
        if (other.javaClass != oClass) {
            return false
        }
        val objectM = other as XbUser
        try {
            // declaredFields also lists the static companion fields, which read the same for both
            // objects; != calls equals on each pair, so lists and maps compare by content.
            val dFields = this.javaClass.declaredFields
            for (dField in dFields) {
                // Kotlin backing fields are private, so reflection must be allowed to read them.
                dField.isAccessible = true
                val oA1 = dField[this]
                val oA2 = dField[objectM]
                if (oA1 != oA2) {
                    return false
                }
            }
            return true
        } catch (e: java.lang.IllegalArgumentException) {
            XbLog.d(e.message)
        } catch (e: IllegalAccessException) {
            XbLog.d(e.message)
        }
        return false
    }

    // Starts from phone's hash and, for each later field, multiplies by 31 and adds that field's
    // hash, null counting as 0; Int overflow simply wraps. For two fields, phone hash 2 and
    // thirdPartyId hash 3 give 31 * 2 + 3 = 65 before the next field is folded in.
    override fun hashCode(): Int {
        var result = phone?.hashCode() ?: 0
        result = 31 * result + (thirdPartyId?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (birth?.hashCode() ?: 0)
        result = 31 * result + (constellation?.hashCode() ?: 0)
        result = 31 * result + (introduction?.hashCode() ?: 0)
        result = 31 * result + (idNumber?.hashCode() ?: 0)
        result = 31 * result + (headImgUrl?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (province?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (openId?.hashCode() ?: 0)
        result = 31 * result + (openIds?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (accountWechatUuid?.hashCode() ?: 0)
        result = 31 * result + accountWechatUserId.hashCode()
        result = 31 * result + (appId?.hashCode() ?: 0)
        // The Int fields isSubscribe, vipType and certificationMark are added as their raw values.
        result = 31 * result + isSubscribe
        result = 31 * result + (canBuyExpVip?.hashCode() ?: 0)
        result = 31 * result + (wechatId?.hashCode() ?: 0)
        result = 31 * result + vipType
        result = 31 * result + vipExpiredTime.hashCode()
        result = 31 * result + (liveInfo?.hashCode() ?: 0)
        result = 31 * result + (authority?.hashCode() ?: 0)
        result = 31 * result + (authorityForbidden?.hashCode() ?: 0)
        result = 31 * result + (certificationName?.hashCode() ?: 0)
        result = 31 * result + (certificationIconUrl?.hashCode() ?: 0)
        result = 31 * result + (decorationIconUrl?.hashCode() ?: 0)
        result = 31 * result + (certificationCode?.hashCode() ?: 0)
        result = 31 * result + (certificationTitle?.hashCode() ?: 0)
        result = 31 * result + certificationMark
        return result
    }

    // Lists every constructor field in declaration order, personal ones such as phone, idNumber
    // and email included.
    override fun toString(): String {
        return "XbUser(" +
                "phone=$phone, " +
                "thirdPartyId=$thirdPartyId, " +
                "nickName=$nickName, " +
                "name=$name, " +
                "birth=$birth, " +
                "constellation=$constellation, " +
                "introduction=$introduction, " +
                "idNumber=$idNumber, " +
                "headImgUrl=$headImgUrl, " +
                "email=$email, " +
                "language=$language, " +
                "gender=$gender, " +
                "city=$city, " +
                "province=$province, " +
                "country=$country, " +
                "uuid=$uuid, " +
                "userId=$userId, " +
                "openId=$openId, " +
                "openIds=$openIds, " +
                "createdAt=$createdAt, " +
                "accountWechatUuid=$accountWechatUuid, " +
                "accountWechatUserId=$accountWechatUserId, " +
                "appId=$appId, " +
                "isSubscribe=$isSubscribe, " +
                "canBuyExpVip=$canBuyExpVip, " +
                "wechatId=$wechatId, " +
                "vipType=$vipType, " +
                "vipExpiredTime=$vipExpiredTime, " +
                "liveInfo=$liveInfo, " +
                "authority=$authority, " +
                "authorityForbidden=$authorityForbidden, " +
                "certificationName=$certificationName, " +
                "certificationIconUrl=$certificationIconUrl, " +
                "decorationIconUrl=$decorationIconUrl, " +
                "certificationCode=$certificationCode, " +
                "certificationTitle=$certificationTitle, " +
                "certificationMark=$certificationMark)"
    }

    // The write order here is the read order in createFromParcel; a field moved or added in one
    // place must move the same way in the other, or every later value is read at the wrong
    // position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(thirdPartyId)
        parcel.writeString(nickName)
        parcel.writeString(name)
        // birth is a mutable property that Kotlin cannot smart-cast after a null check, hence the
        // !! once it is known to be set.
        if (birth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(birth!!)
        }
        parcel.writeString(constellation)
        parcel.writeString(introduction)
        parcel.writeString(idNumber)
        parcel.writeString(headImgUrl)
        parcel.writeString(email)
        parcel.writeString(language)
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gender!!)
        }
        parcel.writeString(city)
        parcel.writeString(province)
        parcel.writeString(country)
        parcel.writeString(uuid)
        if (userId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userId!!)
        }
        parcel.writeString(openId)
        // openIds is a val, so after the null check it is smart-cast and its size is readable
        // directly.
        if (openIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(openIds.size)
            // Entries are written in the map's iteration order; the reader needs only the count,
            // not any order, to rebuild them.
            openIds.forEach {
                parcel.writeString(it.key)
                if (it.value == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.value!!.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeLong(createdAt)
        parcel.writeString(accountWechatUuid)
        parcel.writeLong(accountWechatUserId)
        parcel.writeString(appId)
        parcel.writeInt(isSubscribe)
        // Three states fit in two ints: flag 0 for null, otherwise flag 1 then 1 for true or 0 for
        // false, so false is stored as 1, 0.
        if (canBuyExpVip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canBuyExpVip == true) 1 else 0)
        }
        parcel.writeString(wechatId)
        parcel.writeInt(vipType)
        parcel.writeLong(vipExpiredTime)
        // The nested object writes its own fields inline after the flag, and the reader hands the
        // parcel to XbUserHostLiveInfo.CREATOR at the same point.
        if (liveInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveInfo!!.writeToParcel(parcel, flags)
        }
        // writeStringList records a null list by itself and createStringArrayList reads it back,
        // so no separate flag is written for these two lists.
        parcel.writeStringList(authority)
        parcel.writeStringList(authorityForbidden)
        parcel.writeString(certificationName)
        parcel.writeString(certificationIconUrl)
        parcel.writeString(decorationIconUrl)
        parcel.writeString(certificationCode)
        parcel.writeString(certificationTitle)
        // certificationMark is the final value, so appended fields belong after it in both parcel
        // methods.
        parcel.writeInt(certificationMark)
    }
}
