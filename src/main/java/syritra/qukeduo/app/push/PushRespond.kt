/*
 * Holds the JSON payload carried in a push notification's extras.
 */
package syritra.qukeduo.app.push

import com.syritra.qukeduo.core.base.BaseEntity

data class PushRespond(
    val messageId: String,
    val url: String?
) : BaseEntity
