/*
 * Contract for any object that can hand out a single View.
 */
package app.view

import android.view.View

interface ViewProvider {
    fun getView(): View
}
