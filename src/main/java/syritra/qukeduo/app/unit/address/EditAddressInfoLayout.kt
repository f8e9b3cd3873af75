/*
 * Builds a vertical address form with rows for receiver, phone number, area and detail address,
 * plus a save button. createView must run before anything else, because it stores the context and
 * assigns the lateinit rows that isLegal, the save handler and initUserAddress all read. The area
 * values live in three string fields, which are set either by the city picker's callback or by
 * initUserAddress. Tapping save validates the form and then passes an AddressBody to onSaveClick.
 */
package syritra.qukeduo.app.unit.address

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import app.base.ViewFactory
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.str
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import p.b.a.m_2
import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.CenterEditText
import unnamed.ColorPalette

class EditAddressInfoLayout : ViewFactory() {

    private lateinit var cvReceiver: CenterEditText
    private lateinit var cvPhoneNumber: CenterEditText

    private lateinit var cvArea: CenterEditText

    private lateinit var cvDetailAddress: CenterEditText

    private lateinit var context: Context

    /**
     * The default does nothing, so a save before a caller assigns a handler only runs validation.
     */
    var onSaveClick: (AddressBody) -> Unit = {}

    /**
     * Built on the first tap of the area row, which comes after createView has set context;
     * reading it earlier would hit the uninitialized lateinit context.
     */
    private val jdCityPicker: JDCityPicker by lazy {
        JDCityPicker().apply {
            init(context)
        }
    }

    /**
     * Only province is checked by isLegal, so city and district can be saved while still blank.
     */
    private var province: String = ""
    private var city: String = ""
    private var district: String = ""

    /**
     * Fields are checked in a fixed order, and only the first failing one shows a toast before
     * false is returned. isBlank treats whitespace-only text such as "  " as missing.
     */
    private fun isLegal(): Boolean {
        if (cvReceiver.getCenterEditTextContent().isBlank()) {
            Toast.makeText(
                context, str(R.string.address_receiver_empty), Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (cvPhoneNumber.getCenterEditTextContent().isBlank()) {
            Toast.makeText(
                context, str(R.string.address_phone_number_empty), Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // The area is judged by the stored province rather than by the text shown in the area row.
        if (province.isBlank()) {
            Toast.makeText(
                context, str(R.string.address_area_empty), Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (cvDetailAddress.getCenterEditTextContent().isBlank()) {
            Toast.makeText(
                context, str(R.string.address_detail_address_empty), Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            m_2.e(this, dip(10))

            cvReceiver = customView<CenterEditText> {
                setLeftTitleContent(str(R.string.address_receiver))
                setCenterEditTextHint(str(R.string.address_receiver_hint))
                setEtLengthFilter(15)
            }

            cvPhoneNumber = customView<CenterEditText> {
                setLeftTitleContent(str(R.string.address_phone_number))
                setCenterEditTextHint(str(R.string.address_phone_number_hint))
                isPhone = true
            }

            cvArea = customView<CenterEditText> {
                setLeftTitleContent(str(R.string.address_area))
                setCenterEditTextHint(str(R.string.address_area_hint))
                setRightArrowVisible(true)
                // The selection listener is set again on every tap, just before the picker is
                // shown.
                setOnClickListener {
                    jdCityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                        override fun onSelected(
                            province: ProvinceBean?,
                            city: CityBean?,
                            district: DistrictBean?
                        ) {
                            // The shown text joins each bean's string form with spaces, while the
                            // stored fields use name. A null bean appears as "null" in the text
                            // but is stored as an empty string.
                            setCenterEditTextContent("$province $city $district")
                            this@EditAddressInfoLayout.province = province?.name ?: ""
                            this@EditAddressInfoLayout.city = city?.name ?: ""
                            this@EditAddressInfoLayout.district = district?.name ?: ""
                        }
                    })
                    jdCityPicker.showCityPicker()
                }
            }

            cvDetailAddress = customView<CenterEditText> {
                setLeftTitleContent(str(R.string.address_detail_address))
                setCenterEditTextHint(str(R.string.address_detail_address_hint))
            }

            addTextView(str(R.string.address_save)) {
                textSize = 16f
                textColor = ColorPalette.white
                gravity = Gravity.CENTER
                background = (createGradient(
                    listOf(ColorPalette.parseColor("#a1b0ff"), ColorPalette.parseColor("#6981ff")),
                    dip(28)
                ))

                setOnClickListener {
                    // When validation fails nothing is sent; the toast from isLegal is the only
                    // feedback.
                    if (isLegal()) {
                        // Every space is stripped from name and detail, so "a b" is sent as "ab";
                        // the phone text is passed as read.
                        onSaveClick(
                                AddressBody(
                                        name = cvReceiver.getCenterEditTextContent().replace(" ", ""),
                                        phone = cvPhoneNumber.getCenterEditTextContent(),
                                        province = province,
                                        city = city,
                                        district = district,
                                        detail = cvDetailAddress.getCenterEditTextContent().replace(" ", "")
                                )
                        )
                    }
                }
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
                height = dip(44)
                width = dip(292)
                topMargin = dip(40)
            }
        }
    }

    /**
     * Must run after createView; a null argument leaves the form untouched. The area row shows the
     * three parts joined with no separator, unlike the picker's spaced text. The stored fields are
     * overwritten, so saving without reopening the picker sends these values.
     */
    fun initUserAddress(userAddress: AddressBody?) {
        userAddress?.run {
            cvReceiver.setCenterEditTextContent(name)
            cvPhoneNumber.setCenterEditTextContent(phone)
            cvArea.setCenterEditTextContent("$province$city$district")
            cvDetailAddress.setCenterEditTextContent(detail)
            this@EditAddressInfoLayout.province = province
            this@EditAddressInfoLayout.city = city
            this@EditAddressInfoLayout.district = district
        }
    }
}
