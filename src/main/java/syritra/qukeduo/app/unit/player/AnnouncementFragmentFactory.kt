/*
 * Supplies a new AnnouncementFragment instance on every invocation of this factory.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.player.announcement.AnnouncementFragment

object AnnouncementFragmentFactory : () -> AnnouncementFragment {
    override fun invoke() = AnnouncementFragment()
}
