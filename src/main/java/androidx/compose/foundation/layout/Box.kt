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
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext

/** The receiver of a Box's content: the content's own context. */
interface BoxScope : ElnoviaContext

private class BoxScopeImpl(ctx: ElnoviaContext) : BoxScope, ElnoviaContext by ctx

/**
 * Stacks what [content] emits, each child aligned by [contentAlignment]. The Box is as large as its
 * largest child, at least the minimum constraints. Children are measured without the minimum
 * constraints unless [propagateMinConstraints].
 */
@Composable
fun ElnoviaContext.Box(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  propagateMinConstraints: Boolean = false,
  content: BoxScope.() -> Unit = {},
) {
  Layout({ BoxScopeImpl(this).content() }, modifier, BoxMeasurePolicy(contentAlignment, propagateMinConstraints))
}

private class BoxMeasurePolicy(
  private val alignment: Alignment,
  private val propagateMinConstraints: Boolean,
) : MeasurePolicy {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    val childConstraints = if (propagateMinConstraints) constraints else constraints.copy(minWidth = 0, minHeight = 0)
    val placeables = measurables.map { it.measure(childConstraints) }
    val width = maxOf(constraints.minWidth, placeables.maxOfOrNull { it.width } ?: 0)
    val height = maxOf(constraints.minHeight, placeables.maxOfOrNull { it.height } ?: 0)
    return layout(width, height) {
      placeables.forEach {
        val offset = alignment.align(IntSize(it.width, it.height), IntSize(width, height), layoutDirection)
        it.place(offset.x, offset.y)
      }
    }
  }
}
