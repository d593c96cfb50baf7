package elnovia

import elnovia.impl.ReadRecorder
import elnovia.impl.Readable
import elnovia.impl.Writes

/** A value that can be read reactively (`read()`) or not (`readNonReactive()`). */
interface Cell<out T>

/** A cell holding state; [update] writes it, and a change makes the composition run again. */
interface StateCell<T> : Cell<T> {
  fun update(f: (T) -> T)
}

internal abstract class CellBase<T> : Cell<T>, Readable {
  abstract override fun peek(): T

  fun readRecorded(): T = peek().also { ReadRecorder.record(this, it) }
}

/** A cell whose value is computed by the composition (see [cell]). */
internal class ComputedCell<T> : CellBase<T>() {
  var value: Any? = null

  @Suppress("UNCHECKED_CAST")
  override fun peek(): T = value as T
}

internal class StateCellImpl<T>(@Volatile private var value: T) : CellBase<T>(), StateCell<T> {
  override fun peek(): T = value

  override fun update(f: (T) -> T) {
    Writes.write {
      val new = f(value)
      if (new != value) {
        value = new
        true
      } else {
        false
      }
    }
  }
}

/** The latest value, without recording a read. */
@Suppress("UNCHECKED_CAST")
fun <T> Cell<T>.readNonReactive(): T = (this as CellBase<T>).peek()
