/**
 * Holds the color's name and hex value.
 */
class ColorInfo(val name: String, private val hex: String) {
    /**
     * Writes one Android color resource element, with name and hex inserted as given.
     */
    override fun toString(): String = "<color name=\"$name\">$hex</color>"
}
