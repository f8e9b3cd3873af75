/*
 * Shows a lesson's three practice kinds (follow-read, dialogue and choice) with their question
 * counts and completion markers, and opens the matching Flutter practice page on tap. onAttach
 * copies termId and lessonId from the host activity's intent. onViewCreated hides the three entry
 * buttons and wires their clicks. onResume fetches the tips from PlayerRepo and shows or updates
 * the views, and that subscription goes to disposables, whose a() runs in onDestroyView. Since
 * onAttach precedes onViewCreated and onResume in the fragment lifecycle, the ids are set before
 * any request or click uses them.
 */
package syritra.qukeduo.app.unit.player.voddetail.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.flutter.route.FlutterRouter
import app.core.common.util.showToast

import j.b.y.a_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.PlayerRepo

class LessonPracticeTipsFragment : Fragment() {
    private val disposables = a_2()

    /**
     * Assigned in onAttach; a missing activity or extra yields an empty string, so the property is
     * always initialized once attached.
     */
    lateinit var termId: String
    lateinit var lessonId: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_lesson_practice_tips, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.a()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        termId = activity?.intent?.getStringExtra("termId") ?: ""
        lessonId = activity?.intent?.getStringExtra("lessonId") ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a practice page refetches and redraws the
        // counts and completion markers.
        disposables.b(PlayerRepo.getLessonPracticeTips(lessonId)
            .subscribe({
                // A null data leaves every view untouched, so the buttons keep their prior
                // visibility, which is hidden on first display.
                it.data?.apply {
                    // Each kind follows the same rule: a positive count shows its button labelled
                    // with the count plus 道, e.g. readQuestionSize 3 gives "3道"; zero or less
                    // hides it.
                    if (readQuestionSize > 0) {
                        requireView().findViewById<TextView>(R.id.view_practice_read_count).text = "${readQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).visibility = View.GONE
                    }
                    // Only status 1 shows the complete marker; any other value shows the
                    // incomplete one, so exactly one of the pair is visible afterwards.
                    if (readPracticeStatus == 1) {
                        requireView().findViewById<View>(R.id.view_practice_read_complete).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_practice_read_incomplete).visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.view_practice_read_complete).visibility = View.GONE
                        requireView().findViewById<View>(R.id.view_practice_read_incomplete).visibility = View.VISIBLE
                    }

                    if (dialogueQuestionSize > 0) {
                        requireView().findViewById<TextView>(R.id.view_practice_dialogue_count).text = "${dialogueQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).visibility = View.GONE
                    }
                    if (dialoguePracticeStatus == 1) {
                        requireView().findViewById<View>(R.id.view_practice_dialogue_complete).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_practice_dialogue_incomplete).visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.view_practice_dialogue_complete).visibility = View.GONE
                        requireView().findViewById<View>(R.id.view_practice_dialogue_incomplete).visibility = View.VISIBLE
                    }

                    if (choiceQuestionSize > 0) {
                        requireView().findViewById<TextView>(R.id.view_practice_choose_count).text = "${choiceQuestionSize}道"
                        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).visibility = View.GONE
                    }
                    if (choicePracticeStatus == 1) {
                        requireView().findViewById<View>(R.id.view_practice_choose_complete).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_practice_choose_incomplete).visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.view_practice_choose_complete).visibility = View.GONE
                        requireView().findViewById<View>(R.id.view_practice_choose_incomplete).visibility = View.VISIBLE
                    }
                }
            }, {
                // A failed request only shows a toast with the error message; the views keep their
                // previous state.
                showToast(it.message.toString())
            })
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starting hidden means a kind with no questions never shows its button before the
        // response arrives.
        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).visibility = View.GONE
        // Each button opens its practice page with the ids read in onAttach; the three listeners
        // differ only in the route they call.
        requireView().findViewById<FrameLayout>(R.id.btn_to_follow_read).setOnClickListener {
            FlutterRouter.instance.routeToPracticeRead(activity!!, termId, lessonId)
        }

        requireView().findViewById<FrameLayout>(R.id.btn_to_dialogue).setOnClickListener {
            FlutterRouter.instance.routeToPracticeDialogue(activity!!, termId, lessonId)
        }

        requireView().findViewById<FrameLayout>(R.id.btn_to_choose).setOnClickListener {
            FlutterRouter.instance.routeToPracticeChoice(activity!!, termId, lessonId)
        }
    }
}
