package androidx.compose.runtime

import elnovia.ElnoviaContext
import elnovia.impl.EffectCoroutineContextCompositionLocal
import elnovia.impl.takeSlot
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import elnovia.remember as elnoviaRemember

/** Told when a remembered value enters and leaves the composition. */
interface RememberObserver {
  fun onRemembered()

  fun onForgotten()

  fun onAbandoned()
}

/** Same as `elnovia.remember`. */
fun <T> ElnoviaContext.remember(vararg keys: Any?, calc: () -> T): T = elnoviaRemember(*keys, calc = calc)

/**
 * A state holding the latest [newValue], for callbacks that run later. Storing it is no write that
 * makes the root run again.
 */
fun <T> ElnoviaContext.rememberUpdatedState(newValue: T): State<T> =
  elnoviaRemember { UpdatedState(newValue) }.apply { value = newValue }

private class UpdatedState<T>(override var value: T) : State<T>

/**
 * A coroutine scope kept at this position; it is cancelled when the position leaves the
 * composition. Its context is the effect context, on the main dispatcher when that has none.
 */
fun ElnoviaContext.rememberCoroutineScope(): CoroutineScope {
  val slot = elnoviaState.takeSlot("coroutineScope", null)
  if (slot.isNew) {
    val effectContext = EffectCoroutineContextCompositionLocal.current
    val dispatcher = effectContext[CoroutineDispatcher] ?: Dispatchers.Main
    val scope = CoroutineScope(effectContext + dispatcher + Job(effectContext[Job]))
    slot.value = scope
    slot.onDispose = { scope.cancel() }
  }
  return slot.value as CoroutineScope
}

class DisposableEffectScope {
  /** The cleanup [onDisposeEffect] runs when the effect's key changes or it leaves. */
  inline fun onDispose(crossinline onDisposeEffect: () -> Unit): DisposableEffectResult =
    object : DisposableEffectResult {
      override fun dispose() {
        onDisposeEffect()
      }
    }
}

interface DisposableEffectResult {
  fun dispose()
}

/**
 * Runs [effect] when this position first enters the composition and again whenever [key1]
 * changes; the result's cleanup runs before a re-run and when the position leaves.
 */
fun ElnoviaContext.DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) {
  val slot = elnoviaState.takeSlot("disposableEffect", null)
  if (slot.isNew || slot.extra != key1) {
    slot.dispose()
    val result = DisposableEffectScope().effect()
    slot.extra = key1
    slot.onDispose = { result.dispose() }
  }
}
