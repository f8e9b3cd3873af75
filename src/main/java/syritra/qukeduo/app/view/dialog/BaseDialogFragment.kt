/*
 * Base dialog fragment that builds its view from a stored Anko builder and tracks visibility in
 * the shown flag. Subclasses call generateView before the view is created. onCreateView then runs
 * that builder inside a root frame, and onViewCreated calls start and then initListeners, in that
 * order. showDialog and addDialog set shown so repeat calls are skipped, and onDismiss clears it
 * and runs dismissCallback.
 */
package syritra.qukeduo.app.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.jetbrains.anko.UI
import org.jetbrains.anko.frameLayout

@Suppress("LeakingThis")
open class BaseDialogFragment : DialogFragment() {

    /**
     * Must be set through generateView before onCreateView runs, or reading this lateinit throws.
     */
    protected lateinit var viewGenerator: ViewManager.() -> Unit
    var dismissCallback: () -> Unit = {}
    var shown = false

    init {
        // Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    fun generateView(generator: ViewManager.() -> Unit) {
        viewGenerator = generator
    }

    open fun initListeners() {
    }

    open fun start() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        requireActivity().UI {
            frameLayout {
                contentDescription = "RootLayout"
                viewGenerator.invoke(this)
            }
        }.view

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared here so that a dismissal by back press or outside touch also allows the dialog
        // to be shown again.
        shown = false
        dismissCallback.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        start()
        initListeners()
    }

    /**
     * Unlike showDialog, this adds the fragment through a transaction committed with state loss
     * allowed, so it can run after state has been saved.
     */
    fun addDialog(manager: FragmentManager?) {
        if (manager == null) return
        if (!shown) {
            shown = true
            val fst = manager?.beginTransaction()
            fst?.add(this, javaClass.simpleName)
            fst?.commitAllowingStateLoss()
        }
    }

    fun showDialog(manager: FragmentManager?) {
        if (manager == null) return
        if (!shown) {
            shown = true
            show(manager, javaClass.simpleName)
        }
    }

    fun dismissDialog() {
        if (shown) {
            shown = false
            dismiss()
        }
    }
}
