package fleet.tracing

import fleet.tracing.runtime.Span
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/** Runs [body] in a child span named [name] of the coroutine's span. */
suspend fun <T> spannedScope(name: String, body: suspend CoroutineScope.() -> T): T {
  val parent = coroutineContext[Span] ?: Span.current()
  return withContext(Span(name, parent), body)
}

/** Makes [span] current on this thread while [body] runs. */
inline fun <T> withCurrentSpan(span: Span, body: () -> T): T {
  val previous = Span.threadSpan.get()
  Span.threadSpan.set(span)
  try {
    return body()
  } finally {
    Span.threadSpan.set(previous)
  }
}
