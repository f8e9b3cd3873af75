/*
 * Shows the practice entries for one lesson: follow-read, dialogue, single choice, multiple choice
 * and a pronunciation mini-program. termId and lessonId are read from the host activity's intent
 * in onAttach, so they are set before any view exists. Both ids feed the tips request and every
 * route. onViewCreated wires the click routes, and each onResume refetches the tips to set counts,
 * button visibility and completion badges. Each request is kept in a CompositeDisposable that is
 * cleared when the view is destroyed, so no pending result reaches a view that is gone.
 */
package com.syritra.qukeduo.biz.vod.voddetail.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.api.VodRepository
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.share.util.ShareUtil
import io.reactivex.disposables.CompositeDisposable

class LessonPracticeTipsFragment : Fragment() {
    /**
     * Emptied with clear() rather than dispose(), so the same container still accepts new requests
     * from onResume after the view is recreated.
     */
    private val disposables = CompositeDisposable()
    /**
     * lateinit is filled in onAttach from intent extras. A missing extra becomes an empty string,
     * so the property is always initialized before onResume or any click reads it.
     */
    private lateinit var termId: String
    private lateinit var lessonId: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there is no host activity or the extra is absent, the elvis fallback gives an empty
        // string instead of null.
        termId = activity?.intent?.getStringExtra("termId") ?: ""
        lessonId = activity?.intent?.getStringExtra("lessonId") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_lesson_practice_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 先隐藏不需要显示的按钮
        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).visibility = GONE
        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).visibility = GONE
        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).visibility = GONE
        // Each route passes the termId and lessonId captured in onAttach, so every practice screen
        // opens for the same lesson as the tips request.
        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).setSingleClick(clickAction = {
            FlutterRouter.routeToPracticeRead(activity!!, termId, lessonId)
        })

        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).setSingleClick(clickAction = {
            FlutterRouter.routeToPracticeDialogue(activity!!, termId, lessonId)
        })

        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).setSingleClick(clickAction = {
            FlutterRouter.routeToPracticeSingleChoice(activity!!, termId, lessonId)
        })

        requireView().findViewById<FrameLayout>(R.id.btn_to_muti_choose)
            .setSingleClick(clickAction = {
                FlutterRouter.routeToPracticeMultipleChoice(activity!!, termId, lessonId)
            })
    }

    override fun onResume() {
        super.onResume()
        // Fetching in onResume rather than onViewCreated means the counts and completion badges
        // are requested again each time the fragment becomes visible, such as on return from a
        // routed practice screen.
        disposables.add(VodRepository.fetchPracticeTips(
            lessonId, termId
        ).subscribe({
            // If the response has no data, nothing below runs and the views keep their previous
            // state.
            it.data?.run {
                // 跟读
                if (readQuestionSize > 0) {
                    // The count label is the size plus the 道 suffix, e.g. readQuestionSize 5 gives
                    // "5道". With a size of 0 or less, the button is hidden and the label is left
                    // untouched.
                    requireView().findViewById<TextView>(R.id.view_practice_read_count).text =
                        "${readQuestionSize}道"
                    requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).visibility =
                        VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).visibility =
                        GONE
                }

                // Only a status of exactly 1 counts as complete; 0 or any other value shows the
                // incomplete badge. Both badges are set on every refresh so that a changed status
                // replaces the old one.
                if (readPracticeStatus == 1) {
                    requireView().findViewById<View>(R.id.view_practice_read_complete).visibility =
                        VISIBLE
                    requireView().findViewById<View>(R.id.view_practice_read_incomplete).visibility =
                        GONE
                } else {
                    requireView().findViewById<View>(R.id.view_practice_read_complete).visibility =
                        GONE
                    requireView().findViewById<View>(R.id.view_practice_read_incomplete).visibility =
                        VISIBLE
                }

                // 对话
                if (dialogueQuestionSize > 0) {
                    requireView().findViewById<TextView>(R.id.view_practice_dialogue_count).text =
                        "${dialogueQuestionSize}道"
                    requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).visibility =
                        VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).visibility = GONE
                }

                if (dialoguePracticeStatus == 1) {
                    requireView().findViewById<View>(R.id.view_practice_dialogue_complete).visibility =
                        VISIBLE
                    requireView().findViewById<View>(R.id.view_practice_dialogue_incomplete).visibility =
                        GONE
                } else {
                    requireView().findViewById<View>(R.id.view_practice_dialogue_complete).visibility =
                        GONE
                    requireView().findViewById<View>(R.id.view_practice_dialogue_incomplete).visibility =
                        VISIBLE

                }

                // 单选
                if (choiceQuestionSize > 0) {
                    requireView().findViewById<TextView>(R.id.view_practice_choose_count).text =
                        "${choiceQuestionSize}道"
                    requireView().findViewById<FrameLayout>(R.id.btn_to_choose).visibility =
                        VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.btn_to_choose).visibility = GONE
                }

                if (choicePracticeStatus == 1) {
                    requireView().findViewById<View>(R.id.view_practice_choose_complete).visibility =
                        VISIBLE
                    requireView().findViewById<View>(R.id.view_practice_choose_incomplete).visibility =
                        GONE
                } else {
                    requireView().findViewById<View>(R.id.view_practice_choose_complete).visibility =
                        GONE
                    requireView().findViewById<View>(R.id.view_practice_choose_incomplete).visibility =
                        VISIBLE
                }

                // 多选
                if (multipleChoiceQuestionSize > 0) {
                    requireView().findViewById<TextView>(R.id.view_practice_muti_choose_count).text =
                        "${multipleChoiceQuestionSize}道"
                    requireView().findViewById<FrameLayout>(R.id.btn_to_muti_choose).visibility =
                        VISIBLE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.btn_to_muti_choose).visibility =
                        GONE
                }

                if (multipleChoicePracticeStatus == 1) {
                    requireView().findViewById<View>(R.id.view_practice_muti_choose_complete).visibility =
                        VISIBLE
                    requireView().findViewById<View>(R.id.view_practice_muti_choose_incomplete).visibility =
                        GONE
                } else {
                    requireView().findViewById<View>(R.id.view_practice_muti_choose_complete).visibility =
                        GONE
                    requireView().findViewById<View>(R.id.view_practice_muti_choose_incomplete).visibility =
                        VISIBLE
                }

                // 小程序
                if ((pronunciationQuestionSize ?: 0) > 0) {
                    requireView().findViewById<FrameLayout>(R.id.btn_to_min_program).visibility =
                        VISIBLE
                    // The value is non-null inside this branch, so the label never shows "null道".
                    requireView().findViewById<TextView>(R.id.view_min_program_count).text =
                        "${pronunciationQuestionSize}道"
                } else {
                    requireView().findViewById<FrameLayout>(R.id.btn_to_min_program).visibility =
                        GONE
                }

                // The mini-program badges are hidden on every refresh; no status field is read for
                // them.
                requireView().findViewById<View>(R.id.view_min_programe_complete).visibility = GONE
                requireView().findViewById<View>(R.id.view_min_program_incomplete).visibility = GONE

                // The listener is set again on each successful fetch, so a click uses the
                // xcxUserName and turnPronunciationXcxUrl from the latest response.
                requireView().findViewById<FrameLayout>(R.id.btn_to_min_program).setSingleClick {
                    // Copying into locals lets isNullOrBlank smart-cast them to non-null String
                    // for launchMiniProgram.
                    val userName = xcxUserName
                    val xcxUrl = turnPronunciationXcxUrl
                    if (userName.isNullOrBlank()) {
                        // A blank or null user name shows its raw value in a toast and does not
                        // launch. The URL is only checked once the name passes.
                        ToastUtil.show("xcxUserName = ${xcxUserName}")
                    } else if (xcxUrl.isNullOrBlank()) {
                        ToastUtil.show("turnPronunciationXcxUrl = ${turnPronunciationXcxUrl}")
                    } else {
                        ShareUtil.launchMiniProgram(userName, xcxUrl)
                    }
                }
            }
        }, {
            // A failed request only shows a toast, and the views stay as they were. A null message
            // renders as the text "null".
            toast(it.message.toString())
        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here disposes any tips request still in flight, so its callback cannot call
        // requireView() after the view is destroyed.
        disposables.clear()
    }
}
