/*
 * Checkbox composables. The two overloads that take a string wrap the label in UiText and call the
 * matching lambda overload. The Boolean Checkbox turns checked into Checked or Unchecked and calls
 * the full TriStateCheckbox, which does all the work. That function maps the state to
 * ToggleableState for the toggle semantics, tracks its own focus and collects hover and press
 * state from the interaction source. It asks CheckboxColors for every colour and draws a bordered
 * square with the state's icon centred on top. It then composes the label with the content colour
 * provided for the state.
 */
package fleet.compose.theme.components.checkbox

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.localContentColor
import fleet.compose.theme.InteractionState
import fleet.compose.theme.collectInteractionStateAsState
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.focusRing
import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

/**
 * This is a convenience overload that renders the label string as UiText.
 */
@Composable
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  label: String,
  modifier: Modifier = Modifier,
  colors: CheckboxColors = CheckboxDefaults.colors(theme),
  align: Alignment.Vertical = Alignment.CenterVertically,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
  // The label reads localContentColor while the label lambda is composed, which happens inside the
  // full overload's provider, so the text takes the colour for the checkbox's state.
  Checkbox(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    colors = colors,
    align = align,
    enabled = enabled,
    interactionSource = interactionSource,
    labelContent = {
      UiText(label, color = localContentColor.current)
    },
  )
}

/**
 * The checkbox holds no state of its own. A click reports the inverse of the checked value passed
 * in, so a checked box calls onCheckedChange(false), and it shows the new value only when the
 * caller passes it back.
 */
@Composable
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  colors: CheckboxColors = CheckboxDefaults.colors(theme),
  align: Alignment.Vertical = Alignment.CenterVertically,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  labelContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  // The two-state form never yields Partial.
  TriStateCheckbox(
    state = if (checked) CheckboxState.Checked else CheckboxState.Unchecked,
    onClick = { onCheckedChange(!checked) },
    modifier = modifier,
    colors = colors,
    align = align,
    enabled = enabled,
    interactionSource = interactionSource,
    labelContent = labelContent,
  )
}

/**
 * This is a convenience overload that renders the label string as UiText.
 */
@Composable
fun ElnoviaContext.TriStateCheckbox(
  state: CheckboxState,
  onClick: () -> Unit,
  label: String,
  modifier: Modifier = Modifier,
  colors: CheckboxColors = CheckboxDefaults.colors(theme),
  align: Alignment.Vertical = Alignment.CenterVertically,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
  // Like the Checkbox string overload, this reads localContentColor inside the lambda so the text
  // follows the state's colour.
  TriStateCheckbox(
    state = state,
    onClick = onClick,
    modifier = modifier,
    colors = colors,
    align = align,
    enabled = enabled,
    interactionSource = interactionSource,
    labelContent = {
      UiText(label, color = localContentColor.current)
    },
  )
}

/**
 * Draws the checkbox and its optional label in a row, spaced by CheckboxDefaults.contentSpacing
 * and aligned vertically by align.
 */
@Composable
fun ElnoviaContext.TriStateCheckbox(
  state: CheckboxState,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  colors: CheckboxColors = CheckboxDefaults.colors(theme),
  align: Alignment.Vertical = Alignment.CenterVertically,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  labelContent: (@Composable ElnoviaContext.() -> Unit)? = null
) {
  // Maps the state for accessibility and toggle semantics: Partial is reported as Indeterminate.
  val toggleableState = when (state) {
    CheckboxState.Checked -> ToggleableState.On
    CheckboxState.Unchecked -> ToggleableState.Off
    CheckboxState.Partial -> ToggleableState.Indeterminate
  }

  // This is null until the first focus event, and null counts as unfocused.
  var focusState: FocusState? by remember { mutableStateOf(null) }

  // Only an enabled checkbox can take focus and report focus changes. A disabled one is made
  // non-focusable.
  Row(
    modifier
      .let { if (enabled) it
        .onFocusChanged { focusState = it }
        .focusTarget() else it.nonFocusable() }
      .triStateToggleable(
        state = toggleableState,
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        role = Role.Checkbox,
        onClick = onClick,
      ),
    horizontalArrangement = Arrangement.spacedBy(CheckboxDefaults.contentSpacing),
    verticalAlignment = align,
  ) {
    // Hover and press come from the interaction source, while focus comes from the row's own focus
    // callback, because the colours are built from both.
    val interactionState by collectInteractionStateAsState(interactionSource, enabled)
    val focus = focusState?.isFocused ?: false
    // The focus ring colour depends only on whether the box is marked, not on the interaction.
    val focusColor = colors.focusRingColor(state)
    val checkBoxColor = colors.boxColor(state, interactionState)
    // The collected interaction state is rebuilt with this row's own focus flag so the border
    // reflects focus. Disabled ignores focus.
    val borderColor = colors.borderColor(state, when (interactionState) {
      // A disabled checkbox passes Disabled through unchanged, so its focus flag is never set
      // here.
      InteractionState.Disabled -> InteractionState.Disabled
      is InteractionState.Hovered -> InteractionState.Hovered(focus)
      is InteractionState.Idle -> InteractionState.Idle(focus)
      is InteractionState.Pressed -> InteractionState.Pressed(focus)
    })

    // The icon is drawn centered on top of the bordered square.
    Box(contentAlignment = Alignment.Center) {
      // The 14 dp square with 1 dp of padding takes 16 dp. The focus ring comes before the surface
      // in the chain, so its 2 dp line is drawn over the surface's 2 dp border rather than outside
      // it.
      Box(
        Modifier
          .padding(CheckboxDefaults.boxPadding)
          .size(CheckboxDefaults.size)
          .focusRing(focus, CheckboxDefaults.shape, focusColor)
          .surface(checkBoxColor, Thickness.regular, borderColor, CheckboxDefaults.shape)
      )
      // Checked and Partial each have their own mark icon.
      val iconKey = when (state) {
        CheckboxState.Checked -> ThemeKeys.checkmarkIcon
        CheckboxState.Partial -> ThemeKeys.partialCheckmarkIcon
        // Unchecked draws only the empty bordered square.
        CheckboxState.Unchecked -> null
      }
      if (iconKey != null) {
        // The mark's colour changes only when the checkbox is disabled.
        val iconColor = colors.iconColor(state, interactionState)

        // Icon takes its tint from the palette's "icon" entry. Its default 16 dp size matches the
        // padded square, so the mark is centred over it.
        Icon(iconKey, palette = mapOf("icon" to iconColor))
      }
    }

    // With no label, the row holds only the box.
    if(labelContent != null) {
      // The label colour depends only on whether the checkbox is disabled.
      val contentColor = colors.contentColor(state, interactionState)

      // Both string overloads read localContentColor inside labelContent, so their text takes the
      // state color set here.
      CompositionLocalProvider(localContentColor provides contentColor) {
        // The provider scopes the colour to the label, so it does not reach the box or the icon.
        labelContent()
      }
    }
  }
}
