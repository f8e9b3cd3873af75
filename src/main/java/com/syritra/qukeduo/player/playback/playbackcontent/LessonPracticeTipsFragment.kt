/*
 * Builds a panel of practice entries for one lesson. On attach it reads a TermInfoRespond and a
 * term id from the host, which must implement TermInfoProvider. onViewCreated wires four practice
 * buttons to FlutterRouter, and each onResume fetches practice tips from LessonRepository to set
 * counts, button visibility and completion markers. It also wires a button that opens a mini
 * program through ShareUtil. Requests are kept in a CompositeDisposable that onDestroyView clears,
 * which stops pending callbacks from reaching the view.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.share.util.ShareUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows the practice counts and completion state of a lesson and opens each practice.
 */
class LessonPracticeTipsFragment : Fragment() {

    /**
     * Taken from the host's getTermId, falling back to an empty string when that returns null. It
     * is the first id sent to LessonRepository and the third argument of every router call.
     */
    private var termId: String = ""

    /**
     * Its termId is the second id sent to LessonRepository, or an empty string when this is null,
     * and the second argument of every router call.
     */
    private var termInfo: TermInfoRespond? = null

    /**
     * Collects each onResume request so that onDestroyView can cancel them all together.
     */
    private val disposables = CompositeDisposable()

