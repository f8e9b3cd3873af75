/*
 * Share title and link sent by the web page for the share button.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.qukeduo.core.base.BaseEntity

data class Share(
    val shareTitle: String?,
    val shareUrl: String?
) :BaseEntity
