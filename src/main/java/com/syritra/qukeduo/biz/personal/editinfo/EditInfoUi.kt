/*
 * Builds a scrollable profile-editing form with Anko, fills it from UserCache, and turns the edits
 * into an EditInfoBody. createView must run first, because it stores the Context and assigns the
 * lateinit views. The avatar and phone setters, collectEditInfo and the lazy dialogs and picker
 * all depend on those. Sex, birthday and city are chosen through dialogs whose callbacks update
 * both the shown text and the private fields province, city, birthday and sex, while nickname and
 * real name are read straight from their views. The save button runs validateInput and, only when
 * it passes, hands a newly built body to saveCallback.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.syritra.qukeduo.basebusiness.dialog.DateSelectorDialog
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.customview.EditInfoView
import com.syritra.qukeduo.biz.personal.dialog.WheelSelectorDialog
import com.syritra.qukeduo.biz.personal.image.imageUrlCircleCrop
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.storage.bean.EditInfoBody
import com.syritra.qukeduo.storage.user.UserCache
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.ThemeColors

class EditInfoUi : ViewCreator() {

    private lateinit var context: Context
    private lateinit var nicknameView: EditInfoView
    private lateinit var realNameView: EditInfoView
    private lateinit var sexView: EditInfoView
    private lateinit var birthdayView: EditInfoView
    private lateinit var cityView: EditInfoView
    private lateinit var phoneView: EditInfoView

    /**
     * Read from the cache once, when the object is built; the city picker later replaces province
     * and city with the picked names, or with empty strings when a bean is null.
     */
    private var province: String = UserCache.province.orEmpty()
    private var city: String = UserCache.city.orEmpty()
    /**
     * Cached birthdays may use slashes, and replacing them gives e.g. 1990/05/03 -> 1990-05-03.
     * After a confirm in birthdayDialog this field holds the full formatter pattern, date plus
     * time.
     */
    private var birthday: String = UserCache.birthday.orEmpty().replace('/', '-')
    /**
     * Uses 1 for 男 and 2 for 女, as sexLabel maps them; 3 makes the sex row show the grey hint
     * instead of a label.
     */
    private var sex: Int = UserCache.getSex()

    /**
     * Host hooks: avatarClick fires on avatar taps, saveCallback only after validateInput passes,
     * and cityClick on a tap of the phone row while no phone number is bound.
     */
    var avatarClick: () -> Unit = {}
    var saveCallback: (EditInfoBody) -> Unit = {}
    var cityClick: () -> Unit = {}
    var sexClick: () -> Unit = {}

    // Falls back to the cached photo while no new avatar has been set
    var avatarUrl: String = ""
        get() = if (field.isBlank()) UserCache.photo.orEmpty() else field
        set(value) {
            // Only the setter loads the image, so assigning before createView fails on the
            // uninitialized avatarView.
            field = value
            avatarView.imageUrlCircleCrop(value)
        }
    private lateinit var avatarView: ImageView

    /**
     * Starts as the cached phone, because a property initializer does not run the custom setter. A
     * later assignment re-runs bindPhone, which needs phoneView, so it too requires createView to
     * have run.
     */
    var phoneNumber: String = UserCache.phone.orEmpty()
        set(value) {
            field = value
            phoneView.bindPhone(value)
        }

    /**
     * Builds the same body as the save button but skips validateInput, so blank fields pass
     * through unchecked. Birthday goes in remark and the phone in memo, both set after
     * construction.
     */
    fun collectEditInfo(): EditInfoBody {
        return EditInfoBody(
            nickName = nicknameView.etRight,
            realName = realNameView.etRight,
            sex = sex,
            city = city,
            province = province,
            photo = avatarUrl
        ).also {
            it.remark = birthday
            it.memo = phoneNumber
        }
    }

    /**
     * Created on the first city tap with the Context that createView stored; the PRO_CITY show
     * type limits the choice to province and city.
     */
    private val cityPicker by lazy {
        JDCityPicker().also {
            it.init(context)
            it.setConfig(
                JDCityConfig(
                    JDCityConfig.Builder()
                        .setJDCityShowType(JDCityConfig.ShowType.PRO_CITY)
                )
            )
        }
    }

    /**
     * Display pattern for the birthday row, while formatter below produces the stored value; both
     * follow the device locale.
     */
    private val txtDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) }

    private val birthdayDialog by lazy {
        DateSelectorDialog().apply {
            cancelCallback = {
                dismiss()
            }
            // A null picker or date leaves both the birthday field and the row untouched, but the
            // dialog still closes.
            confirmCallback = {
                picker?.currentDate?.let {
                    birthday = formatter.format(it)
                    this@EditInfoUi.birthdayView.txtRight = txtDateFormat.format(it)
                }
                dismiss()
            }
        }
    }

    private val sexDialog: WheelSelectorDialog by lazy {
        WheelSelectorDialog().apply {
            // List order sets the code: position 0 gives sex 1 and position 1 gives sex 2, which
            // matches sexLabel.
            data = arrayListOf("男", "女")
            // Besides storing the code, the confirm switches the row text from the grey hint color
            // to the normal dark color.
            confirmCallback = {
                this@EditInfoUi.sexView.txtRight = data[selectedPosition]
                this@EditInfoUi.sexView.txtRightColor = ThemeColors.parseColor("#333339")
                this@EditInfoUi.sex = selectedPosition + 1
                dismiss()
            }
            cancelCallback = {
                dismiss()
            }
        }
    }

    /**
     * Must be called before any other member that touches a view or the stored context.
     */
    override fun createView(context: Context): View {
        this.context = context
        return context.nestedScrollView {
            verticalLayout {
                // The wrap_content values are replaced at once with match_parent by the apply
                // block.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = matchParent
                }

                // Header band, 141dp tall on a light grey background, holding the 61dp avatar and
                // the user id line.
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    avatarView = imageView {
                        // With no cached photo a bundled default drawable is shown, but avatarUrl
                        // stays blank, so validateInput rejects the save until a new avatar is
                        // set.
                        if (UserCache.photo.isNullOrEmpty()) {
                            imageResource = R.drawable.icon_personal_avatar_default
                        } else {
                            imageUrlCircleCrop(UserCache.photo.orEmpty())
                        }
                        setOnClickListener { avatarClick() }
                    }.lparams {
                        width = dip(61)
                        height = dip(61)
                        topMargin = dip(26)
                    }

                    // The resource string is used as a format pattern and filled with the cached
                    // user id.
                    addText(
                        String.format(
                            context.str(R.string.syritra_qukeduo_personal_txt_user_id) ?: "",
                            UserCache.getId()
                        )
                    ) {
                        textSize = 14f
                        textColor = ThemeColors.parseColor("#333339")
                    }.lparams { topMargin = dip(15) }
                }
                    .lparams {
                        width = matchParent
                        height = dip(141)
                        backgroundColor = ThemeColors.parseColor("#f5f5f5")
                    }

                nicknameView = customView<EditInfoView> {
                    leftTitle = (
                        str(R.string.syritra_qukeduo_personal_edit_info_txt_nickname)
                    )
                    etRight = UserCache.nickName.orEmpty()
                    etLengthFilter = 16
                    etHintText = (
                        str(R.string.syritra_qukeduo_personal_edit_info_hint_nickname)
                    )
                }
                realNameView = customView<EditInfoView> {
                    leftTitle = (
                        str(R.string.syritra_qukeduo_personal_edit_info_txt_realName)
                    )
                    etRight = UserCache.realName.orEmpty()
                    etLengthFilter = 16
                    etHintText = (
                        str(R.string.syritra_qukeduo_personal_edit_info_hint_realName)
                    )
                }
                sexView = customView<EditInfoView> {
                    leftTitle = (
                        str(R.string.syritra_qukeduo_personal_edit_info_txt_sex)
                    )
                    // Sex 3 shows the choose-sex hint in light grey. Any other code shows its
                    // label, which is empty for values other than 1 or 2.
                    txtRight = (
                        if (sex == 3) {
                            txtRightColor = ThemeColors.parseColor("#d8d8d8")
                            str(R.string.syritra_qukeduo_personal_edit_info_hint_chose_sex)
                        } else {
                            txtRightColor = ThemeColors.parseColor("#333339")
                            sexLabel(sex)
                        }
                    )

                    // Opens only when the hosting Context is a BaseActivity, because the dialog is
                    // shown through its supportFragmentManager; otherwise the tap does nothing.
                    setOnClickListener {
                        (context as? BaseActivity)?.let {
                            sexDialog.show(it.supportFragmentManager, javaClass.simpleName)
                        }
                    }
                }
                birthdayView = customView<EditInfoView> {
                    leftTitle = (
                        str(R.string.syritra_qukeduo_personal_edit_info_txt_birthday)
                    )
                    // Shadows the birthday field and reads the raw cached value, slashes included,
                    // which parseToDateTime has to accept. The year is passed as is, and month and
                    // day go through formatTwoDigits before filling the resource pattern.
                    val birthday = UserCache.birthday.orEmpty()
                    // A blank cached birthday leaves the right-hand text unset.
                    if (birthday.isNotBlank()) {
                        val dateTime = birthday.parseToDateTime()
                        txtRight = (
                            String.format(
                                str(R.string.syritra_qukeduo_personal_edit_info_button_birthday),
                                dateTime.year,
                                formatTwoDigits(dateTime.monthOfYear),
                                formatTwoDigits(dateTime.dayOfMonth)
                            )
                        )
                    }
                    setOnClickListener {
                        (context as? BaseActivity)?.let {
                            birthdayDialog.show(it.supportFragmentManager, javaClass.simpleName)
                        }
                    }
                }
                cityView = customView<EditInfoView> {
                    // Part of the title, from its full-width parenthesis onward, is greyed by
                    // styleHint.
                    leftTitleWithSpan = (
                        styleHint(
                            str(R.string.syritra_qukeduo_personal_edit_info_txt_city)
                        )
                    )
                    // The initial text joins the cached province and city with a space.
                    txtRight = "${UserCache.province.orEmpty()} ${UserCache.city.orEmpty()}"
                    setOnClickListener {
                        // The listener is replaced on every tap, so only the newest one reacts to
                        // a pick.
                        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                            override fun onSelected(
                                province: ProvinceBean?,
                                city: CityBean?,
                                district: DistrictBean?
                            ) {
                                // The row text is built from the beans' string forms, while the
                                // stored fields take each bean's name.
                                cityView.txtRight = "$province $city"
                                this@EditInfoUi.province = province?.name ?: ""
                                this@EditInfoUi.city = city?.name ?: ""
                            }
                        })
                        cityPicker.showCityPicker()
                    }
                }
                phoneView = customView<EditInfoView> {
                    leftTitleWithSpan = (
                        styleHint(
                            str(R.string.syritra_qukeduo_personal_edit_info_txt_phone)
                        )
                    )
                    backgroundColor = ThemeColors.getWhite()
                    // Does the first binding from the cached phone, since the phoneNumber
                    // initializer never ran its setter.
                    bindPhone(phoneNumber)
                }.lparams { topMargin = dip(10) }
                addText(
                    str(R.string.syritra_qukeduo_personal_edit_info_button_save)
                ) {
                    textSize = 16f
                    textColor = ThemeColors.getWhite()
                    gravity = Gravity.CENTER
                    background =
                        createGradientDrawable(
                            listOf(
                                ThemeColors.parseColor("#a1b0ff"),
                                ThemeColors.parseColor("#6981ff")
                            ),
                            dip(28)
                        )
                    // The body is rebuilt at tap time, so it carries the latest view text and
                    // picked values; nothing is sent when validation fails.
                    setOnClickListener {
                        if (validateInput()) {
                            saveCallback(
                                EditInfoBody(
                                    nickName = nicknameView.etRight,
                                    realName = realNameView.etRight,
                                    sex = this@EditInfoUi.sex,
                                    city = this@EditInfoUi.city,
                                    province = this@EditInfoUi.province,
                                    photo = avatarUrl
                                ).also {
                                    it.remark = this@EditInfoUi.birthday
                                    it.memo = phoneNumber
                                }
                            )
                        }
                    }
                }.lparams {
                    // Fixed 292x44dp pill centred under the form, with a large bottom margin so it
                    // can scroll clear of the screen edge.
                    gravity = Gravity.CENTER_HORIZONTAL
                    height = dip(44)
                    width = dip(292)
                    topMargin = dip(40)
                    bottomMargin = dip(135)
                }
            }
        }
    }

    // Greys out the part of the title from the full-width parenthesis on
    private fun styleHint(hint: String) = SpannableString(hint).apply {
        // indexOf returns -1 when the title lacks the full-width parenthesis, and a negative start
        // makes setSpan throw, so every title passed here must contain it. For example, a
        // 6-character title with the parenthesis at index 2 greys characters 2 to 5.
        setSpan(
            ForegroundColorSpan(ThemeColors.parseColor("#aaaaaa")),
            hint.indexOf("（"),
            hint.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Also used by validateInput, where an empty label means no valid sex was chosen.
     */
    private fun sexLabel(sex: Int) = when (sex) {
        1 -> "男"
        2 -> "女"
        else -> ""
    }

    /**
     * Checks run in order and stop at the first blank field, showing one toast for it; birthday,
     * province and phone are not checked.
     */
    private fun validateInput(): Boolean {
        return when {
            avatarUrl.isBlank() -> {
                context.toast("头像不能为空")
                false
            }
            nicknameView.etRight.isBlank() -> {
                context.toast("昵称不能为空")
                false
            }
            realNameView.etRight.isBlank() -> {
                context.toast("真实姓名不能为空")
                false
            }
            sexLabel(sex).isBlank() -> {
                context.toast("性别不能为空")
                false
            }
            city.isBlank() -> {
                context.toast("城市不能为空")
                false
            }
            else -> true
        }
    }

    // An 11-digit number is shown with its middle digits masked; an empty one stays clickable
    private fun EditInfoView.bindPhone(phone: String) {
        when (phone.length) {
            11 -> {
                imgRight = null
                // Disabling the row makes a bound number read-only.
                isEnabled = false
                // Keeps the first three and the last four digits, so 13812345678 becomes
                // 138****5678.
                txtRight = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
                txtRightColor = ThemeColors.parseColor("#aaaaaa")
            }
            0 -> {
                // For an empty number the row shows an arrow and sends taps to cityClick; the text
                // and enabled state are left as they were.
                imgRight = R.drawable.icon_arrow_right
                setOnClickListener {
                    cityClick()
                }
            }
            else -> {
                // Any other non-empty length is shown unmasked but is still locked.
                imgRight = null
                isEnabled = false
                txtRight = phone
                txtRightColor = ThemeColors.parseColor("#aaaaaa")
            }
        }
    }
}
