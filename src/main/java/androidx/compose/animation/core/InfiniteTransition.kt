package androidx.compose.animation.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import elnovia.ElnoviaContext
import elnovia.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Groups animations that run for as long as they stay in the composition. */
class InfiniteTransition internal constructor()

fun ElnoviaContext.rememberInfiniteTransition(): InfiniteTransition = remember { InfiniteTransition() }

/** One endlessly repeating float; its frame loop stops when the composition forgets it. */
private class InfiniteFloat(
  scope: CoroutineScope,
  initialValue: Float,
  targetValue: Float,
  animationSpec: InfiniteRepeatableSpec<Float>,
) : RememberObserver {
  val value: MutableState<Float> = mutableStateOf(initialValue)

  private val job = scope.launch {
    val spec = animationSpec.animation
    val periodNanos = (spec.delayMillis + spec.durationMillis).coerceAtLeast(1) * 1_000_000L
    // Every awaited frame requests the next one, so a running animation keeps frames coming.
    val startNanos = withFrameNanos { it }
    while (true) {
      val play = withFrameNanos { it } - startNanos
      val fraction = spec.fractionAt(play % periodNanos)
      val reversed = animationSpec.repeatMode == RepeatMode.Reverse && (play / periodNanos) % 2 == 1L
      value.value = if (reversed) lerp(targetValue, initialValue, fraction) else lerp(initialValue, targetValue, fraction)
    }
  }

  override fun onRemembered() = Unit
  override fun onForgotten() { job.cancel() }
  override fun onAbandoned() { job.cancel() }
}

/**
 * A value that runs from [initialValue] to [targetValue] over and over, as [animationSpec] says, for as
 * long as [ctx] keeps it.
 */
fun InfiniteTransition.noriaAnimateFloat(
  ctx: ElnoviaContext,
  initialValue: Float,
  targetValue: Float,
  animationSpec: InfiniteRepeatableSpec<Float>,
): State<Float> = with(ctx) {
  val scope = rememberCoroutineScope()
  remember(initialValue, targetValue) { InfiniteFloat(scope, initialValue, targetValue, animationSpec) }.value
}
