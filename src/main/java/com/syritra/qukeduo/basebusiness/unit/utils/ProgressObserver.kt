/*
 * Subscribes to a progress upload and, once the request completes, sends a LessonEvent with the
 * target id (empty when null), the current progress and the maximum progress.
 */
package com.syritra.qukeduo.basebusiness.unit.utils

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.base.LessonEvent
import com.syritra.qukeduo.network.client.MyObserver

class ProgressObserver constructor(
        private var targetId: String?,
        private val learnProgress: Int,
        private val maxProgress: Int
): MyObserver<UtilsNamespace>() {

    override fun onComplete() {
        super.onComplete()
        LessonEvent(targetId?: "", learnProgress, maxProgress).send()
    }
}
