/*
 * States of a home class item; isVod is true only for BeforeVod and VodIng.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class HomeClassStatus :BaseEntity{
    BeforeVod, VodIng,
    BeforeLive, Living, AfterLive,
    LiveBack, VodBack;

    fun isVod() = (this == BeforeVod || this == VodIng)
}
