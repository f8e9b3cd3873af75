/*
 * Builds a version-information screen as a constraint layout, stacking a logo, the app name, a
 * current-version row, a thin divider, a latest-version row and a debug row. createView must run
 * before bindData, because bindData writes to the lateinit views and context that createView
 * assigns. A long press on the current-version row flips the Logger logcat flag and shows or hides
 * the debug row, which opens UserDebugActivity when tapped. bindData fills in the latest version
 * and makes its row start a download when the reported version code is above 71.
 */
package syritra.qukeduo.app.unit.version

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.CENTER_VERTICAL
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.update.data.UpdateRespond
import com.syritra.qukeduo.update.manager.UpdateManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.test.UserDebugActivity
import unnamed.ThemeColors

class VersionManagerLayout : ViewCreator() {
    /**
     * The ids are generated when the instance is built, so constraints can name a sibling before
     * that view exists; for example, the logo's bottomToTop uses appNameId before the name text is
     * created.
     */
    private val appNameId = View.generateViewId()
    private val currentContainerId = View.generateViewId()
    private val rlLatestContainerId = View.generateViewId()
    private val lineId = View.generateViewId()

    private lateinit var txtLatestVersion: TextView
    private lateinit var rlLatestContainer: RelativeLayout
    private lateinit var imgIcon: ImageView
    /**
     * Kept from createView so that the click handler set in bindData can pass it to
     * UpdateManager.download.
     */
    private lateinit var context: Context
    private lateinit var debugLayout: RelativeLayout

    override fun createView(context: Context): View {
        this.context = context
        return context.constraintLayout {
            imgIcon = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.icon_version_manager_logo
            }.lparams(width = wrapContent, height = wrapContent) {
                // A value of 0 equals the constraint parent id, so pinning both sides to it
                // centres the logo horizontally.
                leftToLeft = 0
                rightToRight = 0
                topToTop = ConstraintSet.PARENT_ID
                // The logo's bottom is tied to the name's top, and the name's top is tied back to
                // the logo's bottom, which links the two views vertically.
                bottomToTop = appNameId
                topMargin = dip(27)
            }

            addText(str(R.string.app_name)) {
                id = appNameId
                textSize = 15f
                textColor = ThemeColors.getBlack()
            }.lparams {
                leftToLeft = 0
                rightToRight = 0
                topToBottom = imgIcon.id
            }

            relativeLayout {
                // Long press toggles the debug flag and the debug entry's visibility
                setOnLongClickListener {
                    if (Logger.isLogcatEnabled()) {
                        Logger.setLogcatEnabled(false)
                        debugLayout.visibility = View.GONE
                    } else {
                        Logger.setLogcatEnabled(true)
                        debugLayout.visibility = View.VISIBLE
                    }
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    true
                }
                id = this@VersionManagerLayout.currentContainerId
                backgroundColor = ThemeColors.getWhite()

                addText(str(R.string.syritra_qukeduo_version_manager_txt_current_version)) {
                    textSize = 14f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    addRule(CENTER_VERTICAL)
                    leftMargin = dip(18)
                }

                addText("1.18.1") {
                    textSize = 14f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    addRule(CENTER_VERTICAL)
                    addRule(ALIGN_PARENT_RIGHT)
                    rightMargin = dip(21)
                }

            }.lparams(width = wrapContent, height = wrapContent) {
                leftToLeft = 0
                rightToRight = 0
                topToBottom = appNameId
                // Width 0 means "match constraints", so the row spans from the left to the right
                // edge of the parent; this value and the height replace the wrapContent values
                // passed to lparams.
                width = dip(0)
                height = dip(50)
                topMargin = dip(30)
            }

            view {
                id = lineId
                backgroundColor = ThemeColors.getLightGray()
            }.lparams {
                leftToLeft = 0
                rightToRight = 0
                topToBottom = currentContainerId
                width = dip(0)
                // The divider's height of half a dip is converted to pixels by dip.
                height = dip(0.5f)
            }

            rlLatestContainer = relativeLayout {
                id = rlLatestContainerId
                backgroundColor = ThemeColors.getWhite()

                addText(str(R.string.syritra_qukeduo_version_manager_txt_latest_version)) {
                    textSize = 14f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    addRule(CENTER_VERTICAL)
                    leftMargin = dip(18)
                }

                // Kept so that bindData can set its text; it stays empty until bindData receives a
                // non-null response.
                txtLatestVersion = addText {
                    textSize = 14f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    addRule(CENTER_VERTICAL)
                    addRule(ALIGN_PARENT_RIGHT)
                    rightMargin = dip(21)
                }

            }.lparams(width = matchParent, height = wrapContent) {
                leftToLeft = 0
                rightToRight = 0
                topToBottom = lineId
                height = dip(50)
                width = matchParent
            }

            debugLayout = relativeLayout {
                // The starting visibility follows the logcat flag at build time; after that, only
                // the long-press handler changes it.
                visibility = if (Logger.isLogcatEnabled()) View.VISIBLE else View.GONE
                backgroundColor = ThemeColors.getWhite()
                // The click uses the context passed to createView to start the debug activity.
                onClick { context.startActivity<UserDebugActivity>() }

                addText("调试工具") {
                    textSize = 14f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    addRule(CENTER_VERTICAL)
                    leftMargin = dip(18)
                }

            }.lparams(width = matchParent, height = wrapContent) {
                leftToLeft = 0
                rightToRight = 0
                topToBottom = rlLatestContainerId
                height = dip(50)
            }

        }
    }

    fun bindData(respond: UpdateRespond?) {
        // A null response leaves the latest-version text empty and the row without a click
        // handler.
        if (respond == null) {
            return
        }

        txtLatestVersion.text = respond.latestVersion
        // Each call replaces any earlier listener, and the new handler captures this response.
        rlLatestContainer.onClick {
            // A response with latestVersionCode 72 starts a download when the row is tapped; a
            // response with 71 or lower makes the tap do nothing.
            if (71 < respond.latestVersionCode) {
                // neverRemindVisible is set to false on this response before it is passed to
                // download, with the third argument set to false.
                respond.neverRemindVisible = false
                UpdateManager.download(context, respond, false)
            }
        }
    }
}
