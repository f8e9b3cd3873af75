/*
 * Binds each subscription row by casting the holder's view to MyClassItem and handing it the
 * Subscribe data.
 */
package syritra.qukeduo.app.unit.myclass

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder

object MyClassItemBinder : SuperAdapter.ItemBinder<Subscribe> {
    override fun onItemBindData(holder: SuperViewHolder, position: Int, viewType: Int, data: Subscribe) {
        (holder.itemView as MyClassItem).bindData(data)
    }
}
