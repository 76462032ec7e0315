package b

/**
 * The type with only one value: the Unit object.
 */
public object Unit {
    /**
     * Returns the fixed text "kotlin.Unit" rather than a name derived from this package.
     */
    override fun toString() = "kotlin.Unit"
}
