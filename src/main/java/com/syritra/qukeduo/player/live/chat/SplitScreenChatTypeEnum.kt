package com.syritra.qukeduo.player.live.chat

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * 分屏聊天
 */
enum class SplitScreenChatTypeEnum: BaseEntity {
    /**　系统消息 */
    Notice,
    /** 老师发言 */
    Teacher,
    /** 助教发言 */
    Assistant,
    /** 学生发言 */
    Student,
    /** 被禁言 */
    Forbidden,
    /** 被解除禁言 */
    Allowed
}
