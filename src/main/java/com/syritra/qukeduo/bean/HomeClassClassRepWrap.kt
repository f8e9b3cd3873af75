/*
 * Page of home class items paired with a count.
 */
package com.syritra.qukeduo.bean

class HomeClassClassRepWrap (
    val count: Int, val list: List<HomeClassClassRespond>
)
