/*
 * A PayQueryCallback whose query does nothing; it is open so subclasses can override it.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.library.starpay.PayMarker
import com.syritra.library.starpay.PayQueryCallback

open class EmptyStarPayListener : PayQueryCallback {

    override fun query(orderId: String?, channel: String?, marker: PayMarker?) {

    }

}
