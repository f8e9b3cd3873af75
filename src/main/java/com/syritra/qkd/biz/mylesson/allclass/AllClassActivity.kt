/*
 * Hosts AllClassFragment, giving it the day passed in the launching intent before the fragment is
 * added.
 */
package com.syritra.qkd.biz.mylesson.allclass

import android.os.Bundle
import com.syritra.qukeduo.basebusiness.calendar.Calendar
import com.syritra.qukeduo.basebusiness.module.BaseActivity

class AllClassActivity :BaseActivity(){
    private val fragment = AllClassFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        titleBar.titleText = "全部课次"
        // The intent must carry a Calendar under "data". A missing extra makes this cast throw.
        fragment.setSelectedDay(intent.getSerializableExtra("data") as Calendar)
        addFragmentToActivity(fragment)
    }
}
