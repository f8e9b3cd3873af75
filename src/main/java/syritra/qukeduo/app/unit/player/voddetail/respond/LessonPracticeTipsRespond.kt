/*
 * Pairs the choice, dialogue and read-along practices' open status (0 not open, 1 open) with their
 * question counts.
 */
package syritra.qukeduo.app.unit.player.voddetail.respond

data class LessonPracticeTipsRespond(
    val choicePracticeStatus: Int,//选择题练习状态，0-未开放，1-已开放
    val choiceQuestionSize: Int,
    val dialoguePracticeStatus: Int,//情景对话练习状态，0-未开放，1-已开放
    val dialogueQuestionSize: Int,
    val readPracticeStatus: Int,//跟读练习状态，，0-未开放，1-已开放
    val readQuestionSize: Int
)
