/*
 * Measures how long stages take: each start call stamps System.nanoTime(), and the matching end
 * call stores the elapsed time. Layout and painting keep separate starts per window id, so windows
 * can overlap without clobbering each other.
 */
package elnovia.ui.core

/** Durations of the last reconcile and, per window, of the last layout and painting, in nanoseconds. */
class RenderPerfMetrics {
  private var reconcileStart = 0L
  var lastReconcileNanos: Long = 0L
    private set
  private val layoutStarts = HashMap<Long, Long>()
  private val paintingStarts = HashMap<Long, Long>()
  val lastLayoutNanos: MutableMap<Long, Long> = HashMap()
  val lastPaintingNanos: MutableMap<Long, Long> = HashMap()

  fun startReconcile() {
    reconcileStart = System.nanoTime()
  }

  fun endReconcile() {
    lastReconcileNanos = System.nanoTime() - reconcileStart
  }

  fun startLayout(windowId: Long) {
    layoutStarts[windowId] = System.nanoTime()
  }

  fun endLayout(windowId: Long) {
    // If this window has no pending start, the last duration stays unchanged. Removing the start
    // means a second end has no effect.
    layoutStarts.remove(windowId)?.let { lastLayoutNanos[windowId] = System.nanoTime() - it }
  }

  fun startPainting(windowId: Long) {
    paintingStarts[windowId] = System.nanoTime()
  }

  fun endPainting(windowId: Long) {
    paintingStarts.remove(windowId)?.let { lastPaintingNanos[windowId] = System.nanoTime() - it }
  }
}
