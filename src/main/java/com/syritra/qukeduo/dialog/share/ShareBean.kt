/*
 * Holds one share option's icon, display name and share handler type.
 */
package com.syritra.qukeduo.dialog.share

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.share.ShareHandler

data class ShareBean(val icon: Int, val name: String, val type: ShareHandler.ShareType) : BaseEntity
