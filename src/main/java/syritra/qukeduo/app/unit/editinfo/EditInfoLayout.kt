/*
 * Builds an edit-profile screen in code with Anko builders, seeding every row from UserPrefs and
 * sending user actions out through the public callback properties. Choices made in the sex wheel,
 * the birthday dialog and the province/city picker are written into the private fields mSex,
 * mBirthday, mProvince and mCity, not read back from the views. Saving runs isLegal, which shows a
 * toast for the first failed check, and then passes a ReqEditInfoBody built from those fields and
 * the text inputs to onSaveClick. createView must run before the avatar or phone setters, the
 * dialogs, isLegal or getEditBody are used, because it assigns context and every lateinit view
 * they touch.
 */
package syritra.qukeduo.app.unit.editinfo

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker

import java.text.SimpleDateFormat
import java.util.Locale

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.view.EditInfoView
import syritra.qukeduo.app.view.dialog.DateSelectorDialog
import syritra.qukeduo.app.view.dialog.WheelSelectorDialog

import app.base.ViewFactory
import app.cache.user.UserPrefs
import lib.app.core.util.addTextView
import lib.app.core.util.createGradient
import lib.app.core.util.loadImageUrlCircleCrop
import lib.app.core.util.padTwoDigits
import lib.app.core.util.parseToDateTime
import lib.app.core.util.str
import unnamed.ColorPalette

class EditInfoLayout : ViewFactory() {
    private var mProvince: String = UserPrefs.province
    private var mCity: String = UserPrefs.city
    /**
     * Slashes become dashes, so "1990/01/02" is stored as "1990-01-02". This value is submitted as
     * is unless the birthday dialog is confirmed, which replaces it with the longer sdfData
     * format.
     */
    private var mBirthday: String = UserPrefs.birthday.replace('/', '-')
    /**
     * 1 and 2 map to the two labels in translateSex. createView treats 3 as "not chosen yet", and
     * isLegal rejects any value other than 1 or 2.
     */
    private var mSex = UserPrefs.sex

    // 省市区选择
    private val jdCityPicker by lazy {
        // init(context) reads the lateinit context, so the first use must come after createView.
        // That holds here because the picker is first touched from the city row's click handler.
        JDCityPicker().apply {
            init(context)
            // PRO_CITY asks for province and city only, and the district argument of the selection
            // callback is ignored below.
            setConfig(JDCityConfig(JDCityConfig.Builder().setJDCityShowType(JDCityConfig.ShowType.PRO_CITY)))
        }
    }

