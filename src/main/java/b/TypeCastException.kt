package b

/** Thrown when a cast operation fails because the types are incompatible. */
public open class TypeCastException : ClassCastException {
    /**
     * Constructs an instance of [TypeCastException] with the specified detail message.
     */
    public constructor(message: String?) : super(message)

    /**
     * Constructs an instance of [TypeCastException] without a detail message.
     */
    public constructor() : super()
}
