package androidx.compose.runtime

import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.ElnoviaKey
import elnovia.buildBindings
import elnovia.withBindings

/** A value provided in [Bindings] under [key], wrapped in [StoredValue]; absent, the default. */
abstract class CompositionLocal<T> internal constructor(defaultFactory: () -> T) {
  val key: ElnoviaKey<StoredValue<T>> = ElnoviaKey(toString())

  private val default: Lazy<T> = lazy(defaultFactory)

  @Suppress("UNCHECKED_CAST")
  fun get(bindings: Bindings): T {
    val stored = bindings.map[key] as StoredValue<T>?
    return if (stored != null) stored.value else default.value
  }
}

abstract class ProvidableCompositionLocal<T> internal constructor(defaultFactory: () -> T) :
  CompositionLocal<T>(defaultFactory) {
  infix fun provides(value: T): ProvidedValue<T> = ProvidedValue(this, value)
}

private class StaticProvidableCompositionLocal<T>(defaultFactory: () -> T) :
  ProvidableCompositionLocal<T>(defaultFactory)

/** A local whose default [defaultFactory] gives, once, when it is first read unprovided. */
fun <T> staticCompositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> =
  StaticProvidableCompositionLocal(defaultFactory)

class ProvidedValue<T> internal constructor(val compositionLocal: ProvidableCompositionLocal<T>, val value: T)

/** A bound value; it tells a provided `null` from an absent one. */
data class StoredValue<T>(val value: T)

/** Runs [content] with [values] provided over the current ones. */
fun ElnoviaContext.CompositionLocalProvider(vararg values: ProvidedValue<*>, content: ElnoviaContext.() -> Unit) {
  val delta = buildBindings {
    for (v in values) {
      @Suppress("UNCHECKED_CAST")
      v as ProvidedValue<Any?>
      set(v.compositionLocal.key, StoredValue(v.value))
    }
  }
  withBindings(delta, content)
}
