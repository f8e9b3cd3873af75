// Stand-in for LitePal (not served by the registry): marks a model field as a unique column, or
// as no column at all.
package org.litepal.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(val unique: Boolean = false, val ignore: Boolean = false)
