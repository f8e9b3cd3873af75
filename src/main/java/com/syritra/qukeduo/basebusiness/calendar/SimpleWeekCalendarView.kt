package com.syritra.qukeduo.basebusiness.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One week of the lesson calendar, Monday to Sunday: a row of weekday names over a row of days.
 * A tapped day inside the range becomes the selected day; selecting a day of another week shows
 * that week. Days with classes carry a dot under their number. Weeks are counted from the week
 * that holds the start of the range.
 */
class SimpleWeekCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val accent = Color.parseColor("#6981FF")
    private val dayViews = ArrayList<TextView>()

    private var rangeStart: CalendarDate? = null
    private var rangeEnd: CalendarDate? = null
    private var swipeEnabled = true
    private var selected: CalendarDate? = CalendarUtil.getTodayCalendar()
    private val marked = HashSet<CalendarDate>()
    private var selectListener: CalendarView.OnCalendarSelectListener? = null
    private var weekChangeListener: CalendarView.OnWeekChangeListener? = null

    /**
     * Today, as the view was built.
     */
    val currentDay: CalendarDate = CalendarUtil.getTodayCalendar()

    var currentWeekCalendars: List<CalendarDate> = weekOf(currentDay)
        private set

    /**
     * The selected day; with none selected, today.
     */
    val selectedDay: CalendarDate
        get() = selected ?: currentDay

    /**
     * The shown week, counted from the week of the range start (0 without a range).
     */
    val currentPosition: Int
        get() {
            val start = rangeStart ?: return 0
            return ((toMillis(currentWeekCalendars[0]) - toMillis(weekOf(start)[0])) / WEEK_MILLIS).toInt()
        }

    init {
        orientation = VERTICAL
        val names = LinearLayout(context)
        listOf("一", "二", "三", "四", "五", "六", "日").forEach {
            names.addView(cell().apply { text = it; setTextColor(Color.parseColor("#999999")) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(names, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val days = LinearLayout(context)
        repeat(7) { index ->
            val view = cell()
            view.setOnClickListener { onDayClicked(currentWeekCalendars[index]) }
            dayViews.add(view)
            days.addView(view, LayoutParams(0, dp(36), 1f))
        }
        addView(days, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        showWeek(currentWeekCalendars)
    }

    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        rangeStart = CalendarDate(minYear, minMonth, minDay)
        rangeEnd = CalendarDate(maxYear, maxMonth, maxDay)
        showWeek(currentWeekCalendars)
    }

    /**
     * Whether the shown week may change; selecting a day of another week still shows that week.
     */
    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setOnCalendarSelectListener(listener: CalendarView.OnCalendarSelectListener?) {
        selectListener = listener
    }

    fun setOnWeekChangeListener(listener: CalendarView.OnWeekChangeListener?) {
        weekChangeListener = listener
    }

    /**
     * Removes every day's mark; the selected day stays.
     */
    fun clearSelection() {
        marked.clear()
        showWeek(currentWeekCalendars)
    }

    /**
     * Marks day as a day with classes; the selected day and the shown week stay.
     */
    fun selectDay(day: CalendarDate) {
        marked.add(day)
        showWeek(currentWeekCalendars)
    }

    /**
     * Goes back to today's week and selects today.
     */
    fun switch2Today(smoothScroll: Boolean) {
        select(currentDay, false)
    }

    private fun onDayClicked(day: CalendarDate) {
        if (inRange(day)) select(day, true)
    }

    private fun select(day: CalendarDate, fromUser: Boolean) {
        if (!inRange(day)) return
        selected = day
        val week = weekOf(day)
        val weekChanged = week != currentWeekCalendars
        showWeek(week)
        if (weekChanged) weekChangeListener?.onWeekChanged(week)
        selectListener?.onCalendarDayChanged(day, fromUser)
    }

    private fun showWeek(week: List<CalendarDate>) {
        currentWeekCalendars = week
        week.forEachIndexed { index, day ->
            val view = dayViews[index]
            view.text = day.day.toString()
            val isSelected = day == selected
            view.background = if (isSelected) GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(accent)
            } else null
            val dot = if (day in marked) GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (isSelected) Color.WHITE else accent)
                setSize(dp(4), dp(4))
            } else null
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot)
            view.setTextColor(
                when {
                    isSelected -> Color.WHITE
                    !inRange(day) -> Color.parseColor("#D8D8D8")
                    day == currentDay -> accent
                    else -> Color.parseColor("#333339")
                }
            )
        }
    }

    private fun inRange(day: CalendarDate): Boolean {
        val start = rangeStart
        val end = rangeEnd
        return (start == null || day.compareDate(start) >= 0) && (end == null || day.compareDate(end) <= 0)
    }

    private fun cell() = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 14f
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun weekOf(day: CalendarDate): List<CalendarDate> {
        val monday = CalendarUtil.minusDays(day, day.dayOfWeek - 1)
        return (0..6).map { CalendarUtil.minusDays(monday, -it) }
    }

    private fun toMillis(day: CalendarDate): Long = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).run {
        clear()
        set(day.year, day.month - 1, day.day)
        timeInMillis
    }

    private companion object {
        const val WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000
    }
}
