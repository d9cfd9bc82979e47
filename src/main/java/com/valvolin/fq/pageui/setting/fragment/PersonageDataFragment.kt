/*
 * Shows and edits the user's personal data on a settings screen. It reads the stored values from
 * XbUserManager to fill the labels, and sends birthday, gender and region edits to
 * UserInfoPresenter. Each picker keeps its chosen value in fields and sets mThisType when the user
 * confirms. Closing the picker posts the value only if it differs from the label. The presenter
 * then calls back onPostUserInfoResult, which uses mThisType to pick which label and LoginManager
 * field to update. Avatar, nickname, synopsis and address open other screens.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.editAvatarIntent
import app.common.navigation.editNickNameIntent
import app.common.navigation.openActionUrl
import app.common.navigation.synopsisIntent
import app.user.presenter.UserInfoPresenter
import app.user.view.UserInfoView
import app.util.BusinessUtils
import app.util.JsonUtils
import app.util.TreeItem
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import kotlinx.android.synthetic.main.fragment_personage_data.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Serves as the UserInfoView for its own presenter, so the result of each posted edit comes back
 * into onPostUserInfoResult.
 */
class PersonageDataFragment : BaseSimpleFragment(), UserInfoView {

    private var avatar: AvatarView? = null
    private var tvUsername: TextView? = null
    private var mEditUserPresenter: UserInfoPresenter? = null

    /**
     * 1:出生年月
     * 2:性别
     * 3:地区
     */
    private var mThisType: Int = 0

    /**
     * Province and city are kept apart so that LoginManager.updateLocation can get them as two
     * values after a successful save.
     */
    private var mProvinceText: String? = null
    private var mCityText: String? = null

    private var mBirthdayText: String? = null
    /**
     * Epoch milliseconds of the chosen date; it is sent to the server as a decimal string and
     * later passed to LoginManager.updateBirth.
     */
    private var mBirthday:Long = 0L

    private var mRegionText: String? = null

    private var mGender : Int = 0
    private var mGenderText: String? = null

    /**
     * Filled from the picker_view_sex string array each time the gender picker opens; the picker
     * reports a row index, and this list turns that index into the label text.
     */
    private var mPickerDataList: List<String>? = null
    internal var mGenderPicker: OptionsPickerView<Any>? = null

    private var mBirthdayPicker: TimePickerView? = null

    private var mRegionPicker: OptionsPickerView<Any>? = null


    companion object {
        const val EDIT_BIRTHDAY = 1
        const val EDIT_GENDER = 2
        const val EDIT_REGION = 3
        const val EDIT_SYNOPSIS = 4
        const val EDIT_ADDRESS = 5

        /**
         * Attaches the given Bundle, which may be null, as the fragment's arguments.
         */
        fun newInstance(args: Bundle?): PersonageDataFragment =
            PersonageDataFragment().apply { arguments = args }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personage_data
    }

    /**
     * Opens the address manager page at a server-configured H5 URL, and only when
     * checkActivityValid passes an activity.
     */
    private fun addressManagerClick(){
        checkActivityValid {
            openActionUrl(it,ServerSettingManager.getAddressManagerH5Url())
        }
    }

    /**
     * Builds a new birthday picker and shows it on every click. The select callback only stores
     * the date. The server request is made later, in the dismiss listener.
     */
    private fun setBirthdayPickerView() {
        val currentCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // Kotlin indexed assignment calls Calendar.set(year, month, date), and months count from
        // zero. So the earliest date allowed is 1 February 1930, and endCalendar caps it at today.
        startCalendar[1930, 1] = 1
        val endCalendar = Calendar.getInstance()
        mBirthdayPicker = TimePickerBuilder(context) { date: Date, _: View? ->

            val pattern = SimpleDateFormat("yyyy-MM-dd")
            mBirthdayText = pattern.format(date)
            mThisType = EDIT_BIRTHDAY
            mBirthday = date.time
        }
            .setDate(currentCalendar)
            .setRangDate(startCalendar, endCalendar)
            .setLayoutRes(R.layout.pickerview_custom_time) { v: View? ->
                v?.findViewById<TextView>(R.id.tv_cancel)?.click{
                    mBirthdayPicker?.dismiss()
                }
                v?.findViewById<TextView>(R.id.tv_finish)?.click{
                    // returnData runs the select callback before dismiss runs the dismiss
                    // listener. Because of this order, mBirthdayText and mThisType are already set
                    // when the listener decides whether to post.
                    mBirthdayPicker?.returnData()
                    mBirthdayPicker?.dismiss()
                }
            }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(resources.getColor(cn.udesk.R.color.xbc_g6))
            .setLineSpacingMultiplier(2f)
            .setTextXOffset(6, 6, 6, 6, 6, 6)
            .build().apply {
                this?.show()
            }

        // This also fires on cancel. The check against the current label keeps an unchanged or
        // empty choice from posting a request or showing the loading view.
        mBirthdayPicker?.setOnDismissListener {
            if(!mBirthdayText.isNullOrBlank() && setting_birthday_text.text.toString() != mBirthdayText){
                showLoadingView()
                mEditUserPresenter?.postUserInfo(type = EDIT_BIRTHDAY, data = "$mBirthday")
            }
        }
    }

