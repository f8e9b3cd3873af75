/*
 * Shows the all-courses screen: each time the activity starts, it sets the title bar to 全部课程 and
 * attaches its AllCourseFragment through addFragmentToActivity.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import android.os.Bundle
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.BaseFragment

class AllCourseActivity : BaseActivity() {

    private val courseFragment = AllCourseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        titleBar.titleText = "全部课程"
        addFragmentToActivity(courseFragment as BaseFragment)
    }
}
