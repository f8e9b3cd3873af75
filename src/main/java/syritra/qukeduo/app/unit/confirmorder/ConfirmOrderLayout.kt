/*
 * Builds the order-confirmation screen in code with Anko DSL builders, then fills it from an
 * address and a term record. createView must run first: it stores the context and assigns every
 * lateinit view, and initUserAddress, initTermInfo, addressVisible and message all read those
 * views, so calling them earlier throws. Address data flows in through initUserAddress and is kept
 * in addressBody, which the pay button hands to onPayClick at click time. Term data sets the
 * address section's visibility, the course card and both price labels. Owners react to taps by
 * assigning onEditAddressClick and onPayClick.
 */
package syritra.qukeduo.app.unit.confirmorder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class ConfirmOrderLayout : ViewCreator() {

  /**
   * Set at the start of createView so the lazy wxPayIcon can resolve its drawable while the layout
   * is being built.
   */
  private lateinit var ctx: Context

  private lateinit var txtAddressTips: TextView
  private lateinit var rlAddressContainer: RelativeLayout
  private lateinit var llAddressContainer: LinearLayout
  private lateinit var txtName: TextView
  private lateinit var txtPhone: TextView
  private lateinit var txtProvince: TextView
  private lateinit var txtCity: TextView
  private lateinit var txtDistrict: TextView
  private lateinit var txtDetail: TextView
  private lateinit var imgCover: ImageView
  private lateinit var cvCoverContainer: CardView
  private lateinit var txtTitle: TextView
  private lateinit var txtLessonCount: TextView
  private lateinit var txtTime: TextView
  private lateinit var txtPrice: TextView
  private lateinit var etMessage: EditText
  private lateinit var txtWxPay: TextView
  private lateinit var txtTotalPrice: TextView
  private lateinit var txtPay: TextView

  /**
   * The getter reads the address container's current visibility, so the value tracks the view
   * rather than the stored field. Reading or writing it before createView throws because
   * rlAddressContainer is still unassigned.
   */
  var addressVisible = false
    get() = rlAddressContainer.visibility == View.VISIBLE
    set(value) {
      field = value
      if (value) {
        rlAddressContainer.makeVisible()
      } else {
        rlAddressContainer.makeGone()
      }
    }
  var message = ""
    get() = etMessage.text.toString()
    private set

  /**
   * Lazy so it is first resolved inside createView, after ctx is assigned.
   */
  private val wxPayIcon by lazy {
    ContextCompat.getDrawable(ctx, 2131230911)?.apply {
      // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
      // the drawable's minimum size before it is attached to txtWxPay.
      setBounds(0, 0, minimumWidth, minimumHeight)
    }
  }

  /**
   * Only written when initUserAddress receives a non-null body. A later null call leaves the
   * earlier value in place, and it stays null if no address ever arrives.
   */
  private var addressBody: AddressBody? = null

  /**
   * Both callbacks default to no-ops. The click handlers invoke the property at tap time, so
   * assigning them after createView still takes effect.
   */
  var onEditAddressClick: () -> Unit = {}
  var onPayClick: (AddressBody?) -> Unit = {}

  override fun createView(context: Context): View {
    ctx = context

    return with(context) {
      relativeLayout {
        lparams {
          width = matchParent
          height = matchParent
        }
        backgroundColor = ColorPalette.lightGray

        verticalLayout {
          lparams { width = matchParent }

          // address
          rlAddressContainer = relativeLayout {
            horizontalPadding = dip(18)
            backgroundColor = ColorPalette.white
            cardView {
              radius = dip(2).toFloat()
              setBackgroundColor(ColorPalette.white)
              cardElevation = dip(5).toFloat()
              onClick { onEditAddressClick() }

              relativeLayout {

                // content
                relativeLayout {
                  leftPadding = dip(13)
                  gravity = Gravity.CENTER_VERTICAL

                  // The tip and txtName have no position rules in this RelativeLayout, so they sit
                  // in the same spot. initUserAddress shows only the tip when there is no address
                  // and hides it once one is shown.
                  txtAddressTips = addText(text = str(2131689687)) {
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#333333")
                  }
                  txtName = addText {
                    // A generated id is required because txtPhone and llAddressContainer position
                    // themselves relative to txtName.
                    id = View.generateViewId()
                    textSize = 15f
                    textColor = ColorPalette.parseColor("#333333")
                  }
                  txtPhone = addText {
                    textSize = 15f
                    textColor = ColorPalette.parseColor("#333333")
                  }.lparams {
                    rightOf(txtName)
                    sameTop(txtName)
                    leftMargin = dip(12)
                  }
                  llAddressContainer = linearLayout {
                    // Needs an id so txtDetail can be placed below it and aligned to its left
                    // edge.
                    id = View.generateViewId()

                    txtProvince = addText {
                      id = View.generateViewId()
                      textSize = 12f
                      textColor = ColorPalette.parseColor("#333333")
                    }
                    txtCity = addText {
                      textSize = 12f
                      textColor = ColorPalette.parseColor("#333333")
                    }.lparams { horizontalMargin = dip(8) }
                    txtDistrict = addText {
                      textSize = 12f
                      textColor = ColorPalette.parseColor("#333333")
                    }
                  }.lparams {
                    below(txtName)
                    sameLeft(txtName)
                    topMargin = dip(2)
                  }
                  txtDetail = addText {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#333333")
                  }.lparams {
                    below(llAddressContainer)
                    sameLeft(llAddressContainer)
                    topMargin = dip(2)
                  }
                }.lparams {
                  width = matchParent
                  height = matchParent
                }

                imageView {
                  imageResource = 2131230909
                }.lparams {
                  alignParentRight()
                  centerVertically()
                  rightMargin = dip(14)
                }
                imageView {
                  imageResource = 2131230910
                }.lparams {
                  width = matchParent
                  alignParentBottom()
                }

              }.lparams {
                width = matchParent
                height = matchParent
              }
            }.lparams {
              centerVertically()
              // A 95dp card with 9dp margins on each side needs 113dp, which fits inside the
              // container's 114dp height.
              height = dip(95)
              margin = dip(9)
            }
          }.lparams {
            width = matchParent
            height = dip(114)
          }

          // 分割线
          view {
            setBackgroundColor(ColorPalette.white)
          }.lparams {
            width = matchParent
            height = dip(15)
            topMargin = dip(10)
          }

          // course info
          relativeLayout {
            gravity = Gravity.CENTER_VERTICAL

            // cover
            cvCoverContainer = cardView {
              // The title's rightOf rule refers to this card, so it needs an id.
              id = View.generateViewId()
              radius = dip(3).toFloat()

              imgCover = imageView { scaleType = ImageView.ScaleType.CENTER_CROP }
            }.lparams {
              width = dip(94)
              height = dip(55)
              leftMargin = dip(18)
            }

            // title
            txtTitle = addText {
              // The id lets txtLessonCount sit below the title, and txtLessonCount's own id lets
              // txtTime sit to its right.
              id = View.generateViewId()
              textSize = 14f
              textColor = ColorPalette.parseColor("#383950")
            }.lparams {
              rightOf(cvCoverContainer)
              leftMargin = dip(15)
            }

            // lesson count
            txtLessonCount = addText {
              id = View.generateViewId()
              textSize = 12f
              textColor = ColorPalette.parseColor("#969696")
            }.lparams {
              below(txtTitle)
              sameLeft(txtTitle)
              topMargin = dip(2)
            }

            // time
            txtTime = addText {
              textSize = 12f
              textColor = ColorPalette.parseColor("#969696")
            }.lparams {
              rightOf(txtLessonCount)
              sameTop(txtLessonCount)
              leftMargin = dip(14)
            }

          }.lparams {
            width = matchParent
            height = dip(71)
          }

          // 价格明细
          verticalLayout {
            backgroundColor = ColorPalette.white
            horizontalPadding = dip(18)

            relativeLayout {
              addText(text = str(2131689684)) {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
              }
              txtPrice = addText {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
              }.lparams { alignParentRight() }
            }.lparams {
              width = matchParent
              topMargin = dip(15)
            }

            relativeLayout {
              addText(text = str(2131689679)) {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
              }
              addText(str(2131689680)) {
                textSize = 15f
                textColor = ColorPalette.parseColor("#f55061")
              }.lparams { alignParentRight() }
            }.lparams {
              width = matchParent
              topMargin = dip(15)
            }

            // 分割线
            view {
              backgroundColor = ColorPalette.parseColor("#eeeeee")
            }.lparams {
              width = matchParent
              height = dip(0.5f)
              topMargin = dip(19)
            }

            // 备注
            linearLayout {
              gravity = Gravity.CENTER_VERTICAL
              addText(text = str(2131689681)) {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
              }
              etMessage = editText {
                // Clearing the default background removes the EditText's standard frame before a
                // flat fill color is applied.
                background = null
                backgroundColor = ColorPalette.parseColor("#d8d8d8")
                hint = str(2131689688)
                textSize = 14f
                textColor = ColorPalette.parseColor("#333339")
              }.lparams {
                // A zero width with weight 1 makes the field take all horizontal space left after
                // the label.
                width = dip(0)
                weight = 1f
                leftMargin = dip(15)
              }
            }.lparams {
              width = matchParent
              height = dip(56)
              topMargin = dip(15)
            }
          }.lparams { width = matchParent }

          // wx pay
          verticalLayout {
            horizontalPadding = dip(18)
            backgroundColor = ColorPalette.white

            addText(text = str(2131689682)) {
              textSize = 15f
              textColor = ColorPalette.parseColor("#333339")
            }.lparams { topMargin = dip(15) }

            relativeLayout {
              txtWxPay = addText(text = str(2131689685)) {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333333")
                setCompoundDrawables(wxPayIcon, null, null, null)
                compoundDrawablePadding = dip(8)
                gravity = Gravity.CENTER_VERTICAL
              }

              imageView {
                imageResource = 2131230912
              }.lparams {
                alignParentRight()
                centerVertically()
              }

            }.lparams {
              width = matchParent
              topMargin = dip(15)
              bottomMargin = dip(20)
            }

          }.lparams {
            width = matchParent
            bottomMargin = dip(14)
          }
        }

        // checkout
        relativeLayout {
          backgroundColor = ColorPalette.white
          leftPadding = dip(20)
          verticalPadding = dip(13)

          txtTotalPrice = addText {
            textSize = 23f
            textColor = ColorPalette.parseColor("#f55061")
          }.lparams { centerVertically() }

          txtPay = addText(text = str(2131689677)) {
            textSize = 15f
            textColor = ColorPalette.white
            verticalPadding = dip(7)
            horizontalPadding = dip(28)
            backgroundDrawable = createGradientDrawable(listOf(
              ColorPalette.parseColor("#e44847"),
              ColorPalette.parseColor("#e44847")
            ), dip(21))
            // The lambda reads addressBody when the tap happens, not when the button is built, so
            // it always passes the latest address set by initUserAddress.
            onClick { onPayClick(addressBody) }
          }.lparams {
            alignParentRight()
            rightMargin = dip(14)
            centerVertically()
          }

        }.lparams {
          width = matchParent
          // The height scales with screen width using integer math. For a 1080px-wide screen, 1080
          // * 59 = 63720, and 63720 / 375 = 169 after truncating 169.92. The bar is pinned to the
          // root's bottom edge.
          height = screenWidth * 59 / 375
          alignParentBottom()
        }

      }
    }
  }

  /**
   * A null body only reveals the tip. The name, phone and address fields keep whatever text they
   * already hold, and the stored addressBody is not cleared.
   */
  fun initUserAddress(addressBody: AddressBody?) {
    if (null == addressBody) {
      txtAddressTips.makeVisible()
    } else {
      txtAddressTips.makeGone()

      this.addressBody = addressBody

      txtName.text = addressBody.name
      txtPhone.text = addressBody.phone
      txtProvince.text = addressBody.province
      txtCity.text = addressBody.city
      txtDistrict.text = addressBody.district
      txtDetail.text = addressBody.detail
    }
  }

  fun initTermInfo(termInfo: TermInfoRespond?) {
    // A null term leaves every course field and price unchanged.
    if (null == termInfo) return

    // Only a needAddress value of exactly 1 shows the address section. Every other value hides it
    // with makeGone.
    addressVisible = termInfo.needAddress == 1
    imgCover.imageUrl(termInfo.image)
    txtTitle.text = termInfo.title
    txtLessonCount.text = termInfo.str(2131689678)
      .format(termInfo.lessonCount)

    // Both ends of the learning period are parsed before formatting. The month and day of each
    // then feed four format arguments in order: begin month, begin day, end month, end day.
    val beginTime = termInfo.learningPeriod.beginTime.parseToDateTime()
    val endTime = termInfo.learningPeriod.endTime.parseToDateTime()

    txtTime.text = termInfo.str(2131689711)
      .format(
        formatTwoDigits(beginTime.monthOfYear),
        formatTwoDigits(beginTime.dayOfMonth),
        formatTwoDigits(endTime.monthOfYear),
        formatTwoDigits(endTime.dayOfMonth)
      )

    // The price is divided by 100f before formatting, so a price of 12900 is passed as 129.0. The
    // same value also fills the total in the checkout bar below.
    txtPrice.text = termInfo.str(2131689706)
      .format(termInfo.price / 100f)

    txtTotalPrice.text = termInfo.str(2131689683)
      .format(termInfo.price / 100f)

  }

}
