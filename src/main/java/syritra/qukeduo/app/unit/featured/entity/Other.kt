/*
 * Named group of Payment entries, usable wherever a BaseCardBean is expected.
 */
package syritra.qukeduo.app.unit.featured.entity

import syritra.qukeduo.app.unit.featured.block.BaseCardBean

data class Other(
        val id: Int,
        val list: List<Payment>,
        val name: String
) : BaseCardBean()
