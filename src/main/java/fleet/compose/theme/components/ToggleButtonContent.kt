/*
 * Box content for a toggle button that runs the caller's builder with the resolved colors, in the
 * box scope.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import elnovia.ElnoviaContext

internal class ToggleButtonContent(
  private val contentBuilder: ElnoviaContext.(Colors) -> Unit,
  private val colors: Colors,
) : Function1<BoxScope, Unit> {
  override fun invoke(box: BoxScope) {   contentBuilder(box, colors)}
}