    /**
     * Builds the gender picker again on every click and shows it right away, with the dismiss
     * listener set last.
     */
    private fun setGenderPickerView() {
        val pickerListArray = resources.getStringArray(R.array.picker_view_sex)
        mPickerDataList = pickerListArray.toList()
        mGenderPicker = OptionsPickerBuilder(context) { option1: Int, option2: Int, option3: Int, v: View? ->
            mThisType = EDIT_GENDER
            // The server code is the row index plus one, so the first entry in picker_view_sex is
            // sent as "1".
            mGender = option1 + 1
            mGenderText = mPickerDataList?.get(option1)

        }
            .setLayoutRes(R.layout.pickerview_custom_options) { v: View? ->
                v?.findViewById<TextView>(R.id.tv_cancel)?.click{
                    mGenderPicker?.dismiss()
                }
                v?.findViewById<TextView>(R.id.tv_finish)?.click{
                    mGenderPicker?.returnData()
                    mGenderPicker?.dismiss()
                }
            }
            .setLineSpacingMultiplier(2f)
            .setTextXOffset(6, 6, 6)

            .build<Any>()
        mGenderPicker?.setPicker(mPickerDataList)
        // Selects row index 1 first, which is the second entry, whatever the label currently
        // shows.
        mGenderPicker?.setSelectOptions(1)
        mGenderPicker?.show()
        mGenderPicker?.setOnDismissListener {
            if(!mGenderText.isNullOrBlank() && setting_gender_text.text.toString() != mGenderText){
                showLoadingView()
                mEditUserPresenter?.postUserInfo(type = EDIT_GENDER, data = mGender.toString())
            }
        }
    }

    /**
     * Reads the region tree from the bundled JSON asset on every click. It then builds a
     * second-level list of city names whose outer index matches the province index in jsonData.
     */
    private fun setRegionPickerView() {
        val jsonData = JsonUtils.parseList(resources.assets.open("home_location_region_list.json"), TreeItem::class.java)
        //二级
        val options2Items = mutableListOf<List<String>>()

        // For a province whose children are named A and B, this adds the list [A, B] at the same
        // position as that province.
        for (s in jsonData) {
            val childrenCities = mutableListOf<String>()
            for (index in s.children.indices) {
                val city = s.children[index].name
                childrenCities.add(city)
            }
            val cityList = childrenCities
            options2Items.add(cityList)
        }
        mRegionPicker = OptionsPickerBuilder(context) { option1: Int, option2: Int, option3: Int, v: View? ->
            mProvinceText = jsonData[option1].displayName
            mCityText = options2Items[option1][option2]
            // This uses the "Province-City" form that initView uses for the label, so the
            // dismiss-time comparison can tell whether the region actually changed.
            mRegionText = "${jsonData[option1].displayName}-${options2Items[option1][option2]}"
            mThisType = EDIT_REGION
        }
            .setLayoutRes(R.layout.pickerview_custom_options){ v: View? ->
                v?.findViewById<TextView>(R.id.tv_cancel)?.click{
                    mRegionPicker?.dismiss()
                }
                v?.findViewById<TextView>(R.id.tv_finish)?.click{
                    mRegionPicker?.returnData()
                    mRegionPicker?.dismiss()
                }
            }
            .setLineSpacingMultiplier(2f)
            .setTextXOffset(6, 6, 6)

            .build<Any>()
        // The first column shows the TreeItem objects and the second column shows the city lists.
        // option2 indexes into the list of the selected province.
        mRegionPicker?.setPicker(jsonData.toList(), options2Items.toList())

        mRegionPicker?.show()
        mRegionPicker?.setOnDismissListener {
            if(!mRegionText.isNullOrBlank() && setting_region_text.text.toString() != mRegionText){
                showLoadingView()
                mEditUserPresenter?.postUserInfo(type = EDIT_REGION, data = mRegionText)
            }
        }
    }

