/*
 * Hosts the all-lessons screen: on each start it sets the title, gives its single AllClassFragment
 * the Calendar passed under the "data" extra, and adds that fragment.
 */
package syritra.qukeduo.app.unit.myclass.allclass

import android.os.Bundle
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.myclass.calendar.Calendar

class AllClassActivity : BaseActivity() {

    private val allClassFragment = AllClassFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        titleBar.setTitleText("全部课次")
        allClassFragment.intentCalendar = intent.getSerializableExtra("data") as Calendar
        addFragmentToActivity(allClassFragment)
    }
}
