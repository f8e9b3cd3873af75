/*
 * Carries a word count beside a nullable list of lesson words.
 */
package syritra.qukeduo.app.unit.player.voddetail.respond

data class LessonWordsRespond(
    val wordListSize: Int,//以下列表大小
    val wordList: List<LessonWordEntiry>?
)
