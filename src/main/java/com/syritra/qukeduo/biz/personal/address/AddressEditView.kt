/*
 * Builds a vertical form with receiver, phone, area and detail rows and a save button. The area is
 * not typed: tapping it opens a JDCityPicker, which stores the chosen province, city and district
 * names in fields. Save runs validateInput, and only if that passes does it hand an AddressBody
 * built from the rows and those fields to onAddressSelected. bindAddress fills the same rows and
 * fields from an existing address. createView must run first, because the rows and context are
 * lateinit and are set there.
 */
package com.syritra.qukeduo.biz.personal.address

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import com.syritra.qukeduo.basebusiness.customview.CenterEditText
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.base.AddressBody
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class AddressEditView : ViewCreator() {

    private lateinit var cvReceiver: CenterEditText
    private lateinit var cvPhoneNumber: CenterEditText
    private lateinit var cvArea: CenterEditText
    private lateinit var cvDetailAddress: CenterEditText
    /**
     * These hold the area names apart from the displayed area text. The picker or bindAddress sets
     * them, and an empty string means no area was chosen.
     */
    private var province = ""
    private var city = ""
    private var district = ""

    /**
     * Set in createView. The lazy picker below reads it, so the picker can only be created after
     * the view exists.
     */
    private lateinit var context: Context

    /**
     * The picker is created and initialised on the first area tap, then reused on later taps.
     */
    private val jdCityPicker: JDCityPicker by lazy {
        JDCityPicker().apply {
            init(context)
        }
    }

    // Invoked with the entered address when save is tapped and every field is filled in.
    var onAddressSelected: (address: AddressBody) -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context

        return context.verticalLayout {
            padding = dip(10)

            cvReceiver = customView<CenterEditText> {
                leftTitleContent = str(R.string.syritra_qukeduo_personal_edit_address_text_receiver)
                centerEditTextHint = (
                    str(R.string.syritra_qukeduo_personal_edit_address_hint_receiver)
                )
                etLengthFilter = 15
            }

            cvPhoneNumber = customView<CenterEditText> {
                leftTitleContent = str(R.string.syritra_qukeduo_personal_edit_address_text_phone_number)
                centerEditTextHint = (
                    str(R.string.syritra_qukeduo_personal_edit_address_hint_phone_number)
                )

                isPhone = true
            }

            cvArea = customView<CenterEditText> {
                leftTitleContent = str(R.string.syritra_qukeduo_personal_edit_address_text_area)
                centerEditTextHint = (
                    str(R.string.syritra_qukeduo_personal_edit_address_hint_area)
                )

                rightArrowVisible = true

                // The area is picked from the city picker instead of being typed
                onClick {
                    // The listener is replaced on every tap before the picker is shown, so only
                    // the latest callback receives the selection.
                    jdCityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                        override fun onSelected(
                            province: ProvinceBean?,
                            city: CityBean?,
                            district: DistrictBean?
                        ) {
                            (province.toString() + " " + city + " " + district).apply {
                                centerEditTextContent = this
                            }

                            // The qualifier is needed because the callback parameters shadow these
                            // fields.
                            this@AddressEditView.province = province?.name ?: ""
                            this@AddressEditView.city = city?.name ?: ""
                            this@AddressEditView.district = district?.name ?: ""

                        }
                    })
                    jdCityPicker.showCityPicker()
                }
            }

            cvDetailAddress = customView<CenterEditText> {
                leftTitleContent =
                    str(R.string.syritra_qukeduo_personal_edit_address_text_detail_address)
                centerEditTextHint = (
                    str(R.string.syritra_qukeduo_personal_edit_address_hint_detail_address)
                )
            }

            addText(str(R.string.syritra_qukeduo_personal_edit_info_button_save)) {
                textSize = 16f
                textColor = ColorPalette.white
                gravity = Gravity.CENTER
                background = createGradientDrawable(
                    listOf(ColorPalette.parseColor("#a1b0ff"), ColorPalette.parseColor("#6981ff")),
                    dip(28)
                )
                // Nothing is sent unless every check passes. Name and detail have all spaces
                // removed, including inner ones, so "Li Ming" becomes "LiMing". The phone is
                // passed as typed.
                setOnClickListener {
                    if (validateInput()) {
                        onAddressSelected(
                            AddressBody(
                                name = cvReceiver.centerEditTextContent.replace(" ", ""),
                                phone = cvPhoneNumber.centerEditTextContent,
                                province = province,
                                city = city,
                                district = district,
                                detail = cvDetailAddress.centerEditTextContent.replace(" ", "")
                            )
                        )
                    }

                }
            }.lparams {
                // The button is centred, 292dp wide and 44dp tall, and sits 40dp below the last
                // row.
                gravity = Gravity.CENTER_HORIZONTAL
                height = dip(44)
                width = dip(292)
                topMargin = dip(40)
            }
        }
    }

    /**
     * Checks run in order, and the first blank one shows its toast and returns false. For example,
     * a filled name with an empty phone shows only the phone toast. The area is checked through
     * the province field, not cvArea's text, and city and district are never checked.
     */
    private fun validateInput(): Boolean {
        return when {
            cvReceiver.centerEditTextContent.isBlank() -> {
                Toast.makeText(
                    context,
                    str(R.string.syritra_qukeduo_personal_edit_address_toast_name_not_empty),
                    Toast.LENGTH_SHORT
                ).show()

                false
            }
            cvPhoneNumber.centerEditTextContent.isBlank() -> {
                Toast.makeText(
                    context,
                    str(R.string.syritra_qukeduo_personal_edit_address_toast_phone_not_empty),
                    Toast.LENGTH_SHORT
                ).show()

                false
            }
            province.isBlank() -> {
                Toast.makeText(
                    context,
                    str(R.string.syritra_qukeduo_personal_edit_address_toast_area_not_empty),
                    Toast.LENGTH_SHORT
                ).show()

                false
            }
            cvDetailAddress.centerEditTextContent.isBlank() -> {
                Toast.makeText(
                    context,
                    str(R.string.syritra_qukeduo_personal_edit_address_toast_detail_not_empty),
                    Toast.LENGTH_SHORT
                ).show()

                false
            }

            else -> {
                true
            }
        }
    }

    /**
     * A null body leaves the form unchanged. The area text joins the three names with no
     * separator, so "A", "B" and "C" show as "ABC", unlike the picker's spaced form.
     */
    fun bindAddress(body: AddressBody?) {
        body?.let {
            cvReceiver.centerEditTextContent = it.name
            cvPhoneNumber.centerEditTextContent = it.phone
            "${it.province}${it.city}${it.district}".apply {
                cvArea.centerEditTextContent = this
            }
            cvDetailAddress.centerEditTextContent = it.detail

            // Copying the names here lets a loaded address pass validation and be saved without
            // opening the picker again.
            this@AddressEditView.province = it.province
            this@AddressEditView.city = it.city
            this@AddressEditView.district = it.district
        }
    }

}
