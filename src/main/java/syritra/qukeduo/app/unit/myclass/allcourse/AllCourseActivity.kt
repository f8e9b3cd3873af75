/*
 * Hosts the course-list fragment in an activity, setting the title bar text and adding that
 * fragment each time the activity starts.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import android.os.Bundle
import syritra.qukeduo.app.base.BaseActivity

class AllCourseActivity : BaseActivity() {

    private val allClassFragment = AllCourseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        titleBar.setTitleText("全部课程")
        addFragmentToActivity(allClassFragment)
    }
}
