/*
 * Draws thin separator lines as empty boxes filled with a color, by default the theme's separator
 * color, thickened to Thickness.regular. The vertical and horizontal variants differ only in which
 * dimension gets the thickness.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.verticalSeparator(
  modifier: Modifier = Modifier,
  thickness: Dp = Thickness.regular,
  color: Color = theme[ThemeKeys.separatorDefault],
) {
  // Only the width is fixed here. An empty Box otherwise sizes to its minimum constraints, so a
  // tall line needs the caller's modifier (e.g. fillMaxHeight) or the parent to supply height.
  Box(modifier.background(color).width(thickness))
}

@Composable
fun ElnoviaContext.horizontalSeparator(
  modifier: Modifier = Modifier,
  thickness: Dp = Thickness.regular,
  color: Color = theme[ThemeKeys.separatorDefault],
) {
  // Mirror of the vertical case: the height is the thickness and the width comes from the modifier
  // or the parent.
  Box(modifier.background(color).height(thickness))
}
