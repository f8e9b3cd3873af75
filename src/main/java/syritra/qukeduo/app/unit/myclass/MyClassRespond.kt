/*
 * Holds the response body for one page of subscriptions as a mutable list of Subscribe entries.
 */
package syritra.qukeduo.app.unit.myclass

data class MyClassRespond(
        val list: MutableList<Subscribe>
)
