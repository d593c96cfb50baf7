package elnovia

import androidx.compose.runtime.RememberObserver
import elnovia.impl.ReadRecorder
import elnovia.impl.inGroup
import elnovia.impl.takeSlot

/** A [StateCell] kept in this position of the composition; [init] gives its first value. */
fun <T> ElnoviaContext.state(init: () -> T): StateCell<T> {
  val slot = elnoviaState.takeSlot("state", null)
  if (slot.isNew) slot.value = StateCellImpl(init())
  @Suppress("UNCHECKED_CAST")
  return slot.value as StateCell<T>
}

/**
 * The value of [calc], kept in this position of the composition. When [keys] change, the old value
 * is forgotten and [calc] runs again. A [RememberObserver] value is told when it is remembered and
 * forgotten.
 */
fun <T> ElnoviaContext.remember(vararg keys: Any?, calc: () -> T): T {
  val slot = elnoviaState.takeSlot("remember", null)
  if (slot.isNew || !(slot.extra as Array<*>?).contentEquals(keys)) {
    slot.dispose()
    val value = calc()
    slot.value = value
    slot.extra = keys
    if (value is RememberObserver) {
      slot.onDispose = { value.onForgotten() }
      value.onRemembered()
    }
  }
  @Suppress("UNCHECKED_CAST")
  return slot.value as T
}

/**
 * Runs [body] in its own group and keeps its result; later runs reuse it as long as the cells,
 * states and locals that [body] read still have the same values.
 */
fun <T> ElnoviaContext.memo(body: ElnoviaContext.() -> T): T {
  val state = elnoviaState
  val slot = state.takeSlot("memo", null)
  val reads = slot.extra as ReadRecorder.Reads?
  if (!slot.isNew && reads != null && !reads.changed(bindings)) {
    ReadRecorder.recordAll(reads)
    @Suppress("UNCHECKED_CAST")
    return slot.value as T
  }
  val recorded = ReadRecorder.Reads()
  val value = ReadRecorder.recording(recorded) { state.inGroup(slot) { body() } }
  ReadRecorder.recordAll(recorded)
  slot.value = value
  slot.extra = recorded
  return value
}

/** Runs [body] in a group of its own, each run. */
fun ElnoviaContext.lambda(body: ElnoviaContext.() -> Unit) {
  val state = elnoviaState
  state.inGroup(state.takeSlot("lambda", null)) { body() }
}

/** Runs [body] in a group matched by [key]: its slots stay with the key wherever it moves. */
fun <T> ElnoviaContext.scope(key: Any?, body: ElnoviaContext.() -> T): T {
  val state = elnoviaState
  return state.inGroup(state.takeSlot("scope", key)) { body() }
}

/** [f] runs when this position leaves the composition (or the Elnovia is disposed). */
fun ElnoviaContext.onDestroy(f: () -> Unit) {
  elnoviaState.takeSlot("onDestroy", null).onDispose = f
}

/**
 * A cell whose value [f] computes in its own group (matched by [key]) on every run; `read()` and
 * `readNonReactive()` give the latest value.
 */
fun <T> ElnoviaContext.cell(key: Any? = null, f: (ElnoviaContext) -> T): Cell<T> {
  val state = elnoviaState
  val slot = state.takeSlot("cell", key)
  if (slot.isNew) slot.value = ComputedCell<T>()
  @Suppress("UNCHECKED_CAST")
  val cell = slot.value as ComputedCell<T>
  cell.value = state.inGroup(slot) { f(this) }
  return cell
}
