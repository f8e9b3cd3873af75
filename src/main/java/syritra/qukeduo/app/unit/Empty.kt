/*
 * Declares a class with no members, properties or behaviour.
 */
package syritra.qukeduo.app.unit

class Empty
