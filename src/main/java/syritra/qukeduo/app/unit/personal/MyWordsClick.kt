/*
 * Opens the my words page by passing requireContext to FlutterRouter.routeToMyWords; unlike the
 * other handlers here, it records no analytics event.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.flutter.route.FlutterRouter
import org.jetbrains.anko._FrameLayout

class MyWordsClick(val ui: _FrameLayout, val context: Context,
                   val personalLayout: PersonalLayout,
                   val requireContext: Context) : Function1<View, Unit> {
    override fun invoke(it: View) {
        FlutterRouter.instance.routeToMyWords(requireContext)
    }
}
