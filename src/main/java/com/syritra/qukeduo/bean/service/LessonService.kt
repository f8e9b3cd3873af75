package com.syritra.qukeduo.bean.service

import com.syritra.qukeduo.basebusiness.autonextlesson.bean.NearLessonEntity
import com.syritra.qukeduo.basebusiness.joinwxgroup.QrRespond
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.VodAuthRespond
import com.syritra.qukeduo.bean.VodSnapshotRespond
import com.syritra.qukeduo.bean.VodUrlRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.response.Response

import h.c.c_2
import h.c.e_2
import h.c.f_2
import h.c.o
import h.c.t

import io.a.l

/**
 * Kotlin parameter names do not always match the keys sent: getTermInfo sends courseId as
 * "termId", and getLessonLink and updateLearnProgress send messageId as "lessonId". Rename the key
 * strings, not the parameters, to change the wire format. Live and vod calls share VodAuthRespond,
 * VodUrlRespond and VodSnapshotRespond, so changing one of those types affects both. getQr is the
 * only call that takes a nullable termId. Every result comes wrapped in Response.
 */
interface LessonService {
    /**
     * 获取学期信息
     */
    @f_2(a = "/term/getTermInfo")
    fun getTermInfo(@t(a = "termId") courseId: String)
            : l<Response<TermInfoRespond>>

    /**
     * 获取课时信息
     */
    @f_2(a = "/lesson/getLessonInfo")
    fun getLessonLink(@t(a = "lessonId") messageId: String
                      , @t(a = "termId") termId: String)
            : l<Response<VideoRespond>>

    /**
     * 更新学习进度
     */
    @e_2
    @o(a = "/learn/updateLearnProgress")
    fun updateLearnProgress(@c_2(a = "lessonId") messageId: String,
                            @c_2(a = "type") type: Int,
                            @c_2(a = "learnProgress") learnProgress: Int,
                            @c_2(a = "maxLearnProgress") maxLearnProgress: Int
    ): l<Response<UtilsNamespace>>

    /**
     * 获取vod播放token
     */
    @f_2(a = "/lesson/getPlayAuth")
    fun getVodAuth(@t(a = "lessonId") lessonId: String): l<Response<VodAuthRespond>>

    /**
     * 获取vod播放url
     */
    @f_2(a = "/lesson/getLessonVideoUrl")
    fun getVodUrl(@t(a = "lessonId") lessonId: String): l<Response<VodUrlRespond>>

    /**
     * 获取vod快照图
     */
    @f_2(a = "/lesson/getSnapshot")
    fun getVideoSnapshot(@t(a = "lessonId") lessonId: String): l<Response<VodSnapshotRespond>>

    /**
     * 直播token
     */
    @f_2(a = "/live/getPlayAuth")
    fun getLiveAuth(@t(a = "liveId") liveId: String): l<Response<VodAuthRespond>>

    /**
     * 直播播放地址
     */
    @f_2(a = "/live/getLiveVideoUrl")
    fun getLiveUrl(@t(a = "liveId") liveId: String): l<Response<VodUrlRespond>>

    /**
     * 直播封面
     */
    @f_2(a = "/live/getSnapshot")
    fun getLiveSnapshot(@t(a = "liveId") liveId: String): l<Response<VodSnapshotRespond>>

    /**
     * 直播——获取Token
     */
    @f_2(a = "/live/getInfo")
    fun getLiveToken(@t(a = "liveId") liveId: String, @t(a = "fromShare") fromShare: Int)
            : l<Response<LiveRespond>>

    /**
     * 获取相邻的课时
     */
    @f_2(a = "/term/getAdjacentLesson")
    fun getNearLesson(@t(a = "termId") termId: String,
                      @t(a = "lessonId") currentLessonId: String)
            : l<Response<NearLessonEntity>>

    /**
     * 获取二维码
     */
    @f_2(a = "/qkdClass/getWechatGroupInfo")
    fun getQr(@t(a = "termId") termId: String?)
            : l<Response<QrRespond>>
}
