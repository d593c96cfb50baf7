package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Line widths of borders, separators and focus rings. */
object Thickness {
  val thin: Dp = 1.dp
  val regular: Dp = 2.dp
}
