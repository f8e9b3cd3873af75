/*
 * Supplies a callback that takes a Boolean and does nothing.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

internal inline fun DownloadingPage.EmptyBooleanAction() = { it: Boolean ->

}
