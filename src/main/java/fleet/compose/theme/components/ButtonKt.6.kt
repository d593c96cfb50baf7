package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Analytics
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.popupButton
import elnovia.ui.events.HandlerScope

@Composable
public fun ElnoviaContext.SplitButton(
  text: String,
  enabled: Boolean,
  analyticsMetadata: Analytics.Metadata,
  menuActions: List<MenuItem>,
  style: ButtonStyle,
  popupExclusivityGroupId: PopupExclusivityGroupId,
  onClick: (HandlerScope) -> Unit
): Unit {
  val borderColor: Color = if (enabled) style.colors.border else style.colors.disabledBorder
  val backgroundColor: Color = if (enabled) style.colors.background else
      style.colors.disabledBackground
  val separatorColor: Color = if (enabled) style.colors.separatorDefault else
      style.colors.separatorDisabled
  val leftButtonHasFocus: StateCell<Boolean> = state { false }
  val rightButtonHasFocus: StateCell<Boolean> = state { false }
  Layout(content = {
    // Common border drawn around both halves
    Box(Modifier.border(1.dp, borderColor, RoundedCornerShape(4.dp)))
    // ----------------------------
    // View: LeftButton
    // ----------------------------
    val focusModifier: Modifier = Modifier.onFocusChanged { focus ->
      leftButtonHasFocus.update { focus.isFocused }
    }
    val leftStyle: ButtonStyle = style.copy(
        colors = style.colors.copy(
            border = Color.Transparent,
            hoveredBorder = Color.Transparent,
            pressedBorder = Color.Transparent,
            disabledBorder = Color.Transparent
        ),
        decorations = style.decorations.copy(
            shape = if (read(leftButtonHasFocus)) {
              RoundedCornerShape(4.dp)
            } else {
              RoundedCornerShape(topStart = 4.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 4.dp)
            },
            minWidth = 40.dp
        )
    )
    Button(
        onClick = onClick,
        modifier = focusModifier,
        style = leftStyle,
        enabled = enabled,
        analyticsMetadata = analyticsMetadata,
        content = { _ ->
          ButtonText(text, style)
        }
    )
    // ----------------------------
    // View: Separator
    // ----------------------------
    val separatorModifier: Modifier =
        Modifier.width(1.dp).height(24.dp).background(backgroundColor)
    Box(separatorModifier, Alignment.Center) {
      Box(Modifier.fillMaxSize().background(separatorColor))
    }
    // ----------------------------
    // View: RightButton
    // ----------------------------
    val rButtonModifier: Modifier = Modifier.size(24.dp).onFocusChanged { focus ->
      rightButtonHasFocus.update { focus.isFocused }
    }
    val rightStyle: ButtonStyle = style.copy(
        decorations = style.decorations.copy(
            horizontalPadding = 4.dp,
            verticalPadding = 4.dp,
            minWidth = 24.dp,
            shape = if (read(rightButtonHasFocus)) {
              RoundedCornerShape(4.dp)
            } else {
              RoundedCornerShape(topStart = 0.dp, topEnd = 4.dp, bottomEnd = 4.dp, bottomStart = 0.dp)
            }
        ),
        colors = style.colors.copy(
            border = Color.Transparent,
            hoveredBorder = Color.Transparent,
            pressedBorder = Color.Transparent,
            disabledBorder = Color.Transparent
        )
    )
    popupButton(
        { menuActions },
        rButtonModifier,
        style = rightStyle,
        enabled = enabled,
        popupExclusivityGroupId = popupExclusivityGroupId
    ) { _, _ ->
      DropdownArrow(enabled, style)
    }
  }, measurePolicy = remember {
    MeasurePolicy { measurables, constraints ->
      val leftButton: Placeable = measurables[1].measure(constraints)
      val separator: Placeable = measurables[2].measure(constraints)
      val rightButton: Placeable = measurables[3].measure(constraints)
      val sizesWidth: Int = (leftButton.width + separator.width + rightButton.width)
      val sizesHeight: Int = leftButton.height
      val border: Placeable = measurables[0].measure(Constraints(sizesWidth, sizesWidth, sizesHeight, sizesHeight))
      val focusLeftButton: Boolean = this@SplitButton.read(leftButtonHasFocus)
      layout(sizesWidth, sizesHeight) {
        border.place(0, 0)
        separator.place(leftButton.width, 0)
        // The focused half is placed last so that it is drawn on top
        if (focusLeftButton) {
          rightButton.place(sizesWidth - rightButton.width, 0)
          leftButton.place(0, 0)
        } else {
          leftButton.place(0, 0)
          rightButton.place(sizesWidth - rightButton.width, 0)
        }
      }
    }
  })
}
