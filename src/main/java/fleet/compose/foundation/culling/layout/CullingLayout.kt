/*
 * Provides a layout whose size is measured eagerly but whose children are built only once the
 * visible bounds are known. The content lambda emits a transparent focus node and a layout
 * builder. On measure, the builder runs the measure policy, which must return a
 * CullingLayoutMeasureResult, and wraps its size in a LayoutThunk. When realized with visible
 * bounds, the thunk builds a fresh UI root under that focus node, lays it out and realizes it
 * against those bounds.
 */
package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.withBindings
import elnovia.ui.applyModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.EmptyLayoutBuilder
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.ElnoviaMeasureScope
import elnovia.ui.core.emitFocus
import elnovia.ui.core.emitLayout
import elnovia.ui.core.layoutEmissionStack
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.uiRoot

@Composable
fun ElnoviaContext.CullingLayout(
  modifier: Modifier = Modifier,
  measurePolicy: CullingLayoutMeasureScope.(Constraints) -> MeasureResult,
) {
  // One debug location, derived from the measure policy, is shared by the focus node, the emission
  // stack and the modifier application.
  val debugLocation = DebugLocation(measurePolicy)

  val content: ElnoviaContext.() -> Unit = {
    val debugName = "CullingLayout"
    val transparentFocusNode = emitFocus { FocusNode.Transparent(debugName, debugLocation) }

    val id = ID()
    val parentLayoutEmissionStack = layoutEmissionStack.child(debugLocation, debugName)
    val bindings = this.bindings

    val layoutBuilder = LayoutBuilder(id, parentLayoutEmissionStack) { constraints ->
      val density = getCurrent(LocalDensity)
      val layoutDirection = getCurrent(LocalLayoutDirection)
      // The measure scope is recreated only when density or layout direction change
      val measureScope = remember(density to layoutDirection) {
        ElnoviaMeasureScope(density, layoutDirection).let { elnoviaMeasureScope ->
          object : CullingLayoutMeasureScope, MeasureScope by elnoviaMeasureScope {}
        }
      }
      // The cast is needed because only CullingLayoutMeasureResult carries placeChildrenBlock; any
      // other MeasureResult fails with an error.
      val cullingMeasureResult = measurePolicy
        .invoke(measureScope, constraints)
        .let { measureResult ->
          measureResult as? CullingLayoutMeasureResult
            ?: error("Use `CullingLayoutMeasureScope.layout` function to provide MeasureResult in CullingLayout")
        }

      // The thunk reports width and height up front, while child placement waits until
      // visibleBounds is supplied and is passed those bounds.
      LayoutThunk(id, cullingMeasureResult.width, cullingMeasureResult.height, constraints) { visibleBounds ->
        withBindings(bindings) {
          // Create a new UI root attached to the transparent focus node of CullingLayout
          val uiRoot = uiRoot(transparentFocusNode, debugName) { enter ->
            cullingMeasureResult.placeChildrenBlock.invoke(enter, visibleBounds)
          }

          // If the new root emitted no layout, an EmptyLayoutBuilder with the same id is laid out
          // instead, using the original constraints.
          realizeThunk(
            performLayout(
              uiRoot.layoutBuilder ?: EmptyLayoutBuilder(id),
              constraints,
            ),
            visibleBounds,
          )
        }
      }
    }

    emitLayout(layoutBuilder)
  }

  applyModifier(modifier, debugLocation, content)
}
