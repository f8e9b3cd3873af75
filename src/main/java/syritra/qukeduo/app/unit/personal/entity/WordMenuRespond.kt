/*
 * Body of the /word/myWord reply, read by PersonalRepo.getWordMenuVisible.
 */
package syritra.qukeduo.app.unit.personal.entity

data class WordMenuRespond(val word: Boolean)
