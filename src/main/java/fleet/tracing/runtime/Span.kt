package fleet.tracing.runtime

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** A named section of work; the innermost one is current in its coroutine or thread. */
class Span(val name: String, val parent: Span?) : AbstractCoroutineContextElement(Key) {
  override fun toString(): String = if (parent == null) name else "$parent/$name"

  companion object Key : CoroutineContext.Key<Span> {
    /** The span of code that is not inside any. */
    val root: Span = Span("root", null)

    @PublishedApi
    internal val threadSpan: ThreadLocal<Span?> = ThreadLocal()

    /** The span current on this thread. */
    fun current(): Span = threadSpan.get() ?: root
  }
}

/** The span of this coroutine. */
val CoroutineScope.currentSpan: Span
  get() = coroutineContext[Span] ?: Span.current()
