package elnovia.ui.components

/**
 * Use for controlling drag orientation
 */
enum class DragDirection {
  HORIZONTAL,
  VERTICAL,
}
