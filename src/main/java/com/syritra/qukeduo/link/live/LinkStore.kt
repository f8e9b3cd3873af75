/*
 * Holds one mutable link string that LiveLinkActions reads and clears.
 */
package com.syritra.qukeduo.link.live

/**
 * 跳转链接临时存储
 */
object LinkStore {
    var storedLink = ""
}
