/*
 * Device brands, each with a lowercase string key; UnKnown holds unknown.
 */
package com.syritra.qukeduo.network.base.enums

enum class PhoneBrand(val type: String) {
    HuaWei("huawei"), MeiZu("meizu"), XiaoMi("xiaomi"), Oppo("oppo"), Vivo("vivo"), Samsung("samsung"), UnKnown("unknown")
}
