// Stand-in for LitePal (not served by the registry): the Kotlin forms that take the model class
// as a type argument.
package org.litepal.extension

import org.litepal.FluentQuery
import org.litepal.LitePal

inline fun <reified T> FluentQuery.find(): List<T> = find(T::class.java)

inline fun <reified T> LitePal.findAll(vararg ids: Long): List<T> = findAll(T::class.java, *ids)
