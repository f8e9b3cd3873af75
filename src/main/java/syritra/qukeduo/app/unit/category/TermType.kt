/*
 * The three term kinds: All, Free and Payment.
 */
package syritra.qukeduo.app.unit.category

enum class TermType {All,Free,Payment}
