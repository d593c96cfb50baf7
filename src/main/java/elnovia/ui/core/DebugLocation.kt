package elnovia.ui.core

/** Where a piece of UI comes from, for debugging: usually the lambda or policy that built it. */
class DebugLocation(val source: Any?) {
  override fun toString(): String = "DebugLocation(${source?.javaClass?.name})"
}
