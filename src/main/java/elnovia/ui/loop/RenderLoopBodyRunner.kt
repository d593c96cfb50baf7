package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the render loop body with the render loop and its broadcast frame clock.
 */
private class RenderLoopBodyRunner(
  private val body: suspend (CoroutineScope, RenderLoop, MonotonicFrameClock) -> Unit,
  private val renderLoop: RenderLoop,
  private val broadcastFrameClock: BroadcastFrameClock,
) {
  /**
   * The body sees the broadcast clock only through the MonotonicFrameClock interface, when it
   * awaits frames.
   */
  suspend fun run(scope: CoroutineScope) {
    body(scope, renderLoop, broadcastFrameClock)
  }
}
