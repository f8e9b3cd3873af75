/*
 * Tab kinds with integer codes 0 to 2, and -1 for Unknown.
 */
package com.syritra.qukeduo.network.base.enums

enum class TabType(val type: Int) {
    Home(0), MyClass(1), Personal(2), Unknown(-1)
}
