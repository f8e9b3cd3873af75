/*
 * Holds one global mutable flag named retainPassword, false until set.
 */
package syritra.qukeduo.app.unit.main

var retainPassword: Boolean = false
