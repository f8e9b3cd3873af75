/*
 * Decides what happens when a lesson finishes playing: it asks LessonApi.getNearLesson for the
 * neighbouring lesson, then either opens the next one on its own or shows NextLessonDialog. A
 * helper is obtained per activity through PageLife. onLife keeps the page proxy that every dialog
 * and page jump reads, so nothing is shown while that proxy is null. All requests join one
 * CompositeDisposable and the delayed play runs on one Handler, and both are cleared when onLife
 * reports life 5. Request failures are only logged.
 */
package com.syritra.qukeduo.basebusiness.autonextlesson

import android.app.Activity
import android.os.Handler
import com.syritra.qukeduo.basebusiness.autonextlesson.bean.NearLessonEntity
import com.syritra.qukeduo.basebusiness.autonextlesson.bean.NearLessonInfoEntity
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.basebusiness.module.utils.ValueCallback
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.core.pagelife.PageLife
import com.syritra.qukeduo.core.pagelife.PageLifProxy
import com.syritra.qukeduo.core.pagelife.PageLifeOb
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class NextLessonHelper : PageLifeOb {
    companion object {
        /**
         * Passes this class and the activity to PageLife.with and casts the result; a result of
         * another type throws ClassCastException.
         */
        fun getHelper(activity: Activity): NextLessonHelper {
            return PageLife.with(
                NextLessonHelper::class.java,
                activity) as NextLessonHelper
        }
    }

    private var pageProxy: PageLifProxy? = null

    /**
     * Once this is disposed at life 5, RxJava disposes any request added afterwards right away, so
     * later requests are cut off as soon as they are added.
     */
    private val disposables = CompositeDisposable()

    private val tag = "NextLessonHelper"

    /**
     * It is created with no arguments, so it posts to the looper of the thread that builds the
     * helper.
     */
    private val handler = Handler()

    /**
     * Auto-play only runs when isAutoPlayNext is true and the app is in the foreground.
     * Otherwise the end dialog is shown.
     */
    fun showPlayEndDialog(setting: NextLessonSetting) {

        if (VideoSettingDialog.isAutoPlayNext
            && !ActivityTracker.isInBackground) {
            // The auto path still falls back to the dialog when no next lesson exists; see
            // LessonSubscriber.
            loadNearLesson(setting.termId, setting.lessonId, setting)
        } else {
            Logger.info(tag, "显示播放结束弹框")
            loadNextLessonAndShowDialog(setting)
        }
    }

    private fun loadNextLessonAndShowDialog(setting: NextLessonSetting) {
        val disposable = LessonApi.getNearLesson(setting.termId, setting.lessonId)
            .subscribe(
                Consumer<Optional<NearLessonEntity>> {

                Logger.info(tag, "获取下一节课成功：${it.data?.nextLesson}")
                val nextLessonId = it.data?.nextLesson?.lessonId
                val hasNextLesson = !nextLessonId.isNullOrBlank()

                // The dialog appears even without a next lesson, with its play-next button hidden.
                // When the request fails, no dialog appears at all.
                pageProxy?.let { proxy ->
                        NextLessonDialog(proxy.activity, setting, hasNextLesson).show()
                    }
            },
                Consumer<Throwable> {
                Logger.info(tag, "获取下一节课失败：${it.message}")
            })
        disposables.add(disposable)
    }

    private fun loadNearLesson(currentTermId: String, currentLessonId: String, setting: NextLessonSetting) {
        val disposable = LessonApi.getNearLesson(currentTermId, currentLessonId)
            .subscribe(
                LessonSubscriber(currentTermId, setting),
                Consumer<Throwable> {
                Logger.info(tag, "获取下一节课失败：${it.message}")
            })
        disposables.add(disposable)
    }

    fun playNearLesson(termId: String, lessonId: String, valueChanged: ValueCallback<Int>) {
        val disposable = LessonApi.getNearLesson(termId, lessonId)
            .subscribe(Consumer<Optional<NearLessonEntity>> {

                Logger.info(tag, "获取下一节课成功：${it.data?.nextLesson}")
                // When there is no next lesson the flow ends here silently, so valueChanged is
                // never called.
                val nextLesson = it.data?.nextLesson?:return@Consumer

                dispatchPlayLesson(nextLesson, termId, valueChanged)
            },
            Consumer<Throwable> {
                Logger.info(tag, "获取下一节课失败：${it.message}")
            })
        disposables.add(disposable)
    }

    /**
     * Holds the term and setting of the request that created it, so the delayed play uses those
     * values even if other requests run in the meantime.
     */
    private inner class LessonSubscriber(private val termId: String, private val setting: NextLessonSetting) :
        Consumer<Optional<NearLessonEntity>> {

        override fun accept(t: Optional<NearLessonEntity>) {
            onNextLessonLoaded(t)
        }

        @Suppress("NestedLambdaShadowedImplicitParameter", "NestedLambdaShadowedImplicitParameter")
        private fun onNextLessonLoaded(nearLesson: Optional<NearLessonEntity>) {
            Logger.info(tag, "获取下一节课成功：${nearLesson.data?.nextLesson}")
            val nextLessonId = nearLesson.data?.nextLesson?.lessonId
            val hasNextLesson = !nextLessonId.isNullOrBlank()
            if (hasNextLesson) {
                nearLesson.data?.nextLesson?.run {
                    ToastUtil.show("即将播放下一节")
                    // The toast shows first and the lesson opens 800 ms later, unless the handler
                    // is cleared before then.
                    handler.postDelayed(PlayNextRunnable(this), 800L)
                }
            } else {
                pageProxy?.let { proxy ->
                    NextLessonDialog(proxy.activity, setting, hasNextLesson).show()
                }
            }
        }

        private inner class PlayNextRunnable(private val entity: NearLessonInfoEntity) : Runnable {
            override fun run() {
                // Auto-play passes setting.startProgress, whereas playNearLesson relies on the
                // default of 1f.
                dispatchPlayLesson(entity,
                    termId,
                    object : ValueCallback<Int> {
                        override
                        fun accept(value: Int) {
                            setting.onResult(value)
                        }
                    }, setting.startProgress)
            }
        }
    }

    private fun dispatchPlayLesson(
        entity: NearLessonInfoEntity,
        currentTermId: String,
        callback: ValueCallback<Int>,
        startProgress:Float = 1f) {
        // Without a page proxy there is no activity to route from, so the jump is dropped and
        // callback is never called.
        val proxy = pageProxy ?: return
        val lessonId = entity.lessonId
        if (lessonId.isNullOrBlank()) return
        // Live-type lessons go to openLive, with startProgress passed as vodSpeed. All other types
        // go to playLessonByStatus with the current term.
        if (LessonUtils.isLiveType(entity.type)) {
            Logger.info(tag, "跳转回放页面")
            PlayerPageRouter.get(proxy.activity)
                .openLive(entity.lessonId, vodSpeed = startProgress) { value ->
                    Logger.info(tag, "跳转结果：$value")
                    callback.accept(value)
                }
        } else  {
            Logger.info(tag, "跳转点播页面")
            PlayerPageRouter.get(proxy.activity)
                .playLessonByStatus(entity.lessonId, currentTermId, true, startProgress) {
                        value ->
                    Logger.info(tag, "跳转结果：$value")
                    callback.accept(value)
                }
        }
    }

    override fun onLife(life: Int, proxy: PageLifProxy?) {
        // The proxy is stored on every lifecycle call, including null, so later UI steps see the
        // latest proxy.
        pageProxy = proxy
        if (life == 5) {
            disposables.dispose()
            handler.removeCallbacksAndMessages(null)
        }
    }


}
