package com.syritra.qukeduo.network.base

/**
 * Asks, over the event bus, that what shows the download list be synced with the saved rows.
 */
class DownloadSyncRequest : EventSubscriber() {
    fun execute() = send()
}
