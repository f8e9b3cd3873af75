/*
 * Scales gallery pages vertically by their distance from the centre; alpha and width stay at 1.
 * Pages beyond one page width use scaleY 0.88125, and pages in between grow linearly: transform
 * 0.5 gives factor 0.5 and scaleY 0.94.
 */
package unnamed

import android.view.View
import androidx.annotation.Keep
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

@Keep
class GalleryPageTransform : ViewPager.PageTransformer {
    override fun transformPage(view: View, transform: Float) {
        when {
            transform < -1 -> {
                view.run {
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 0.88125F
                }
            }

            transform <= 1 -> {
                var factorAlpha = 1 - abs(transform)
                var factorScale = 1 - abs(transform)

                view.run {
                    scaleX = 0.0f * factorScale + 1.0F
                    // At factor 1 (centred page) this gives about 1.0; at factor 0 it gives
                    // 0.88125.
                    scaleY = 0.118749976f * factorScale + 0.88125F
                    alpha = 0.0F * factorAlpha + 1F
                }
            }

            else -> {
                view.run {
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 0.88125F
                }
            }
        }
    }

}
