/*
 * Empty open base type extended by card beans such as Other.
 */
package com.syritra.qukeduo.bean.featured

open class BaseCardBean
