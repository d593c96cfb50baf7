/*
 * Draws the left label of a split button as UiText, taking its color from the colors passed at
 * draw time and its font features from the style.
 */
package fleet.compose.theme.components

import elnovia.ElnoviaContext

internal class SplitButtonLabel(
  private val text: String,
  private val style: ButtonStyle,
) : Function2<ElnoviaContext, Colors, Unit> {
  override fun invoke(context: ElnoviaContext, colors: Colors) {
    with(context) {
      UiText(
            text = text,
            color = colors.foreground,
            fontFeatures = style.decorations.fontFeatures,
          )
    }
  }
}
