/*
 * Live-preview entry: a required image and an optional link to open.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class ListActivityEntity(
    val image: String,
    val skipUrl: String?
) : BaseEntity
