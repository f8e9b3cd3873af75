/*
 * Holds the outcome of a web callback: source method, status code, message and result text.
 */
package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.core.base.BaseEntity

data class CallbackJSResult(val fromMethod: String,
                            val code: Int,
                            val msg: String,
                            val result: String): BaseEntity
