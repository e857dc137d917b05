package le

/** A text shown in the style of its kind. */
interface TextStyle {
    fun setStyle(kind: TextStyleKind)

    /**
     * The order counts: stylers pick by ordinal, 0 and 1 plain, 2 the error style; PRIMARY_DARK, a dark accent;
     * SUCCESS, something reached.
     */
    enum class TextStyleKind { StaticLabel, InProgress, NoValue, PRIMARY_DARK, SUCCESS }
}
