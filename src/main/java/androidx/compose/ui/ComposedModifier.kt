package androidx.compose.ui

import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.applyModifier
import elnovia.ui.core.DebugLocation

/**
 * A modifier built in the context it is applied in: [factory] runs each time the modified content
 * runs, and the modifier it returns is applied to that content.
 */
fun Modifier.noriaComposed(factory: (ElnoviaContext) -> Modifier): Modifier = this then ComposedModifier(factory)

private class ComposedModifier(private val factory: (ElnoviaContext) -> Modifier) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    applyModifier(factory(this), debugLocation, content)
  }
}
