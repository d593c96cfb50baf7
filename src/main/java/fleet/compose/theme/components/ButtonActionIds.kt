/*
 * Pairs each button action with an ActionId built from its string key.
 */
package fleet.compose.theme.components

import elnovia.model.ActionId

enum class ButtonActionIds(id: String) {
  Activation("button-activation");

  /**
   * Built once per constant when the enum is initialized.
   */
  val id: ActionId = ActionId(id)
}
