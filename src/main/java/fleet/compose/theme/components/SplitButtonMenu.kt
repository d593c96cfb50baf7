/*
 * Popup content for the menu half of a split button, rendering the given actions with Menu.
 */
package fleet.compose.theme.components

import elnovia.ElnoviaContext

internal class SplitButtonMenu(
  private val menuActions: List<MenuItem>,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      Menu(menuActions)
    }
  }
}
