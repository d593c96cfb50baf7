package elnovia

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.impl.ElnoviaImpl
import java.util.concurrent.atomic.AtomicInteger

/** A running composition of one root function. */
interface Elnovia {
  /** Same as [reconcile]. */
  fun update()

  /** Re-runs the root if any state was written since the last run. */
  fun reconcile()

  /** Drops every slot (running their cleanups); the root never runs again. */
  fun dispose()
}

/** Takes the updates of an [Elnovia] (state writes from other threads, frame requests). */
fun interface UpdateQueue {
  fun schedule(update: () -> Unit)
}

/**
 * Creates an [Elnovia] for [root] over [bindings] and runs the first composition right away, on the
 * calling thread. Writes made on other threads reach it through [updateQueue].
 */
fun elnovia(bindings: Bindings, updateQueue: UpdateQueue, root: ElnoviaContext.() -> Unit): Elnovia =
  ElnoviaImpl(bindings, updateQueue, root).also { it.start() }

/** Wraps callbacks that run outside the composition (drawing, frame callbacks). */
interface CallbackInterceptor {
  fun <T> intercept(f: () -> T): T

  fun execute(f: () -> Unit) = intercept(f)

  /** Runs callbacks as they are. */
  companion object : CallbackInterceptor {
    override fun <T> intercept(f: () -> T): T = f()
  }
}

val CallbackInterceptorCompositionLocal: ProvidableCompositionLocal<CallbackInterceptor> =
  staticCompositionLocalOf { CallbackInterceptor }

val callbackInterceptorCompositionLocal: ProvidableCompositionLocal<CallbackInterceptor>
  @JvmName("getCallbackInterceptorCompositionLocalLowerCase")
  get() = CallbackInterceptorCompositionLocal

/** The receiver of callbacks that run outside the composition. */
object ClosureContext

/** Marks code written without enterScope/exitScope groups. */
@Target(AnnotationTarget.FUNCTION)
annotation class OptOutFromScopes

/** An identity; equal when the values are. `ID()` makes a fresh one. */
class ID(val value: Int) {
  constructor() : this(nextId.incrementAndGet())

  override fun equals(other: Any?): Boolean = other is ID && other.value == value
  override fun hashCode(): Int = value
  override fun toString(): String = "ID($value)"

  companion object {
    private val nextId = AtomicInteger()
    val NULL: ID = ID(0)
  }
}
