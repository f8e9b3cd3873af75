/*
 * Hosts a single PublicFragment: on start it reads the list type from the launching intent, titles
 * the bar from that type, builds a PublicPresenter with the fragment and adds the fragment to the
 * activity.
 */
package syritra.qukeduo.app.unit.publiclive

import syritra.qukeduo.app.base.BaseActivity

class PublicActivity : BaseActivity() {

    init {
        // no events are handled by this screen
        eventHandler { }
    }

    // fragment
    private val fragment by lazy { PublicFragment() }

    private fun addFragment() {
        // A missing extra, or one that is not a PublicType, leaves type null, which gives an empty
        // title.
        fragment.type = intent?.getSerializableExtra("key_public_live_type") as? PublicType

        //  title
        val title = when (fragment.type) {
            PublicType.LiveToday -> {
                PublicType.LiveToday.title
            }
            PublicType.Public -> {
                PublicType.Public.title
            }
            else -> {
                ""
            }
        }

        titleBar.titleText = title

        PublicPresenter(fragment)

        addFragmentToActivity(fragment)
    }

    override fun start() {
        super.start()

        addFragment()
    }
}
