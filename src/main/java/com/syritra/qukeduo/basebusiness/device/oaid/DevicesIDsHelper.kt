package com.syritra.qukeduo.basebusiness.device.oaid

import android.content.Context

/**
 * Looks up the device's OAID for the listener. This build carries no OAID provider (the vendor
 * SDK is not served), so the lookup ends at once with an empty id.
 */
class DevicesIDsHelper(private val listener: IdsListener) {

    interface IdsListener {
        fun OnIdsAvalid(ids: String)
    }

    fun getOaid(context: Context?) {
        listener.OnIdsAvalid("")
    }
}
