/*
 * Text share payload; textContent and targetUrl, which defaults to empty, both decide equality.
 */
package com.syritra.qukeduo.share.content

import com.syritra.qukeduo.core.base.BaseEntity

data class ShareText(val textContent: String?, val targetUrl: String? = ""): BaseEntity
