/*
 * Wrapper holding a single AdTerm, the payload of an ad-term reply.
 */
package syritra.qukeduo.app.unit.player

data class ADTermRespond(val adTerm: AdTerm)
