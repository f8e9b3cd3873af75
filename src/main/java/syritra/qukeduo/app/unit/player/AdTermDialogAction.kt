/*
 * Opens the term detail screen with the term's id and cps as extras, then dismisses the push
 * dialog.
 */
package syritra.qukeduo.app.unit.player

import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.view.dialog.lessonpush.LessonPushDialog

class AdTermDialogAction(private val dialog: LessonPushDialog,
                         private val term: AdTerm) : () -> Unit {
    override fun invoke() {
        dialog.activity?.startActivity<TermDetailActivity>(
                "key_termDetail_termId" to term.termId,
                "key_term_detail_cps" to term.cps)
        // Dismissal happens even when no activity was available to start from.
        dialog.dismissDialog()
    }
}
