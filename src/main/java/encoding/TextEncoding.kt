package encoding

/**
 * Character sets the app declares for text it hands on; [name] is the charset's name.
 */
class TextEncoding private constructor(val name: String) {
    /**
     * The private constructor limits instances to the ones declared here.
     */
    companion object {
        /** The encoding of the pages the app shows. */
        val PAGE = TextEncoding(Charsets.UTF_8.name())
    }
}