    private fun initData(context: Context) {
        // Both casts throw ClassCastException if the host context does not implement
        // TermInfoProvider, so only such a host can attach this fragment.
        termInfo = (context as TermInfoProvider).getTermInfo()
        termId = (context as TermInfoProvider).getTermId() ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs before onCreateView and onResume, so both ids are set before the request in
        // onResume reads them.
        initData(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_lesson_practice_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These three entries start hidden until onResume reports a positive count. The
        // multiple-choice and mini-program entries keep the layout's own initial visibility until
        // then.
        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).isVisible = false
        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).setSingleClick {
            // Each handler reads termInfo when it is clicked, not when the view is created. All
            // four routes pass the arguments in the same order: activity, termInfo.termId, termId
            // and the constant 2.
            FlutterRouter.routeToPracticeRead(activity!!,termInfo!!.termId,termId,2)
        }
        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).setSingleClick {
            FlutterRouter.routeToPracticeDialogue(activity!!, termInfo!!.termId,termId,2)
        }
        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).setSingleClick {
            FlutterRouter.routeToPracticeSingleChoice(activity!!, termInfo!!.termId,termId,2)
        }
        requireView().findViewById<FrameLayout>(R.id.btn_to_muti_choose).setSingleClick {
            FlutterRouter.routeToPracticeMultipleChoice(activity!!,termInfo!!.termId, termId,2)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from a practice screen refreshes the counts
        // and completion state.
        val disposable = LessonRepository.getLessonPracticeTips(termId,termInfo?.termId ?: "")
            .subscribe({
                // A response with null data leaves every view unchanged.
                it.data?.let { data ->
                    if (data.readQuestionSize>0){
                        requireView().findViewById<TextView>(R.id.view_practice_read_count).text="${data.readQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).isVisible = true
                    }else{
                        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).isVisible = false
                    }
                    // Only a status of exactly 1 shows the complete marker. Any other value,
                    // including 0, shows the incomplete marker instead. The same count and status
                    // pair is handled the same way below for dialogue, single choice and multiple
                    // choice.
                    if (data.readPracticeStatus==1){
                        requireView().findViewById<View>(R.id.view_practice_read_complete).isVisible = true
                        requireView().findViewById<View>(R.id.view_practice_read_incomplete).isVisible = false
                    }else{
                        requireView().findViewById<View>(R.id.view_practice_read_complete).isVisible = false
                        requireView().findViewById<View>(R.id.view_practice_read_incomplete).isVisible = true
                    }
                    if (data.dialogueQuestionSize>0){
                        requireView().findViewById<TextView>(R.id.view_practice_dialogue_count).text="${data.dialogueQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).isVisible = true
                    }else{
                        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).isVisible = false
                    }
                    if (data.dialoguePracticeStatus==1){
                        requireView().findViewById<View>(R.id.view_practice_dialogue_complete).isVisible = true
                        requireView().findViewById<View>(R.id.view_practice_dialogue_incomplete).isVisible = false
                    }else{
                        requireView().findViewById<View>(R.id.view_practice_dialogue_complete).isVisible = false
                        requireView().findViewById<View>(R.id.view_practice_dialogue_incomplete).isVisible = true
                    }
                    if (data.choiceQuestionSize>0){
                        requireView().findViewById<TextView>(R.id.view_practice_choose_count).text="${data.choiceQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).isVisible = true
                    }else{
                        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).isVisible = false
                    }
                    if (data.choicePracticeStatus==1){
                        requireView().findViewById<View>(R.id.view_practice_choose_complete).isVisible = true
                        requireView().findViewById<View>(R.id.view_practice_choose_incomplete).isVisible = false

                    }else{
                        requireView().findViewById<View>(R.id.view_practice_choose_complete).isVisible = false
                        requireView().findViewById<View>(R.id.view_practice_choose_incomplete).isVisible = true
                    }
                    if (data.multipleChoiceQuestionSize>0){
                        requireView().findViewById<TextView>(R.id.view_practice_muti_choose_count).text="${data.multipleChoiceQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_muti_choose).isVisible = true
                    }else{
                        requireView().findViewById<FrameLayout>(R.id.btn_to_muti_choose).isVisible = false
                    }
                    if (data.multipleChoicePracticeStatus==1){
                        requireView().findViewById<View>(R.id.view_practice_muti_choose_complete).isVisible = true
                        requireView().findViewById<View>(R.id.view_practice_muti_choose_incomplete).isVisible = false
                    }else{
                        requireView().findViewById<View>(R.id.view_practice_muti_choose_complete).isVisible = false
                        requireView().findViewById<View>(R.id.view_practice_muti_choose_incomplete).isVisible = true
                    }
                    // This count is nullable. Null is treated as 0, so the button is hidden.
                    if ((data.pronunciationQuestionSize ?: 0)>0){
                        requireView().findViewById<FrameLayout>(R.id.btn_to_min_program).isVisible = true
                        requireView().findViewById<TextView>(R.id.view_min_program_count).text = "${data.pronunciationQuestionSize}道"
                    }else{
                        requireView().findViewById<FrameLayout>(R.id.btn_to_min_program).isVisible = false
                    }
                    // Neither completion marker is ever shown for the mini-program entry.
                    requireView().findViewById<View>(R.id.view_min_programe_complete).isVisible = false
                    requireView().findViewById<View>(R.id.view_min_program_incomplete).isVisible = false
                    // The listener is set again on each successful response. It captures that
                    // response's data, so a click uses the values from the latest response that
                    // set it.
                    requireView().findViewById<FrameLayout>(R.id.btn_to_min_program).setSingleClick {
                        val miniProgramId = data.xcxUserName
                        val homePath = data.turnPronunciationXcxUrl
                        // The branches are checked in order. A null or blank xcxUserName is
                        // reported before turnPronunciationXcxUrl, so only one toast appears even
                        // when both are blank.
                        val isError = when {
                            miniProgramId.isNullOrBlank() -> {
                                ToastUtil.show("xcxUserName = ${data.xcxUserName}")
                                true
                            }
                            homePath.isNullOrBlank() -> {
                                ToastUtil.show("turnPronunciationXcxUrl = ${data.turnPronunciationXcxUrl}")
                                true
                            }
                            else -> false
                        }
                        if (!isError) {
                            // Both non-null assertions hold here, because isError is false only
                            // when neither value is null or blank.
                            ShareUtil.launchMiniProgram(miniProgramId!!, homePath!!)
                        }
                    }
                }
            }, {
                // A failed request only shows its message. All views keep whatever state they had
                // before.
                toast(it.message.toString())
            })
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear cancels the requests but leaves the container usable. This lets the next onResume
        // add a new request after the view is recreated.
        disposables.clear()
    }

}
