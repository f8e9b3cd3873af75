/*
 * Sealed root for player setup data, extended here by CcInitBean and HTInitBean.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

sealed class InitBean
