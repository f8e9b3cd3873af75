/*
 * Holds one example sentence, its Chinese translation and its audio.
 */
package syritra.qukeduo.app.unit.player.voddetail.respond

data class SentenceEntity(
    var exampleSentence: String,//例句
    var cnExampleSentence: String,//例句中文翻译
    var exampleSentenceAudio: String//例句发音

)
