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
  val h = horizontal.roundToPx()
  val v = vertical.roundToPx()
  val content = measureContent(constraints.offset(2 * h, 2 * v))
  ModifiedLayout(
    constraints.constrainWidth((content.width - 2 * h).coerceAtLeast(0)),
    constraints.constrainHeight((content.height - 2 * v).coerceAtLeast(0)),
    content,
    IntOffset(-h, -v),
  )
}
