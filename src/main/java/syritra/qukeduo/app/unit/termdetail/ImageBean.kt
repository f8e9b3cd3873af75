/*
 * Holds an image url with its height and width; Serializable.
 */
package syritra.qukeduo.app.unit.termdetail

import java.io.Serializable

data class ImageBean (
    val url:String,
    val height:Int,
    val width:Int
) : Serializable
