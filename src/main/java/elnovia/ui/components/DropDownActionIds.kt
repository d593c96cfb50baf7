/*
 * Names drop-down list actions, and each id gets a prefix: Toggle maps to "drop-down-list/toggle".
 */
package elnovia.ui.components

import elnovia.model.ActionId

enum class DropDownActionIds(id: String) {
  Toggle("toggle"),
  Activate("activate"),
  SelectNextItem("select-next-item"),
  SelectPreviousItem("select-previous-item"),
  ;

  val id: ActionId = ActionId("drop-down-list/$id")
}
