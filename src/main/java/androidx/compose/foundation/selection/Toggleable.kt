package androidx.compose.foundation.selection

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickHandling
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState

/**
 * A click on the content toggles [value] through [onValueChange]; hover and press go to
 * [interactionSource].
 */
fun Modifier.toggleable(
  value: Boolean,
  interactionSource: MutableInteractionSource,
  indication: Indication?,
  enabled: Boolean = true,
  role: Role? = null,
  onValueChange: (Boolean) -> Unit,
): Modifier = clickHandling(interactionSource, enabled) { onValueChange(!value) }

/**
 * A click on the content calls [onClick], which moves [state] on; hover and press go to
 * [interactionSource].
 */
fun Modifier.triStateToggleable(
  state: ToggleableState,
  interactionSource: MutableInteractionSource,
  indication: Indication?,
  enabled: Boolean = true,
  role: Role? = null,
  onClick: () -> Unit,
): Modifier = clickHandling(interactionSource, enabled, onClick)
