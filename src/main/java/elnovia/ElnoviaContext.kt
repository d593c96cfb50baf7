package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import elnovia.impl.ElnoviaState
import elnovia.impl.ReadRecorder

/**
 * Reads of cells, bindings and composition locals.
 */
interface ReadScope {
  fun capturedBindings(): CapturedBindings

  /** The latest value of the cell. */
  fun <T> Cell<T>.read(): T

  val bindings: Bindings

  val <T> ElnoviaKey<T>.value: T

  val <T> ElnoviaKey<T>.valueOrNull: T?

  val <T> CompositionLocal<T>.current: T
    @ReadOnlyComposable
    @Composable
    get

  fun <T> getCurrent(local: ProvidableCompositionLocal<T>): T = local.current

  fun <T> current(local: ProvidableCompositionLocal<T>): T = local.current

  companion object {
    /** No bindings; reads of cells are not recorded. */
    val empty: ReadScope = BindingsReadScope(Bindings.empty)
  }
}

/**
 * The receiver of every composable: reads plus the runtime state that keeps the slots.
 */
interface ElnoviaContext : ReadScope {
  val elnoviaState: ElnoviaState?
}

/** Reads through fixed bindings. Cell and local reads are recorded for an enclosing `memo`. */
internal open class BindingsReadScope(override val bindings: Bindings) : ReadScope {
  override fun capturedBindings(): CapturedBindings = CapturedBindings(bindings)

  override fun <T> Cell<T>.read(): T = (this as CellBase<T>).readRecorded()

  @Suppress("UNCHECKED_CAST")
  override val <T> ElnoviaKey<T>.value: T
    get() {
      check(bindings.map.containsKey(this)) { "No binding for $this" }
      return bindings.map[this] as T
    }

  @Suppress("UNCHECKED_CAST")
  override val <T> ElnoviaKey<T>.valueOrNull: T?
    get() = bindings.map[this] as T?

  override val <T> CompositionLocal<T>.current: T
    get() = get(bindings).also { ReadRecorder.record(this, it) }
}

/** The context handed to composables: the state of its Elnovia instance plus the current bindings. */
internal class ContextImpl(
  override val elnoviaState: ElnoviaState?,
  bindings: Bindings,
) : BindingsReadScope(bindings), ElnoviaContext
