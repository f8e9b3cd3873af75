/*
 * Abstract factory whose subclasses create a View for a given Context.
 */
package com.syritra.qukeduo.basebusiness.module

import android.content.Context
import android.view.View

abstract class ViewCreator {
    abstract fun createView(context: Context): View
}
