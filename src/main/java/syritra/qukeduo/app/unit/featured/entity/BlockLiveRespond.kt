/*
 * Wraps a single non-null list of LiveToday items in one response.
 */
package syritra.qukeduo.app.unit.featured.entity

data class BlockLiveRespond(val list: List<LiveToday>)
