/*
 * Shows a version-management screen by adding a VersionManagerFragment under the title bar,
 * passing it the optional UpdateRespond carried in the launching intent's "key_update_respond"
 * extra.
 */
package syritra.qukeduo.app.unit.version

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.update.data.UpdateRespond
import syritra.qukeduo.app.R

class VersionManagerActivity : BaseActivity() {

    private val fragment by lazy { VersionManagerFragment() }

    override fun start() {
        super.start()
        addFragment()
        titleBar.titleText = str(R.string.syritra_qukeduo_personal_txt_version_manager)
    }

    private fun addFragment() {
        // The safe cast leaves this null when the extra is missing or of another type; it is
        // assigned before the fragment is added.
        fragment.updateRespond = intent.getSerializableExtra("key_update_respond") as? UpdateRespond
        addFragmentToActivity(fragment)
    }
}
