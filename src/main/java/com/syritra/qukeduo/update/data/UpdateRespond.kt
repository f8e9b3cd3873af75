/*
 * Server reply about the newest app version, with download URL, force and recommend flags and
 * explanation text, stored and cached as a serializable entity.
 */
package com.syritra.qukeduo.update.data

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * The version code keys this response's cached reminder state.
 */
data class UpdateRespond(
        val downloadUrl: String,
        val forceUpdate: Boolean,
        val latestVersion: String,
        val usePassword: Boolean?,

        val latestVersionCode: Int,
        val recommendUpdate: Boolean,
        val reviewing: Boolean,
        val updateExplain: String,
        var neverRemindVisible: Boolean
) : BaseEntity, Serializable
