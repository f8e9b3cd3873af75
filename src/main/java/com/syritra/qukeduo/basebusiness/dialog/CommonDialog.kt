/*
 * Shows a rounded white modal with an optional icon, title, divider, message and up to two
 * buttons, plus an optional close button in the corner. The view tree is built in code in
 * onCreate, and every optional part starts hidden. applyState then copies the stored fields into
 * those views, so values held before onCreate only appear through that pass. The cancel and
 * confirm buttons run the assignable cancelAction and confirmAction callbacks and then dismiss the
 * dialog when autoDismiss is set.
 */
package com.syritra.qukeduo.basebusiness.dialog

import unnamed.ThemeColors
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.core.DisplayUtils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CommonDialog(context: Context) : Dialog(context) {
  /**
   * Default callbacks that do nothing, so the click handlers can always invoke an action without a
   * null check.
   */
  private object ConfirmNoOpAction : () -> Unit {
    override fun invoke() {}
  }

  private object CancelNoOpAction : () -> Unit {
    override fun invoke() {}
  }

  private lateinit var imgClose: ImageView
  private lateinit var llRoot: LinearLayout
  private lateinit var vLine: View
  private lateinit var imgIcon: ImageView
  private lateinit var titleView: TextView
  private lateinit var contentView: TextView
  private lateinit var buttonContainer: LinearLayout
  private lateinit var cancelView: TextView
  private lateinit var confirmView: TextView

  var cancelAction: () -> Unit = CancelNoOpAction
  var confirmAction: () -> Unit = ConfirmNoOpAction

  private var showClose = false
  /**
   * -1 means no icon; applyState shows imgIcon only for any other value.
   */
  private var iconResId = -1
  private var title = ""
  private var content = ""
  /**
   * The value is stored before the view is touched. If this is called before onCreate, the
   * lateinit contentView access throws, the catch logs it, and applyState later shows the stored
   * text.
   */
  fun setContent(value: String) {
    try {
      content = value
      contentView.text = value
      if (value.isBlank()) {
        contentView.makeGone()
      } else {
        contentView.makeVisible()
      }
    }catch (e:Exception){
      e.printStackTrace()
    }
  }
  /**
   * Read once when contentView is built, so it only affects text alignment as it stands at
   * onCreate time.
   */
  var gravity: Int = Gravity.CENTER
    private set
  private var spannedContent: CharSequence? = null
  private var cancelText = ""
  private var confirmText = ""
  /**
   * 0 means no custom colour, so a colour whose int value is 0 is never applied to the confirm
   * button.
   */
  private var confirmTextColor: Int = 0
  private var confirmBackground: Drawable? = null

  private var showCancel = true
  private var showConfirm = true


  /**
   * 主色调
   */
  private val accentColor: Int = Color.parseColor("#6B83FF")

  /**
   * 弹窗背景
   */
  private val drawable: GradientDrawable by lazy {
    createGradientDrawable(
        listOf(ThemeColors.getWhite(), ThemeColors.getWhite()),
        context.dip(11)
    )
  }

  /**
   * 按钮样式
   */
  private val buttonDrawable: GradientDrawable by lazy {
    val drawable = GradientDrawable()
    drawable.cornerRadius = context.dip(19f).toFloat()
    drawable.setStroke(context.dip(0.5f), ThemeColors.parseColor("#D8D8D8"))
    drawable
  }

  var autoDismiss = true
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The views must exist before applyState runs, because applyState writes to the lateinit view
    // fields.
    setContentView(createContentView())
    applyState()
  }

  private fun createContentView(): View {
    return context.frameLayout {
      relativeLayout {
        lparams {
          // Dialog width is the screen width less a margin of 57, scaled by DisplayUtils, on each
          // side.
          width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 57f) * 2
        }

        llRoot = verticalLayout {
          lparams {
            width = matchParent
          }

          // background
          backgroundDrawable = drawable

          // icon
          imgIcon = imageView {
            makeGone()
          }.lparams {
            gravity = Gravity.CENTER_HORIZONTAL
            width = wrapContent
            height = wrapContent
            bottomMargin = dip(19)
          }

          // title
          titleView = addText {
            gravity = Gravity.CENTER
            padding = dip(14)
            lparams {
              horizontalMargin = dip(20)
              width = matchParent
            }
            textSize = 18f
            textColor = Color.parseColor("#6981ff")
            paint.isFakeBoldText = true
            makeGone()
          }

          //line
          vLine = view {
            backgroundColor = ThemeColors.getLightGray()
            makeGone()
          }.lparams {
            width = matchParent
            height = dip(1)
          }

          // content
          contentView = addText {
            lparams {
              horizontalMargin = dip(20)
              topMargin = dip(21)
              width = matchParent
            }
            // Lets links inside spannedContent respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            gravity = this@CommonDialog.gravity
            textSize = 16f
            textColor = Color.parseColor("#333339")
            makeGone()
          }

          // buttons
          buttonContainer = linearLayout {
            horizontalPadding = dip(17)

            cancelView = addText(str(R.string.syritra_qukeduo_common_dialog_button_cancel)) {
              lparams {
                // Both buttons have zero width and weight 1, so they split the row equally, with a
                // 10dip gap after cancel.
                width = 0
                height = matchParent
                weight = 1f
                rightMargin = dip(10)
              }

              gravity = Gravity.CENTER
              textSize = 14f
              textColor = accentColor
              setLineSpacing(0f, 1.5f)

              this.backgroundDrawable = buttonDrawable

              // The action runs before any dismissal, so it still sees the dialog while it is
              // showing.
              setOnClickListener {
                cancelAction.invoke()
                if (autoDismiss) dismiss()
              }
            }

            confirmView = addText(str(R.string.syritra_qukeduo_common_dialog_button_confirm)) {
              lparams {
                width = 0
                height = matchParent
                weight = 1f
              }

              gravity = Gravity.CENTER
              textSize = 14f
              textColor = accentColor
              setLineSpacing(0f, 1.5f)
              this.backgroundDrawable = buttonDrawable
              setOnClickListener {
                confirmAction.invoke()
                if (autoDismiss) dismiss()
              }
            }
          }.lparams {
            width = matchParent
            height = dip(38)
            verticalMargin = dip(25)
          }

        }

        imgClose = imageView {
          scaleType = ImageView.ScaleType.CENTER_INSIDE
          setOnClickListener {
            // Closes the dialog without calling cancelAction.
            dismiss()
          }
          makeGone()
        }.lparams {
          width = dip(26)
          height = width
          alignParentRight()
          topMargin = dip(13)
          rightMargin = dip(13)
        }
      }
    }
  }



  /**
   * Only the three cases with a hidden button change anything. When both flags are true, both
   * buttons stay visible as they were built. When both are false, the whole row is hidden, which
   * also removes its vertical margins.
   */
  private fun updateButtons(showCancel: Boolean, showConfirm: Boolean) {
    if (!showCancel && !showConfirm) {
      buttonContainer.makeGone()
      return
    }

    if (showCancel && !showConfirm) {
      cancelView.makeVisible()
      confirmView.makeGone()
      return
    }

    if (!showCancel && showConfirm) {
      confirmView.makeVisible()
      cancelView.makeGone()
      return
    }
  }

  private fun applyState() {
    updateButtons(showCancel, showConfirm)

    if (-1 != iconResId) {
      imgIcon.backgroundResource = iconResId
      imgIcon.makeVisible()
    }

    // The title and the divider under it are shown together, so the divider never appears without
    // a title.
    if (!title.isBlank()) {
      titleView.text = title
      titleView.makeVisible()
      vLine.makeVisible()
    }
    if (!content.isBlank()) {
      contentView.text = content
      contentView.makeVisible()
    }
    // This check comes after the plain-content check, so when both content and spannedContent are
    // set, the spanned text replaces the plain string.
    if (spannedContent != null) {
      contentView.text = spannedContent
      contentView.makeVisible()
    }

    // Blank button labels keep the default cancel and confirm strings from resources.
    if (!cancelText.isBlank()) {
      cancelView.text = cancelText
    }
    if (!confirmText.isBlank()) {
      confirmView.text = confirmText
    }
    if (0 != confirmTextColor) {
      confirmView.textColor = confirmTextColor
    }
    if (null != confirmBackground) {
      confirmView.backgroundDrawable = confirmBackground
    }

    // The top padding moves the dialog's content down to leave room for the close button, which is
    // aligned to the top right corner. Without the close button the padding is reset to 0.
    if (showClose) {
      llRoot.topPadding = context.dip(33)
      imgClose.makeVisible()
    } else {
      llRoot.topPadding = context.dip(0)
      imgClose.makeGone()
    }
  }
}
