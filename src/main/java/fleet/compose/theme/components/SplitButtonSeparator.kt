/*
 * Draws the thin vertical divider between the two halves of a split button, a box 1 dp wide and 16
 * dp tall filled with separatorColor.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SplitButtonSeparator(
  private val separatorColor: Color,
) : Function1<BoxScope, Unit> {
  override fun invoke(box: BoxScope) {
    with(box) {
      Box(Modifier.width(1.dp).height(16.dp).background(separatorColor))
    }
  }
}
