package syritra.qukeduo.app.unit.player.announcement

/**
 * Pairs a numeric response code with an optional, nullable Data payload.
 */
data class AnnouncementRespond(val code: Int, val data: Data?)
