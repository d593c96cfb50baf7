package elnovia.ui.platform

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Runnable
import kotlin.coroutines.CoroutineContext

/**
 * Queues its tasks. The render loop runs the queue synchronously with [drain] (at the start of a
 * frame and after cancelling); each dispatch also asks [delegate] to drain, so queued tasks run
 * even when no frame comes.
 */
class DrainableCoroutineDispatcher(
  private val delegate: CoroutineDispatcher,
) : CoroutineDispatcher() {
  private val queue = ArrayDeque<Runnable>()
  private val lock = Any()

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    synchronized(lock) { queue.addLast(block) }
    delegate.dispatch(context, Runnable { drain() })
  }

  /** Runs the queued tasks, including those they queue, until the queue is empty. */
  fun drain() {
    while (true) {
      val task = synchronized(lock) { queue.removeFirstOrNull() } ?: return
      task.run()
    }
  }
}
