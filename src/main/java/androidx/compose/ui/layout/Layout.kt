/*
 * Lets a measure policy lay out composed children. The layouts emitted by content are collected as
 * builders, and each is offered as a Measurable. Measuring one runs that child's layout, and
 * placing it records the result with its position and z-index. The recorded placements become the
 * realized children of the single layout this function emits, so a child must be measured before
 * it can be placed.
 */
package androidx.compose.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ui.applyModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.ElnoviaMeasureScope
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.collectLayoutBuilders
import elnovia.ui.core.emitLayout
import elnovia.ui.core.layoutEmissionStack
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeChildren

/**
 * A layout whose [measurePolicy] measures and places what [content] emits: one [Measurable] per
 * emitted layout, in emission order.
 */
@Composable
fun ElnoviaContext.Layout(content: ElnoviaContext.() -> Unit, modifier: Modifier = Modifier, measurePolicy: MeasurePolicy) {
  val debugLocation = DebugLocation(measurePolicy)
  applyModifier(modifier, debugLocation) {
    val stack = layoutEmissionStack.child(debugLocation, "Layout")
    val children = collectLayoutBuilders(stack, content)
    val id = ID()
    val scope = ElnoviaMeasureScope(LocalDensity.current, LocalLayoutDirection.current)
    // The lambda runs at layout time with the parent's constraints. It creates a new placed list
    // on each run, so placements from one pass don't carry into the next.
    emitLayout(LayoutBuilder(id, stack) { constraints ->
      val placed = ArrayList<PlacedChild>(children.size)
      val measurables = children.map { ChildMeasurable(this, it, placed) }
      val result = with(measurePolicy) { scope.measure(measurables, constraints) }
      // placeChildren fills placed through ThunkPlaceable.placeAt. A child that is measured but
      // never placed is left out of the realized tree.
      result.placeChildren()
      // The size the policy reports is clamped to the constraints, so width 300 under a maximum of
      // 200 becomes 200.
      val width = constraints.constrainWidth(result.width)
      val height = constraints.constrainHeight(result.height)
      // sortedBy is stable, so children with equal zIndex keep their placement order. A child with
      // zIndex 1 comes after all zIndex 0 children.
      val ordered = placed.sortedBy { it.zIndex }.map { it.thunk to it.position }
      LayoutThunk(id, width, height, constraints, realizeChildren(id, width, height, ordered))
    })
  }
}

private class PlacedChild(val thunk: LayoutThunk, val position: IntOffset, val zIndex: Float)

private class ChildMeasurable(
  private val ctx: ElnoviaContext,
  private val builder: LayoutBuilder,
  private val placed: MutableList<PlacedChild>,
) : Measurable {
  override val parentData: Any? get() = builder.parentData

  /**
   * Each measure call lays out the child's builder again with the given constraints.
   */
  override fun measure(constraints: Constraints): Placeable = ThunkPlaceable(ctx.performLayout(builder, constraints), placed)
}

private class ThunkPlaceable(private val thunk: LayoutThunk, private val placed: MutableList<PlacedChild>) : Placeable() {
  override val width: Int get() = thunk.width
  override val height: Int get() = thunk.height

  /**
   * Placing the same placeable twice adds two entries.
   */
  override fun placeAt(position: IntOffset, zIndex: Float) {
    placed.add(PlacedChild(thunk, position, zIndex))
  }
}
