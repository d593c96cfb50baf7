package androidx.compose.foundation.layout

import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeChildren

/** A measured modified layout: its own size, the measured content and where the content goes. */
internal class ModifiedLayout(val width: Int, val height: Int, val content: LayoutThunk, val offset: IntOffset)

/**
 * A modifier that wraps the layout its content emits in a node of its own: [measure] gets the incoming
 * constraints and a function measuring the content.
 */
internal class LayoutModifier(
  private val name: String,
  private val measure: Density.(constraints: Constraints, measureContent: (Constraints) -> LayoutThunk) -> ModifiedLayout,
) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    val inner = collectLayoutBuilder(content)
    val id = ID()
    val density = LocalDensity.current
    emitLayout(LayoutBuilder(id, inner.stack.child(debugLocation, name), inner.parentData) { constraints ->
      val measured = density.measure(constraints) { performLayout(inner, it) }
      LayoutThunk(id, measured.width, measured.height, constraints, realizeChildren(id, measured.width, measured.height, listOf(measured.content to measured.offset)))
    })
  }
}

/** Measures the content with [transform]ed constraints and takes the content's size, kept in [constraints]. */
internal fun constraintsModifier(name: String, transform: Density.(Constraints) -> Constraints): LayoutModifier =
  LayoutModifier(name) { constraints, measureContent ->
    val content = measureContent(transform(constraints))
    ModifiedLayout(constraints.constrainWidth(content.width), constraints.constrainHeight(content.height), content, IntOffset.Zero)
  }
