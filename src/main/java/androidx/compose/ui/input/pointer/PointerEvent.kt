package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Offset

/**
 * The kind of a pointer event.
 */
@JvmInline
value class PointerEventType private constructor(private val value: Int) {
  override fun toString(): String = names[value]

  companion object {
    private val names = listOf("Unknown", "Press", "Release", "Move", "Enter", "Exit", "Scroll")
    val Unknown = PointerEventType(0)
    val Press = PointerEventType(1)
    val Release = PointerEventType(2)
    val Move = PointerEventType(3)
    val Enter = PointerEventType(4)
    val Exit = PointerEventType(5)
    val Scroll = PointerEventType(6)
  }
}

/**
 * A mouse button: 0 primary (left), 1 secondary (right), 2 tertiary (middle).
 */
@JvmInline
value class PointerButton(val index: Int) {
  companion object {
    val Primary = PointerButton(0)
    val Secondary = PointerButton(1)
    val Tertiary = PointerButton(2)
  }
}

/**
 * The buttons held down, one bit per [PointerButton.index].
 */
@JvmInline
value class PointerButtons(val packedValue: Int)

val PointerButtons.isPrimaryPressed: Boolean
  get() = (packedValue and 1) != 0

val PointerButtons.areAnyPressed: Boolean
  get() = packedValue != 0

/**
 * Consumption is shared by every node that receives the same event, so a handler sees what the
 * handlers before it consumed.
 */
internal class PointerEventConsumption {
  var consumed: Boolean = false
}

/**
 * The pointer as one handler sees it. [position] is relative to the handler's node, [positionOnScreen]
 * to the window content.
 */
class PointerInputChange internal constructor(
  val position: Offset,
  val positionOnScreen: Offset,
  val pressed: Boolean,
  val previousPressed: Boolean,
  val scrollDelta: Offset,
  private val consumption: PointerEventConsumption,
) {
  val isConsumed: Boolean
    get() = consumption.consumed

  fun consume() {
    consumption.consumed = true
  }
}

fun PointerInputChange.changedToUp(): Boolean = !isConsumed && previousPressed && !pressed

/** Whether the position lies inside a node of [width] x [height]. */
internal fun PointerInputChange.isInside(width: Int, height: Int): Boolean =
  position.x >= 0 && position.y >= 0 && position.x < width && position.y < height

class PointerEvent(
  val changes: List<PointerInputChange>,
  val type: PointerEventType,
  val buttons: PointerButtons,
  /** The button that went down or up; null for other events. */
  val button: PointerButton?,
)
