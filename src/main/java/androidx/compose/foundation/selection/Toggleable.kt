package androidx.compose.foundation.selection

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickHandling
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import fleet.compose.foundation.contextActions

/**
 * A click on the content, or Space while it has focus, toggles [value] through [onValueChange];
 * hover and press go to [interactionSource].
 */
fun Modifier.toggleable(
  value: Boolean,
  interactionSource: MutableInteractionSource,
  indication: Indication?,
  enabled: Boolean = true,
  role: Role? = null,
  onValueChange: (Boolean) -> Unit,
): Modifier {
  val toggle = { onValueChange(!value) }
  return clickHandling(interactionSource, enabled, toggle).selectAction(enabled, toggle)
}

/**
 * A click on the content, or Space while it has focus, calls [onClick], which moves [state] on;
 * hover and press go to [interactionSource].
 */
fun Modifier.triStateToggleable(
  state: ToggleableState,
  interactionSource: MutableInteractionSource,
  indication: Indication?,
  enabled: Boolean = true,
  role: Role? = null,
  onClick: () -> Unit,
): Modifier = clickHandling(interactionSource, enabled, onClick).selectAction(enabled, onClick)

/** Binds the Select trigger (Space) on the content's focus node to [onSelect]. */
private fun Modifier.selectAction(enabled: Boolean, onSelect: () -> Unit): Modifier =
  contextActions(Action(ActionId("toggle"), ActionPresentation("Toggle", isEnabled = enabled), setOf(CommonTrigger.Select)) {
    onSelect()
    Propagate.STOP
  })
