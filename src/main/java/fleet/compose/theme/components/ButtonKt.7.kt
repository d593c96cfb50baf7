package fleet.compose.theme.components

import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ui.components.popupButton
import elnovia.ui.components.rememberPopupExclusivityGroupId

@Composable
private fun SimpleMenuButton(
  text: String,
  style: ButtonStyle,
  enabled: Boolean,
  menuActions: List<MenuItem>,
  modifier: Modifier = Modifier,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId()
) {
  val decorations = style.decorations
  val newStyle = style.copy(
    decorations = decorations.copy(
      shape = RoundedCornerShape(4.dp, 4.dp, 4.dp, 4.dp),
      height = 24.dp,
      horizontalPadding = 4.dp,
      verticalPadding = 2.dp,
    ),
    colors = style.colors.copy(
      disabledBorder = Color.Transparent,
      disabledBackground = Color.Transparent,
      border = Color.Transparent,
      background = Color.Transparent,
    )
  )
  popupButton(
    popupContent = {
      Menu(menuActions)
    },
    modifier = modifier,
    style = newStyle,
    enabled = enabled,
    popupExclusivityGroupId = popupExclusivityGroupId,
  ) { colors, popupShown ->
    Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
      Text(text = text, color = style.colors.foreground(enabled))
      AnimatedChevron(
        Modifier.align(Alignment.CenterVertically),
        isOpened = popupShown,
        palette = colors(fleet.compose.core.Scheme.uiColors.menuIcon),
      )
    }
  }
}

@Composable
private fun Modifier.borderAndBackground(
  style: ButtonStyle,
  enabled: Boolean,
): Modifier = noriaComposed { elnoviaContext ->
  with(elnoviaContext) {
    var hasFocus by remember { mutableStateOf(false) }
    val colors = style.colors
    // The border is hidden while the focus ring is shown
    val border = run {
      val borderThickness =
        style.decorations.borderThickness
      if (borderThickness == null || hasFocus) null else BorderStroke(borderThickness,
        if (enabled) colors.border else colors.disabledBorder
      )
    }
    val shape = style.decorations.shape
    val focusedShadow = style.colors.focusedOuterBorder
    val backgroundColor =
      if (enabled) colors.background else colors.disabledBackground
    Modifier
      .onFocusChanged { hasFocus = it }
      .focusGroup()
      .focusRing(hasFocus, shape, focusedShadow)
      .background(
        color = backgroundColor,
        shape = shape
      )
      .let { if (border != null) it.border(border, shape) else it }
  }
}

@Composable
fun AnimatedChevron(
  modifier: Modifier,
  isOpened: Boolean,
  palette: Map<String, Color>?,
) {
  val rotationAngle = animateFloatAsState(
    targetValue = if (isOpened) 180f else 0f,
    animationSpec = tween(120, easing = EaseOutExpo),
  )
  Box(
    modifier = modifier,
    content = {
      Icon(
        icon = ThemeKeys.chevronDownIcon,
        colors = palette,
        rotationAngle = rotationAngle,
      )
    }
  )
}
