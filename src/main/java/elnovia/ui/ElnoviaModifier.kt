package elnovia.ui

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.core.DebugLocation

/**
 * A modifier element that wraps the content it modifies: [wrap] returns the content with the
 * element's effect around it.
 */
interface ElnoviaModifier : Modifier.Element {
  fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit
}

/** Runs [content] wrapped by every element of [modifier]; the first element is the outermost. */
fun ElnoviaContext.applyModifier(modifier: Modifier, debugLocation: DebugLocation, content: ElnoviaContext.() -> Unit) {
  val wrapped = modifier.foldOut(content) { element, inner -> (element as ElnoviaModifier).wrap(inner, debugLocation) }
  wrapped()
}

fun ElnoviaContext.withModifier(modifier: Modifier, content: ElnoviaContext.() -> Unit) {
  applyModifier(modifier, DebugLocation(content), content)
}
