@file:JvmName("SnapshotStateKt")

package androidx.compose.runtime

import elnovia.impl.ReadRecorder
import elnovia.impl.Readable
import elnovia.impl.Writes
import kotlin.reflect.KProperty

interface State<out T> {
  val value: T
}

interface MutableState<T> : State<T> {
  override var value: T
}

/** Tells whether a write of a new value counts as a change. */
interface SnapshotMutationPolicy<T> {
  fun equivalent(a: T, b: T): Boolean
}

private object StructuralEqualityPolicy : SnapshotMutationPolicy<Any?> {
  override fun equivalent(a: Any?, b: Any?): Boolean = a == b
}

@Suppress("UNCHECKED_CAST")
fun <T> structuralEqualityPolicy(): SnapshotMutationPolicy<T> = StructuralEqualityPolicy as SnapshotMutationPolicy<T>

/**
 * A state that can be created anywhere; a write that changes its value makes every running
 * composition run again at its next reconcile.
 */
fun <T> mutableStateOf(
  value: T,
  policy: SnapshotMutationPolicy<T> = structuralEqualityPolicy(),
): MutableState<T> = MutableStateImpl(value, policy)

/** A state whose value is [calculation], computed on each read. */
fun <T> derivedStateOf(calculation: () -> T): State<T> = object : State<T> {
  override val value: T get() = calculation()
}

private class MutableStateImpl<T>(
  @Volatile private var current: T,
  private val policy: SnapshotMutationPolicy<T>,
) : MutableState<T>, Readable {
  override fun peek(): Any? = current

  override var value: T
    get() = current.also { ReadRecorder.record(this, it) }
    set(new) {
      Writes.write {
        if (policy.equivalent(current, new)) {
          false
        } else {
          current = new
          true
        }
      }
    }

  override fun toString(): String = "MutableState(value=$current)"
}

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
  this.value = value
}
