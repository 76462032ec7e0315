package b.a

/**
 * The open base that ArrayBase extends; it adds no members.
 */
open class ArrayBaseParent
