/*
 * Declares an open internal subclass that adds no members of its own.
 */
package d.l

internal open class p : o()
