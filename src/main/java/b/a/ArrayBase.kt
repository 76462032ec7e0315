/*
 * Declares an open internal subclass of ArrayBaseParent that adds no members.
 */
package b.a

internal open class ArrayBase : ArrayBaseParent()
