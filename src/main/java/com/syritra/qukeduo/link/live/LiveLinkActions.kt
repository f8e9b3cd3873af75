/*
 * Opens a live session by first asking LinkRepository for the live's details and, when that
 * request fails with error code -301, subscribing to the term before going on. openLiveTerm takes
 * the live id from LinkStore.storedLink and ends by passing the stored link to linkToActivity.
 * subscribeLive does the same check for given ids and then runs a callback. In both, a failed
 * subscription clears the stored link, while openPage forwards ids to TermDetailRouter.
 */
package com.syritra.qukeduo.link.live

import android.app.Activity
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.link.LinkRouter
import com.syritra.qukeduo.link.linkToActivity
import com.syritra.qukeduo.link.remote.LinkRepository
import com.syritra.qukeduo.network.client.MyObserver
import org.json.JSONObject

object LiveLinkActions {

    fun clearStoredLink() {
        LinkStore.storedLink = ""
    }

    /**
     * LinkStore.storedLink must be set before this call. It is read here for the live id, which is
     * the second path segment, so /l/987 gives 987. It is read again inside the callbacks, so a
     * change in between alters the link passed on. A null activity still sends the requests but
     * opens nothing.
     */
    fun openLiveTerm(activity: BaseActivity?) {
        val liveId = "" + LinkRouter.getPathSegment(LinkStore.storedLink, 1)
        LinkRepository.getLiveInfo(liveId)
            .subscribe(MyObserver({
                if (it != null && activity != null) {
                    activity.linkToActivity(
                        LinkStore.storedLink, it.termId, liveId)
                }
            }, {
                // Only error code -301 leads to a subscription. Its data must be a JSON object
                // holding a termId string, since JSONObject and getString throw otherwise. Other
                // errors end here without clearing the stored link.
                if (it.errCode == -301) {
                    val data = JSONObject(it.data)
                    val termId = data.getString("termId")
                    LinkRepository.subscribe(termId).subscribe(
                        MyObserver({
                            if (activity != null ) {
                                activity.linkToActivity(
                                    LinkStore.storedLink, termId, liveId
                                )
                            }
                        }, {
                            clearStoredLink()
                        })
                    )
                }
            }))
    }

    /**
     * The callback runs either when live info loads or after a successful subscription following
     * error -301. No ids are read from LinkStore, but a failed subscription still clears it.
     */
    fun subscribeLive(termId: String, liveId: String, subscribeCallBack: () -> Unit) {
        LinkRepository.getLiveInfo(liveId).subscribe(
            MyObserver({
                subscribeCallBack()
            }, {
                if (it.errCode == -301) {
                    LinkRepository.subscribe(termId).subscribe(
                        MyObserver({
                            subscribeCallBack()
                        }, {
                            clearStoredLink()
                        })
                    )
                }
            })
        )
    }

    fun openPage(
        activity: Activity?,
        termId: String?,
        liveId: String?,
        courseId: String?,
        lessonId: String?,
    ) {
        // Without an activity or a termId nothing is opened; courseId and lessonId are forwarded
        // as jumpType and jumpUrl.
        if (activity != null && termId != null) {
            TermDetailRouter.navigateToTerm(
                context = activity,
                termId = termId,
                jumpType = courseId,
                jumpUrl = lessonId
            )
        }
    }
}
