/*
 * Shows a course's downloaded lessons and lets the user switch a select mode. On start it
 * subscribes the presenter, asks for the lessons of the term's course and gives the term to the
 * layout. The presenter answers through the two callbacks, which send the lessons to the layout or
 * show the error as a toast. The right button of the activity's title bar switches the select
 * mode.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import android.view.ViewGroup

import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.download.video.entity.Term
import app.download.model2.LessonList
import app.shared.core.util.getAppString
import app.shared.core.util.showToast

class CompletedFragment : BaseFragment(), CompletedContract.View {
    private var presenter: CompletedContract.Presenter? = null
    private val layout by lazy { CompletedLayout() }
    var term: Term? = null
    private var isSelector: Boolean = false

    init {
        generateView {
            // The layout's view is added only when a context exists; otherwise the fragment has no
            // content.
            context?.let { addView(layout.createView(it), ViewGroup.LayoutParams(p.b.a.l_2.a(), p.b.a.l_2.a())) }
        }
    }

    override fun getCompletedVideoListFailed(error: ErrorEntity) {
        showToast(error.message)
    }

    override fun getCompletedVideoListSucceed(lessonList: LessonList?) {
        layout.getCompletedVideoList(lessonList?.lessons)
    }

    override fun setPresenter(presenter: CompletedContract.Presenter) {
        this.presenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter drops its reference to this fragment, so later results are not delivered.
        presenter?.unsubscribe()
    }

    override fun start() {
        presenter?.apply {
            subscribe()
            // With no term, no list is requested and the layout gets no term.
            term?.let {
                getCompletedVideoList(it.courseId)
                layout.setTerm(it)
            }
        }
        (activity as? CompletedActivity)?.titleBar?.apply {
            // Each press flips the flag, so the button text and the layout's mode stay in step.
            setOnRightClick {
                isSelector = !isSelector
                // "done" while selecting, "manage" otherwise
                rightBtnText = if (isSelector) getAppString(2131689939) else getAppString(2131689940)
                layout.setSelectMode(isSelector)
            }
        }
    }
}
