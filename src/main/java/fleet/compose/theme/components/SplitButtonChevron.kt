/*
 * Draws the chevron on the popup half of a split button, animated by popupShown. Its icon color
 * comes from the style, textDefault when enabled and disabledText otherwise; the colors
 * argument is ignored.
 */
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

internal class SplitButtonChevron(
  private val enabled: Boolean,
  private val style: ButtonStyle,
) : Function3<ElnoviaContext, Colors, Boolean, Unit> {
  override fun invoke(
    context: ElnoviaContext,
    colors: Colors,
    popupShown: Boolean
  ) {
    with(context) {
      val palette = mapOf<String, Color>("icon" to (if (
        enabled
      ) {
        style.colors.textDefault
      } else {
        style.colors.disabledText
      }))
      AnimatedChevron(isOpened = popupShown, palette = palette)
    }
  }
}
