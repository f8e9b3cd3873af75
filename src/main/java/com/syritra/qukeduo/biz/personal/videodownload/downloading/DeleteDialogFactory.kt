/*
 * Supplies the confirmation dialog for deleting selected downloads, as a no-argument function that
 * can be passed wherever a dialog supplier is expected.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str

internal object DeleteDialogFactory : () -> CenterCommonDialog {
    override fun invoke(): CenterCommonDialog {
        return createDeleteDialog()
    }

    private fun createDeleteDialog(): CenterCommonDialog {
        // Each call builds a new dialog; nothing is cached.
        return CenterCommonDialog().apply {
            setContent(str(R.string.syritra_qukeduo_common_tip_delete_selected))
        }
    }
}
