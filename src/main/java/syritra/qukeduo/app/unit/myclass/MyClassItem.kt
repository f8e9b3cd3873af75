/*
 * Builds one list row that shows a subscribed course: a title, a lesson count and a date range,
 * then a horizontal list of staff and a study button centred beneath. The init block builds all
 * the views once and stores the ones that change in the lateinit fields. bindData then fills those
 * fields for each item it receives. A click on the button passes along whatever Subscribe was
 * bound last.
 */
package syritra.qukeduo.app.unit.myclass

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.core.adapter.ItemViewFactory
import app.ui.core.util.addTextView
import app.ui.core.util.padTwoDigits
import app.ui.core.util.parseToDateTime
import app.ui.core.util.setBackgroundColors
import app.ui.core.util.str
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.paddingHorizontal
import org.jetbrains.anko.paddingVertical
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.termdetail.Staff
import syritra.qukeduo.app.unit.termdetail.fragment.introduction.StaffItem
import unnamed.ColorPalette

class MyClassItem(ctx: Context) : BaseItemView<Subscribe>(ctx) {

  /**
   * Created on the first bindData call and reused after that, so later binds only swap in new
   * data.
   */
  private var staffListAdapter: SuperAdapter<Staff>? = null

  /**
   * Stays null until bindData runs; a click before then passes null to onStudyClick.
   */
  private var subscribe: Subscribe? = null

  /**
   * Built once on first access by the study button, which gives it rounded corners and a one-dip
   * stroke.
   */
  private val drawable by lazy {
    GradientDrawable().apply {
      cornerRadius = context.dip(28).toFloat()
      setStroke(context.dip(1), ColorPalette.parseColor("#ff6363"))
      setBackgroundColors(this, listOf("#ff6363", "#ff6363"), 0.1f)
    }
  }

  /**
   * Starts as a no-op; the owner replaces it to handle the study button.
   */
  var onStudyClick: (Subscribe?) -> Unit = {}

  /**
   * All of these are assigned inside init, which finishes before any bindData call can read them.
   */
  lateinit var txtTitle: TextView
  lateinit var txtLessonCount: TextView
  lateinit var txtTime: TextView
  lateinit var rlLessonContainer: RelativeLayout
  lateinit var rvStaffList: RecyclerView

  init {
    relativeLayout {
      backgroundColor = ColorPalette.white
      horizontalPadding = dip(18)
      verticalPadding = dip(20)
      gravity = Gravity.CENTER_VERTICAL
      layoutParams = RelativeLayout
          .LayoutParams(matchParent, matchParent)

      relativeLayout {
        // The sibling RecyclerView uses below and sameLeft against this container, and those
        // relative rules need a real id.
        id = generateViewId()

        txtTitle = this.addTextView {
          id = generateViewId()
          singleLine = true
          ellipsize = TextUtils.TruncateAt.END
          textSize = 17f
          textColor = ColorPalette.parseColor("#383950")
        }

        txtLessonCount = addTextView {
          id = generateViewId()
          textSize = 13f
          textColor = ColorPalette.parseColor("#969696")
        }.lparams {
          below(txtTitle)
          sameLeft(txtTitle)
          topMargin = dip(4)
        }

        // Gets no id because no other view positions itself against it.
        txtTime = addTextView {
          textSize = 13f
          textColor = ColorPalette.parseColor("#969696")
        }.lparams {
          rightOf(txtLessonCount)
          sameTop(txtLessonCount)
          leftMargin = dip(15)
        }
      }.also { rlLessonContainer = it }

      customView<RecyclerView> {
        id = generateViewId()
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      }.lparams(wrapContent, wrapContent) {
        width = matchParent
        below(rlLessonContainer)
        sameLeft(rlLessonContainer)
        topMargin = dip(7)
      }.also { rvStaffList = it }

      addTextView(str(R.string.go_to_study)) {
        backgroundDrawable = this@MyClassItem.drawable

        paddingHorizontal = context.dip(99)
        paddingVertical = context.dip(7)
        textColor = ColorPalette.parseColor("#ff6363")
        setOnClickListener {
          onStudyClick(subscribe)
        }
      }.lparams {
        centerHorizontally()
        // Placed below the staff list, so it moves down when that list is taller.
        below(rvStaffList)
        verticalMargin = dip(20)
      }
    }
  }

  private fun showStaffList(list: List<Staff>) {
    // On the first call there is no adapter, so one is created. It attaches a factory that returns
    // a StaffItem for every view type, which is why the binder can cast itemView to StaffItem.
    // Every later call only replaces the adapter's data.
    staffListAdapter.let {
      if (it == null) {
        staffListAdapter = SuperAdapter(
            list,
            object : ItemViewFactory {
              override fun getLayoutView(i: Int): View {
                return StaffItem(context)
              }
            })
        staffListAdapter?.setItemBinder { holder, _, _, staff ->
          (holder.itemView as StaffItem).bindData(staff)
        }
        staffListAdapter?.setOnItemClickListener { _, _, _ -> }
        rvStaffList.adapter = staffListAdapter
      } else {
        it.setData(list)
      }
    }
  }

  override fun bindData(data: Subscribe) {
    // Saved before the views are filled, so a button click always refers to the item shown now.
    subscribe = data

    showStaffList(data.staffList)

    txtTitle.text = data.title
    val totalStr = data.str(R.string.syritra_qukeduo_confirm_order_lesson_count)
    // lessonCount fills the placeholder in the localized format string.
    txtLessonCount.text = String.format(totalStr, data.lessonCount)

    val beginTime = data.learningPeriod.beginTime.parseToDateTime()
    val endTime = data.learningPeriod.endTime.parseToDateTime()
    // The six values fill the placeholders in this order: begin year, month and day, then end
    // year, month and day. Each month and day first goes through padTwoDigits.
    val dateRange = data.str(R.string.syritra_qukeduo_term_detail_time).format(
        beginTime.year,
        beginTime.monthOfYear.padTwoDigits(),
        beginTime.dayOfMonth.padTwoDigits(),
        endTime.year,
        endTime.monthOfYear.padTwoDigits(),
        endTime.dayOfMonth.padTwoDigits()
    )
    txtTime.text = dateRange
  }
}
