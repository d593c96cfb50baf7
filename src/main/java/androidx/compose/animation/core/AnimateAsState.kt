package androidx.compose.animation.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import elnovia.ElnoviaContext
import elnovia.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val defaultFloatSpec: AnimationSpec<Float> = tween()

/** Holds the animated value and the job that moves it towards the latest target. */
private class FloatAnimation(initial: Float) {
  val value: MutableState<Float> = mutableStateOf(initial)
  var target: Float = initial
  var job: Job? = null

  fun animateTo(scope: CoroutineScope, newTarget: Float, spec: AnimationSpec<Float>) {
    target = newTarget
    job?.cancel()
    val start = value.value
    val tween = spec as? DurationBasedAnimationSpec<Float>
    if (tween == null) {
      value.value = newTarget
      return
    }
    job = scope.launch {
      // Each awaited frame asks the frame clock for the next one, so the animation keeps frames coming.
      val startNanos = withFrameNanos { it }
      while (true) {
        val now = withFrameNanos { it }
        val play = now - startNanos
        value.value = lerp(start, newTarget, tween.fractionAt(play))
        if (play >= (tween.delayMillis + tween.durationMillis) * 1_000_000L) break
      }
      value.value = newTarget
    }
  }
}

/** A value that follows [targetValue], moving there over [animationSpec] driven by the frame clock. */
fun ElnoviaContext.animateFloatAsState(
  targetValue: Float,
  animationSpec: AnimationSpec<Float> = defaultFloatSpec,
): State<Float> {
  val animation = remember { FloatAnimation(targetValue) }
  val scope = rememberCoroutineScope()
  if (animation.target != targetValue) {
    animation.animateTo(scope, targetValue, animationSpec)
  }
  return animation.value
}
