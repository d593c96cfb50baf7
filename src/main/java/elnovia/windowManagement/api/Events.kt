package elnovia.windowManagement.api

/**
 * The kind of an event. Kinds form a tree through [parent]; the companion objects of the payload
 * classes are the kinds, so a kind is passed as a value (`WindowEvent.MouseInput`).
 */
open class EventType<out T>(val parent: EventType<*>? = null)

/** An event of kind [type] carrying [data]. */
open class Event<out T>(val type: EventType<T>, val data: T) {
  /** True when this event's kind is [type] or one of its descendants. */
  fun isOfType(type: EventType<*>): Boolean {
    var kind: EventType<*>? = this.type
    while (kind != null) {
      if (kind === type) return true
      kind = kind.parent
    }
    return false
  }

  override fun toString(): String = "Event($data)"
}

/** Runs [block] with this event seen as an [Event] of [type] when it is of that kind; null otherwise. */
@Suppress("UNCHECKED_CAST")
fun <T, R> Event<*>.letIfIs(type: EventType<T>, block: (Event<T>) -> R): R? =
  if (isOfType(type)) block(this as Event<T>) else null

/** What a handler did with an event: [Handled] stops it from reaching the handlers registered after it. */
enum class EventHandlerResult { Handled, Unhandled }

/** The keyboard modifiers held down. */
data class ModifiersState(
  val shift: Boolean = false,
  val ctrl: Boolean = false,
  val alt: Boolean = false,
  val meta: Boolean = false,
) {
  companion object {
    val Empty: ModifiersState = ModifiersState()
  }
}
