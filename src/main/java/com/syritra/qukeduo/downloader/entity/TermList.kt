/*
 * Wraps a list of Term objects in a replaceable property, initially empty.
 */
package com.syritra.qukeduo.downloader.entity

class TermList {
    var terms = listOf<Term>()
}