    // 用于用户呈现的生日格式
    private val sdfTxt by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    // 用于提交的生日格式
    private val sdfData by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) }

    /**
     * 生日弹窗
     */
    private val birthdayDialog: DateSelectorDialog by lazy {
        // Confirm and cancel both dismiss the dialog. Confirm first copies the picked date into
        // the field and the row, and does nothing to them if the picker or its date is null.
        DateSelectorDialog().apply {
            setCancelAction { dismiss() }
            setConfirmAction {
                this.datePicker?.currentDate?.let {
                    // The submitted value gets a time part, for example "1990-01-02 00:00:00",
                    // while the row shows only "1990-01-02".
                    mBirthday = sdfData.format(it)
                    birthday.txtRight = sdfTxt.format(it)
                }
                this.dismiss()
            }
        }
    }

    /**
     * 性别弹窗
     */
    private val sexDialog by lazy {
        WheelSelectorDialog().apply {
            setItems(mutableListOf("男", "女"))
            setConfirmAction {
                // The wheel index maps to the sex code by adding one: index 0 ("男") gives mSex = 1
                // and index 1 ("女") gives 2, which matches translateSex.
                sex.txtRight = items[selectedIndex] as String
                sex.txtRightColor = ColorPalette.parseColor("#333339")
                mSex = selectedIndex + 1
                dismiss()
            }
            setCancelAction { dismiss() }
        }
    }

    /**
     * Any code other than 1 or 2, including the "not chosen" value 3, gives an empty string, and
     * isLegal uses that to reject the sex.
     */
    private fun translateSex(v: Int): String =
        when (v) {
            1 -> "男"
            2 -> "女"
            else -> ""
        }

    /**
     * The host assigns these callbacks. Until it does, each one is a no-op.
     */
    var onAvatarClick: () -> Unit = {}
    var onSaveClick: (ReqEditInfoBody) -> Unit = {}
    var onBindPhoneClick: () -> Unit = {}
    var onAddressClick: () -> Unit = {}

    private lateinit var context: Context

    lateinit var imgAvatar: ImageView
    private lateinit var nickname: EditInfoView
    private lateinit var realName: EditInfoView
    private lateinit var sex: EditInfoView
    private lateinit var birthday: EditInfoView
    lateinit var city: EditInfoView
    lateinit var phoneNumber: EditInfoView

    /**
     * A blank stored value falls back to UserPrefs.photo, so the avatar check in isLegal fails
     * only when both are blank.
     */
    var avatar: String = ""
        get() = if (field.isBlank()) UserPrefs.photo else field
        set(value) {
            field = value
            // Loads the image at once, so this setter needs imgAvatar, which createView assigns.
            imgAvatar.loadImageUrlCircleCrop(value)
        }

    /**
     * The initializer does not run the setter. createView draws the first state with refreshPhone,
     * and later assignments redraw the row.
     */
    var phone: String = UserPrefs.phone
        set(value) {
            field = value
            refreshPhone(phoneNumber, value)
        }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown.
     * Birthday and province are not checked.
     */
    private fun isLegal(): Boolean {
        // 校验头像
        if (avatar.isBlank()) {
            context.toast("头像不能为空")
            return false
        }
        // 校验昵称
        if (nickname.etRight.isBlank()) {
            context.toast("昵称不能为空")
            return false
        }
        // 校验名字
        if (realName.etRight.isBlank()) {
            context.toast("真实姓名不能为空")
            return false
        }
        // 校验性别
        if (translateSex(mSex).isBlank()) {
            context.toast("性别不能为空")
            return false
        }
        // 校验城市
        if (mCity.isBlank()) {
            context.toast("城市不能为空")
            return false
        }
        return true
    }

    private fun refreshPhone(view: EditInfoView, phoneText: String) {
        // Only the length chooses the branch: 0 means unbound, 11 is treated as a complete number,
        // and any other length is shown without masking.
        when (phoneText.length) {
        // 未绑定手机
            0 -> {
                view.imgRight = R.drawable.ic_arrow_right
                // Only the unbound state gets an arrow and a click handler, which sends the user
                // to the host's bind flow.
                view.setOnClickListener { onBindPhoneClick() }
            }

        // 已绑定手机
            11 -> {
                view.imgRight = null
                view.isEnabled = false
                view.txtRight =
                    "${phoneText.substring(0, 3)}****${phoneText.substring(7, phoneText.length)}"
                view.txtRightColor = ColorPalette.parseColor("#aaaaaa")
            }

        // 错误手机号
            else -> {
                view.imgRight = null
                view.isEnabled = false
                view.txtRight = phoneText
                view.txtRightColor = ColorPalette.parseColor("#aaaaaa")
            }
        }
    }

    /**
     * The input must contain a full-width "（". Otherwise indexOf returns -1 and setSpan rejects
     * the negative start. For "A（b）" the grey span runs from index 1 to the end and covers "（b）".
     */
    private fun setLeftTextWithHint(s: String): SpannableString {
        return SpannableString(s).apply {
            // 从全角括号开始的提示部分置灰
            val hintStart = s.indexOf("（")
            setSpan(
                ForegroundColorSpan(ColorPalette.parseColor("#aaaaaa")),
                hintStart,
                s.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun createView(context: Context): View {
        // Stored first, because the lazy picker, the toasts and the validation all read this field
        // later.
        this.context = context
        context.run {
            return nestedScrollView {
                verticalLayout {
                    // The wrapContent arguments are replaced at once, so the column fills its
                    // parent.
                    lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = matchParent
                    }
                    // 头像
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        imageView {
                            // The first image comes straight from UserPrefs.photo rather than
                            // through the avatar setter, with a bundled default when no photo is
                            // stored.
                            imgAvatar = this
                            if (UserPrefs.photo.isEmpty()) {
                                imageResource = R.drawable.ic_default_avatar
                            } else {
                                loadImageUrlCircleCrop(UserPrefs.photo)
                            }
                            setOnClickListener { onAvatarClick() }
                        }.lparams(wrapContent, wrapContent) {
                            width = dip(61)
                            height = dip(61)
                            topMargin = dip(26)
                        }
                        // A null resource string falls back to an empty format, and then only an
                        // empty label is shown.
                        addTextView(String.format(context.str(R.string.edit_info_id) ?: "", UserPrefs.id)) {
                            textSize = 14f
                            textColor = ColorPalette.parseColor("#333339")
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(15)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = dip(141)
                        backgroundColor = ColorPalette.parseColor("#f5f5f5")
                    }
                    // 昵称
                    customView<EditInfoView> {
                        nickname = this
                        leftTitle = str(R.string.edit_info_nickname)
                        etRight = UserPrefs.nickName
                        etLengthFilter = 16
                        etHintText = str(R.string.edit_info_nickname_hint)
                    }
                    // 真实姓名
                    customView<EditInfoView> {
                        realName = this
                        leftTitle = str(R.string.edit_info_realname)
                        etRight = UserPrefs.realName
                        etLengthFilter = 16
                        etHintText = str(R.string.edit_info_realname_hint)
                    }
                    // 性别
                    customView<EditInfoView> {
                        sex = this
                        leftTitle = str(R.string.edit_info_sex)
                        // Code 3 shows the select hint in a light colour. Any other code shows its
                        // label from translateSex, which is empty for unknown codes.
                        val rightText = if (3 == mSex) {
                            txtRightColor = ColorPalette.parseColor("#d8d8d8")
                            str(R.string.select_hint)
                        } else {
                            txtRightColor = ColorPalette.parseColor("#333339")
                            translateSex(mSex)
                        }
                        txtRight = rightText

                        setOnClickListener {
                            // The dialogs need a support fragment manager, so nothing opens when
                            // the context is not a BaseActivity.
                            val activity = context as? BaseActivity
                            activity?.run {
                                sexDialog.show(
                                    supportFragmentManager,
                                    this@customView.javaClass.simpleName
                                )
                            }
                        }
                    }
                    // 生日
                    customView<EditInfoView> {
                        birthday = this
                        leftTitle = str(R.string.edit_info_birth)

                        val birthdayText = UserPrefs.birthday
                        // A blank stored birthday leaves the right text unset. Otherwise the year,
                        // month and day are zero-padded into the resource pattern.
                        if (birthdayText.isNotBlank()) {
                            birthdayText.parseToDateTime().let { dateTime ->
                                txtRight = String.format(
                                    str(R.string.edit_info_birth_pattern),
                                    dateTime.year,
                                    dateTime.monthOfYear.padTwoDigits(),
                                    dateTime.dayOfMonth.padTwoDigits()
                                )
                            }
                        }
                        setOnClickListener {
                            val activity = context as? BaseActivity
                            activity?.run {
                                birthdayDialog.show(
                                    supportFragmentManager,
                                    this@customView.javaClass.simpleName
                                )
                            }
                        }
                    }
                    // 城市
                    customView<EditInfoView> {
                        city = this
                        leftTitleWithSpan = setLeftTextWithHint(str(R.string.edit_info_city))
                        // The first display reads UserPrefs directly. mProvince and mCity hold the
                        // same values until a new selection arrives.
                        txtRight = "${UserPrefs.province} ${UserPrefs.city}"
                        onClick {
                            jdCityPicker.let {
                                // Each click installs a new listener on the shared picker, which
                                // replaces the previous one.
                                it.setOnCityItemClickListener(object : OnCityItemClickListener() {
                                    override fun onSelected(
                                        province: ProvinceBean?,
                                        city: CityBean?,
                                        district: DistrictBean?
                                    ) {
                                        txtRight = "$province $city"
                                        mProvince = province?.name ?: ""
                                        // A null bean becomes an empty name, so a selection
                                        // without a city makes the city check in isLegal fail.
                                        mCity = city?.name ?: ""
                                    }
                                })
                                it.showCityPicker()
                            }
                        }
                    }
                    // 绑定手机
                    customView<EditInfoView> {
                        phoneNumber = this
                        leftTitleWithSpan = setLeftTextWithHint(str(R.string.edit_info_bind))
                        backgroundColor = ColorPalette.white

                        // Called directly because phoneNumber was only just assigned, and the
                        // phone setter is never run for the initial value.
                        refreshPhone(this, phone)
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(10)
                    }
                    // 地址
                    customView<EditInfoView> {
                        backgroundColor = ColorPalette.white
                        leftTitle = str(R.string.edit_info_address)
                        imgRight = R.drawable.ic_arrow_right
                        // The address row keeps no state of its own and only forwards the click to
                        // the host.
                        setOnClickListener { onAddressClick() }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(10)
                    }
                    // 保存
                    addTextView(str(R.string.edit_info_save)) {
                        textSize = 16f
                        textColor = ColorPalette.white
                        gravity = Gravity.CENTER
                        listOf(ColorPalette.parseColor("#a1b0ff"), ColorPalette.parseColor("#6981ff")).run {
                            // The two colours and a 28dp value are passed to createGradient to
                            // build the button background.
                            dip(28).let { background = createGradient(this, it) }
                        }

                        setOnClickListener {
                            // Nothing is sent unless validation passes. Birthday and phone are set
                            // after construction because the constructor does not take them.
                            if (isLegal()) {
                                onSaveClick(
                                    ReqEditInfoBody(
                                        nickname.etRight,
                                        realName.etRight,
                                        mSex,
                                        mCity,
                                        mProvince,
                                        avatar
                                    ).apply {
                                        birthday = mBirthday
                                        phone = this@EditInfoLayout.phone
                                    })
                            }
                        }
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        height = dip(44)
                        width = dip(292)
                        topMargin = dip(40)
                        bottomMargin = dip(135)
                    }
                }
            }
        }
    }

    /**
     * Builds the same body as the save button from the current fields but skips isLegal, so blank
     * or unchosen values pass through unchanged.
     */
    fun getEditBody(): ReqEditInfoBody {
        return ReqEditInfoBody(
            nickname.etRight,
            realName.etRight,
            mSex,
            mCity,
            mProvince,
            avatar
        ).apply {
            birthday = mBirthday
            phone = this@EditInfoLayout.phone
        }
    }
}
