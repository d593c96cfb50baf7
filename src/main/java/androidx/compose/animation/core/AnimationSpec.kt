package androidx.compose.animation.core

import kotlin.math.pow

/** Maps the fraction of elapsed time (0..1) to the fraction of the value change. */
fun interface Easing {
  fun transform(fraction: Float): Float
}

val LinearEasing: Easing = Easing { it }

/** Exponential ease-out: fast start, slow settle. */
val EaseOutExpo: Easing = Easing { if (it >= 1f) 1f else 1f - 2f.pow(-10f * it) }

interface AnimationSpec<T>

/** A spec with a fixed duration; the value is interpolated with [easing]. */
interface DurationBasedAnimationSpec<T> : AnimationSpec<T> {
  val durationMillis: Int
  val delayMillis: Int
  val easing: Easing

  /** The eased fraction (0..1) at [playTimeNanos] after the start, delay included. */
  fun fractionAt(playTimeNanos: Long): Float {
    val playMillis = playTimeNanos / 1_000_000f - delayMillis
    if (playMillis <= 0f) return easing.transform(0f)
    if (durationMillis <= 0 || playMillis >= durationMillis) return easing.transform(1f)
    return easing.transform(playMillis / durationMillis)
  }
}

class TweenSpec<T>(
  override val durationMillis: Int = 300,
  override val delayMillis: Int = 0,
  override val easing: Easing = LinearEasing,
) : DurationBasedAnimationSpec<T>

fun <T> tween(durationMillis: Int = 300, delayMillis: Int = 0, easing: Easing = LinearEasing): TweenSpec<T> =
  TweenSpec(durationMillis, delayMillis, easing)

enum class RepeatMode { Restart, Reverse }

class InfiniteRepeatableSpec<T>(
  val animation: DurationBasedAnimationSpec<T>,
  val repeatMode: RepeatMode = RepeatMode.Restart,
) : AnimationSpec<T>

fun <T> infiniteRepeatable(
  animation: DurationBasedAnimationSpec<T>,
  repeatMode: RepeatMode = RepeatMode.Restart,
): InfiniteRepeatableSpec<T> = InfiniteRepeatableSpec(animation, repeatMode)

internal fun lerp(start: Float, stop: Float, fraction: Float): Float = start + (stop - start) * fraction