    /**
     * Fills the three editable labels once from the stored user data. If a value is missing, the
     * placeholder string is shown. Later changes to these labels come only from
     * onPostUserInfoResult.
     */
    override fun initView(view: View) {
        avatar = view.findViewById(R.id.user_avatar)
        tvUsername = view.findViewById(R.id.tv_username)
        setting_gender_text.text= XbUserManager.getGender().takeIf { it.isNotBlank() }?:resources.getString(R.string.placeholder)
        // A region counts as set only when the city is not blank; the province alone is not
        // enough.
        setting_region_text.text= if(XbUserManager.getCity().isNotBlank())"${XbUserManager.getProvince()}-${XbUserManager.getCity()}" else resources.getString(R.string.placeholder)
        // A birthday of 0 or below counts as unset; otherwise it is formatted as yyyy-MM-dd, the
        // same pattern the birthday picker writes.
        setting_birthday_text.text = XbUserManager.getBirthday().takeIf {t->
            t>0L
        }?.let{t->
            XbFormatUtil.formatDateTime(t, "yyyy-MM-dd")
        }?:resources.getString(R.string.placeholder)
    }

    /**
     * Avatar, nickname and synopsis are edited in other activities, so they are read again from
     * XbUserManager on every onResume rather than once in initView.
     */
    private fun updateUserInfo() {
        avatar?.loadAvatar(XbUserManager.getAvatar())
        tvUsername?.text = XbUserManager.getNickName()
        setting_synopsis_text.text = XbUserManager.getIntroduction()
    }

    override fun onResume() {
        super.onResume()
        updateUserInfo()
    }

    override fun initListener() {
        // Avatar and nickname edits need a bound mobile number; if there is none, the bind-phone
        // login dialog opens instead.
        setting_avatar_layout?.click{
            StatisticManager.fqSettingPageButtonClick(resources.getString(R.string.personal_avatar))
            if (XbUserManager.isBoundMobile()) {
                startActivityInKt { editAvatarIntent(it) }
            } else {
                startActivityInKt { bindPhoneLoginDialogIntent(it) }
            }
        }
        setting_user_name_layout?.click{
            StatisticManager.fqSettingPageButtonClick(resources.getString(R.string.personal_username))
            if (XbUserManager.isBoundMobile()) {
                startActivityInKt { editNickNameIntent(it) }
            } else {
                startActivityInKt { bindPhoneLoginDialogIntent(it) }
            }
        }
        setting_gender_layout.click{
            setGenderPickerView()
        }
        setting_region_layout.click{
            setRegionPickerView()
        }
        setting_birthday_layout.click{
            setBirthdayPickerView()
        }
        setting_synopsis_layout.click{
            startActivityInKt { synopsisIntent(it) }
        }
        setting_address_layout.click{
            addressManagerClick()
        }
    }

    /**
     * Creates the presenter and keeps it in mEditUserPresenter, but returns null, so the base
     * class gets no presenter. This fragment detaches it itself in onDestroy.
     */
    override fun initPresenter(): BasePresenter<Any>? {
        mEditUserPresenter = UserInfoPresenter(this)
        return null
    }

    /**
     * Detaches the view and clears the field, so a result that arrives later has no view to call
     * and later postUserInfo calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mEditUserPresenter?.detachView()
        mEditUserPresenter = null
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        StatisticManager.personalInfoPageView()
    }


    /**
     * Always hides the loading view first. On failure, only an error is shown; the label and the
     * stored user data stay unchanged.
     */
    override fun onPostUserInfoResult(isSuccess: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            // mThisType belongs to the picker that was last confirmed, so which label and
            // LoginManager field get updated depends on that value. Any other value still shows
            // the success toast but changes nothing.
            when(mThisType){
                EDIT_BIRTHDAY -> {
                    setting_birthday_text.text = mBirthdayText
                    LoginManager.instance.updateBirth(mBirthday)
                }
                EDIT_GENDER -> {
                    setting_gender_text.text = mGenderText
                    LoginManager.instance.updateGender(mGender)
                }
                EDIT_REGION -> {
                    setting_region_text.text = mRegionText
                    LoginManager.instance.updateLocation(mProvinceText, mCityText)
                }
            }
            XbToast.success(R.string.setting_info_success)
        }else{
            BusinessUtils.showError(statusError)
        }
    }

}
