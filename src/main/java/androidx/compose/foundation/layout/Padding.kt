/*
 * Adds space around content: the content is measured with the padding taken off the constraints,
 * the node adds it back, and the content is placed at the start and top insets.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

/** Space around the content: the content is measured smaller and placed at ([start], [top]). */
fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
  this then LayoutModifier("padding") { constraints, measureContent ->
    val left = start.roundToPx()
    val up = top.roundToPx()
    val horizontal = left + end.roundToPx()
    val vertical = up + bottom.roundToPx()
    // With 8 px on each side and a maximum width of 100, the content is measured with at most 84
    // px. A content width of 84 gives a node width of 100, and the content is placed at (8, 8).
    val content = measureContent(constraints.offset(-horizontal, -vertical))
    // The padded size is kept within the incoming constraints.
    ModifiedLayout(
      constraints.constrainWidth(content.width + horizontal),
      constraints.constrainHeight(content.height + vertical),
      content,
      IntOffset(left, up),
    )
  }

/**
 * The horizontal value goes to both start and end, and the vertical value to both top and bottom.
 */
fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier = padding(horizontal, vertical, horizontal, vertical)

/**
 * Applies the same padding on all four sides.
 */
fun Modifier.padding(all: Dp): Modifier = padding(all, all, all, all)
