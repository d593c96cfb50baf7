/*
 * Places the measured parts of a split button in one row at y 0: border at the origin, then the
 * left button, the separator and the right button.
 */
package fleet.compose.theme.components

import androidx.compose.ui.layout.Placeable

internal class SplitButtonLayout(
  private val border: Placeable,
  private val separator: Placeable,
  private val leftButton: Placeable,
  private val focusLeftButton: Boolean,
  private val rightButton: Placeable,
) : Function1<Placeable.PlacementScope, Unit> {
  override fun invoke(placementScope: Placeable.PlacementScope) {
    with(placementScope) {
      border.place(0, 0, 0f)
      separator.place(leftButton.width, 0, 0f)
      // A focused left button is drawn above the right one
      leftButton.place(0, 0, (if (
        focusLeftButton
      ) {
        3f } else 1f))
      // For example, a left button 40 px wide and a separator 1 px wide put the right button at x
      // 41, on z layer 2.
      rightButton.place(leftButton.width + separator.width, 0, 2f)
    }
  }
}
