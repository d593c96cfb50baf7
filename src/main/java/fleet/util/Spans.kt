package fleet.util

import fleet.tracing.runtime.Span
import fleet.tracing.withCurrentSpan

/** Runs [body] in a span named [name], a child of the current one. */
inline fun <T> frequentSpan(name: String, body: () -> T): T =
  withCurrentSpan(Span(name, Span.current()), body)
