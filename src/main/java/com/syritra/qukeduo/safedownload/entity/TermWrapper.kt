/*
 * Holder for a list of Term, empty by default, so many terms can pass as one object.
 */
package com.syritra.qukeduo.safedownload.entity

class TermWrapper {
    var terms: List<Term> = emptyList()
}
