package fleet.compose.theme.graphics

import androidx.compose.ui.graphics.Color

/** [color] with its alpha multiplied by [alpha]. */
fun applyAlpha(color: Color, alpha: Float): Color = color.copy(alpha = color.alpha * alpha)
