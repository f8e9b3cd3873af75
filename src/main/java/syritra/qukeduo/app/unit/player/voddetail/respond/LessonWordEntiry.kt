package syritra.qukeduo.app.unit.player.voddetail.respond

/**
 * exampleSentenceList may be null, meaning this word has no example sentences.
 */
data class LessonWordEntiry(
    val id: String,//单词表的ID
    val word: String,//单词
    val phonetic: String,//音标
    val image: String,//单词图片
    val definition: String,//中文释义
    val audio: String,//单词发音
    val exampleSentenceList: List<SentenceEntity>?
)
