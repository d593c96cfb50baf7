package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.focusNode

/**
 * Remembers the focus node of the content it is attached to (by [actionContextCollector]), so
 * pointer handlers can perform actions in that node's context.
 */
class ActionContextCollector {
  internal var focusNode: FocusNode? = null

  fun collectContext(initiator: Initiator): ActionContext =
    (focusNode ?: error("ActionContextCollector is used before its modifier ran")).contextFor(initiator)

  /** Performs [action] for a pointer event, if it is enabled. */
  fun perform(action: Action): Propagate =
    if (action.isEnabled) action.impl(collectContext(Initiator.MouseEvent)) else Propagate.CONTINUE
}

private class ActionContextCollectorModifier(
  private val collector: ActionContextCollector,
) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    collector.focusNode = focusNode
    content()
  }
}

fun Modifier.actionContextCollector(collector: ActionContextCollector): Modifier =
  then(ActionContextCollectorModifier(collector))

/**
 * Reports performed component actions to [onActionPerformed]; by default nothing listens.
 */
class Analytics(
  private val onActionPerformed: (Action, Metadata) -> Unit = { _, _ -> },
) {
  enum class ComponentType {
    Button,
    ToggleButton,
    Link,
  }

  data class Metadata(
    val componentType: ComponentType,
    val state: Map<String, String>?,
  )

  fun actionPerformed(action: Action, metadata: Metadata) {
    onActionPerformed(action, metadata)
  }
}

val LocalAnalytics: ProvidableCompositionLocal<Analytics> = staticCompositionLocalOf { Analytics() }

val ElnoviaContext.analytics: Analytics
  get() = LocalAnalytics.current
