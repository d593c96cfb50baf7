package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.core.layoutRef
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.ScrollTarget(
  modifier: Modifier = Modifier,
  content: @Composable ElnoviaContext.(ScrollTarget) -> Unit,
) {
  withModifier(modifier) {
    layoutRef { ref ->
      // A new target is created whenever the layout ref changes
      val target = remember(ref) { ScrollTarget(ref) }
      content(target)
    }
  }
}

/** A handle to the laid out content of a [ScrollTarget], for scrolling it into view. */
class ScrollTarget(val ref: elnovia.ui.core.LayoutRef)
