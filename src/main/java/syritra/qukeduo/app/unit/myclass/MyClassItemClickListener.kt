/*
 * Supplies the item click listener that the class list adapter registers; an item click runs no
 * code here.
 */
package syritra.qukeduo.app.unit.myclass

import android.view.View
import syritra.qukeduo.app.adapter.SuperAdapter

object MyClassItemClickListener : SuperAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int, viewType: Int) {

    }
}
