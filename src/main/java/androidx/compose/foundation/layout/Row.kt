package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout

/** The receiver of a Row's content: the content's own context, plus the row child modifiers. */
interface RowScope : ElnoviaContext {
  /** Aligns this child vertically in the row, instead of the row's vertical alignment. */
  fun Modifier.align(alignment: Alignment.Vertical): Modifier = this then RowAlignModifier(alignment)
}

private class RowScopeImpl(ctx: ElnoviaContext) : RowScope, ElnoviaContext by ctx

/** Parent data of a row child. */
private class RowChildData(val alignment: Alignment.Vertical)

/** Marks the builder the content emits with its alignment. */
private class RowAlignModifier(private val alignment: Alignment.Vertical) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    val inner = collectLayoutBuilder(content)
    emitLayout(LayoutBuilder(inner.id, inner.stack, RowChildData(alignment), inner.measure))
  }
}

/**
 * Lays what [content] emits out left to right, spaced by [horizontalArrangement] and aligned
 * vertically by [verticalAlignment]. Each child gets the width the earlier ones left.
 */
@Composable
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: RowScope.() -> Unit,
) {
  Layout({ RowScopeImpl(this).content() }, modifier, RowMeasurePolicy(horizontalArrangement, verticalAlignment))
}

private class RowMeasurePolicy(
  private val arrangement: Arrangement.Horizontal,
  private val verticalAlignment: Alignment.Vertical,
) : MeasurePolicy {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    val spacing = arrangement.spacing.roundToPx()
    var used = 0
    val placeables = measurables.mapIndexed { i, m ->
      if (i > 0) used += spacing
      val maxWidth = if (constraints.hasBoundedWidth) (constraints.maxWidth - used).coerceAtLeast(0) else Constraints.Infinity
      m.measure(Constraints(0, maxWidth, 0, constraints.maxHeight)).also { used += it.width }
    }
    val width = used.coerceIn(constraints.minWidth, constraints.maxWidth)
    val height = (placeables.maxOfOrNull { it.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
    val positions = IntArray(placeables.size)
    with(arrangement) { arrange(width, IntArray(placeables.size) { placeables[it].width }, layoutDirection, positions) }
    return layout(width, height) {
      placeables.forEachIndexed { i, p ->
        val alignment = (measurables[i].parentData as? RowChildData)?.alignment ?: verticalAlignment
        p.place(positions[i], alignment.align(p.height, height))
      }
    }
  }
}
