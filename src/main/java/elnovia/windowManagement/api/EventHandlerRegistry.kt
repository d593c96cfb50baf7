package elnovia.windowManagement.api

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Undoes one [EventHandlerRegistry.registerHandler]. */
fun interface EventHandlerRegistration {
  fun unregister()
}

/** The handlers every window event goes through, in registration order. */
interface EventHandlerRegistry : CoroutineContext.Element {
  fun registerHandler(handler: (Event<*>) -> EventHandlerResult): EventHandlerRegistration

  /** Calls the handlers in order until one returns [EventHandlerResult.Handled]. */
  fun handle(event: Event<*>): EventHandlerResult

  companion object Key : CoroutineContext.Key<EventHandlerRegistry>
}

val CoroutineContext.eventHandlerRegistry: EventHandlerRegistry
  get() = this[EventHandlerRegistry] ?: error("no EventHandlerRegistry in the coroutine context")

/** Creates an empty registry, to be put into the coroutine context beside the [WindowManager]. */
fun EventHandlerRegistry(): EventHandlerRegistry = EventHandlers()

private class EventHandlers : AbstractCoroutineContextElement(EventHandlerRegistry), EventHandlerRegistry {
  private val handlers = CopyOnWriteArrayList<(Event<*>) -> EventHandlerResult>()

  override fun registerHandler(handler: (Event<*>) -> EventHandlerResult): EventHandlerRegistration {
    // A wrapper per registration, so registering the same handler twice gives two entries.
    val entry: (Event<*>) -> EventHandlerResult = { handler(it) }
    handlers.add(entry)
    return EventHandlerRegistration { handlers.remove(entry) }
  }

  override fun handle(event: Event<*>): EventHandlerResult {
    for (handler in handlers) {
      if (handler(event) == EventHandlerResult.Handled) return EventHandlerResult.Handled
    }
    return EventHandlerResult.Unhandled
  }
}
