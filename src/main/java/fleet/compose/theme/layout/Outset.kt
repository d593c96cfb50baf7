package fleet.compose.theme.layout

import androidx.compose.foundation.layout.LayoutModifier
import androidx.compose.foundation.layout.ModifiedLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset

/**
 * The opposite of padding: the content may be larger by [horizontal] and [vertical] on each side, and
 * takes that much less room in its parent; what it draws there overlaps the neighbours.
 */
fun Modifier.outset(horizontal: Dp, vertical: Dp): Modifier = this then LayoutModifier("outset") { constraints, measureContent ->
  val horizontalPx = horizontal.roundToPx()
  val verticalPx = vertical.roundToPx()
  val content = measureContent(constraints.offset(2 * horizontalPx, 2 * verticalPx))
  ModifiedLayout(
    constraints.constrainWidth((content.width - 2 * horizontalPx).coerceAtLeast(0)),
    constraints.constrainHeight((content.height - 2 * verticalPx).coerceAtLeast(0)),
    content,
    IntOffset(-horizontalPx, -verticalPx),
  )
}
