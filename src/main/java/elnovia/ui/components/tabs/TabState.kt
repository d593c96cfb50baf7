package elnovia.ui.components.tabs

import androidx.compose.ui.graphics.Color

/** The state a tab is drawn in. */
enum class TabState { Default, Hovered, Selected }

/** The colours of a tab in one state. */
data class TabStateColors(val text: Color)
