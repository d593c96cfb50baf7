package fleet.compose.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.surface
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

@Composable
fun ElnoviaContext.SimpleButtonContent(
  @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
  textStyle: ThemeKey<TextSpec>,
  fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String?,
  iconSize: DpSize?,
  alignment: Alignment = Alignment.Center,
  iconPalette: Map<String, Color>? = null,
  textColor: Color,
  hintTextColor: Color,
) {
  // Without an explicit palette the icon is tinted with the text color
  val palette = iconPalette ?: mapOf("icon" to textColor)
  Box(Modifier, alignment = alignment) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      @Composable
      fun ElnoviaContext.Icon() {
        if (iconKey != null) {
          SvgIcon(
            iconKey,
            modifier = Modifier.elnoviaSize(iconSize ?: DpSize(16.dp, 16.dp)),
            palette = palette,
          )
        }
      }
      if (iconSide == IconSide.Left) {
        Icon()
      }
      if (text != null) {
        if (iconKey != null && iconSide == IconSide.Left) elnoviaSpacer(8.dp)
        TextH(
          style = textStyle,
          inlineContent = {
            +FontFeatureText(text = text, features = fontFeatures, color = textColor)
            if (hintText != null) +RegularText(" • $hintText", color = hintTextColor)
          },
        )
        if (iconKey != null && iconSide == IconSide.Right) elnoviaSpacer(8.dp)
      }
      if (iconSide == IconSide.Right) {
        Icon()
      }
    }
  }
}

@Composable
private fun Modifier.buttonDecoration(
  decorations: ButtonDecorations,
  focusState: FocusState?,
  colors: Colors,
) =
  let { modifier ->
    if (decorations.focusRing) {
      modifier.focusRing(focusState?.isFocused ?: false, decorations.shape, colors.focusRing)
    } else {
      modifier
    }
  }
    .sizeIn(
      minWidth = decorations.minWidth,
      minHeight = decorations.height,
      maxHeight = decorations.height,
    )
    .let { modifier ->
      when (val th = decorations.borderThickness) {
        null -> modifier
        else ->
          modifier.surface(
            color = colors.background,
            border = BorderStroke(th, colors.border),
            shape = decorations.shape,
          )
      }
    }
    .padding(
      horizontal = decorations.horizontalPadding,
      vertical = decorations.verticalPadding,
    )

fun Modifier.buttonActivationAction(
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
): Modifier =
  contextActions(
    Action(
      ButtonActionIds.Activation.id,
      presentation =
        ActionPresentation(
          name = "Button Activation",
          isEnabled = enabled,
        ),
      triggers = setOf(CommonTrigger.Confirm, CommonTrigger.Select),
      impl = { c: ActionContext ->
        onClick(HandlerScope(c))
        Propagate.STOP
      },
    )
  )
