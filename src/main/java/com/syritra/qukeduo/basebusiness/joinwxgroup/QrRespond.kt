/*
 * Holds the QR image, name and type; the type selects which dialog appears.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import com.syritra.qukeduo.core.base.BaseEntity

data class QrRespond(val wechatImage: String?, val wechatName: String?, val type: String?) : BaseEntity
