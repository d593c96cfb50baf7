/*
 * Holds the styling for a text range: colours, opacity, layer, font modifier, decoration and
 * flags. Every field has a default, so callers set only what differs.
 */
package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color

data class TextAttributes(
    val foregroundColor: Color? = null,
    val backgroundColor: Color? = null,
    val opacity: Float? = null,
    val statusColor: Color? = null,
    val layer: Int = 1,
    val fontModifier: FontModifier? = null,
    val fullLine: Boolean = false,
    val showEmptyIntervals: Boolean = false,
    val decoration: ElnoviaTextDecoration? = null,
    val borderColor: Color? = null,
    val rounded: Boolean = false,
)
