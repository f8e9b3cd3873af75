/*
 * Carries an example sentence, its cnExampleSentence text and an audio string as a mutable
 * BaseEntity.
 */
package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class SentenceEntity (
        var exampleSentence: String,
        var cnExampleSentence: String,
        var exampleSentenceAudio: String): BaseEntity
