package androidx.compose.runtime

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Gives coroutines the time of the next frame. */
interface MonotonicFrameClock : CoroutineContext.Element {
  /** Suspends until the next frame and returns [onFrame] of its time in nanoseconds. */
  suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R

  override val key: CoroutineContext.Key<*> get() = Key

  companion object Key : CoroutineContext.Key<MonotonicFrameClock>
}

/** [MonotonicFrameClock.withFrameNanos] of the clock in the coroutine context. */
suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R =
  (coroutineContext[MonotonicFrameClock] ?: error("No MonotonicFrameClock in the coroutine context"))
    .withFrameNanos(onFrame)

/**
 * A frame clock driven by [sendFrame]. [onNewAwaiters] runs when an awaiter arrives while none
 * were waiting (to ask for a frame).
 */
class BroadcastFrameClock(private val onNewAwaiters: (() -> Unit)? = null) : MonotonicFrameClock {
  private class Awaiter<R>(val onFrame: (Long) -> R, val continuation: Continuation<R>) {
    fun resume(timeNanos: Long) {
      continuation.resumeWith(runCatching { onFrame(timeNanos) })
    }
  }

  private val lock = Any()
  private var awaiters = ArrayList<Awaiter<*>>()

  /** Runs the frame callbacks of all current awaiters with [timeNanos] and resumes them. */
  fun sendFrame(timeNanos: Long) {
    val toResume = synchronized(lock) {
      val taken = awaiters
      awaiters = ArrayList()
      taken
    }
    for (a in toResume) a.resume(timeNanos)
  }

  override suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R =
    suspendCancellableCoroutine { continuation ->
      val awaiter = Awaiter(onFrame, continuation)
      val first = synchronized(lock) {
        awaiters.add(awaiter)
        awaiters.size == 1
      }
      continuation.invokeOnCancellation { synchronized(lock) { awaiters.remove(awaiter) } }
      if (first) onNewAwaiters?.invoke()
    }
}
