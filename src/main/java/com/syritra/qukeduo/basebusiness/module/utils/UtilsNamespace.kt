/*
 * An empty class with no members, state or behavior.
 */
package com.syritra.qukeduo.basebusiness.module.utils

class UtilsNamespace
