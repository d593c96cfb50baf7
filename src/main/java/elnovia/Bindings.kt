package elnovia

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf

/** A key of [Bindings]; keys are compared by identity. */
class ElnoviaKey<T>(val name: String) {
  override fun toString(): String = "ElnoviaKey($name)"
}

/** An immutable map from [ElnoviaKey] to values, handed down the composition. */
class Bindings internal constructor(internal val map: PersistentMap<ElnoviaKey<*>, Any?>) {
  /** [other]'s values win. */
  operator fun plus(other: Bindings): Bindings =
    if (other.map.isEmpty()) this else if (map.isEmpty()) other else Bindings(map.putAll(other.map))

  override fun equals(other: Any?): Boolean = other is Bindings && other.map == map
  override fun hashCode(): Int = map.hashCode()

  companion object {
    val empty: Bindings = Bindings(persistentMapOf())
  }
}

/** Bindings as captured at some point of the composition. */
class CapturedBindings(val bindings: Bindings)

class BindingsBuilder internal constructor() {
  internal var map: PersistentMap<ElnoviaKey<*>, Any?> = persistentMapOf()

  fun <T> set(key: ElnoviaKey<T>, value: T) {
    map = map.put(key, value)
  }
}

/** Builds a delta of bindings; merge it over the current ones with [withBindings]. */
fun buildBindings(b: BindingsBuilder.() -> Unit): Bindings = Bindings(BindingsBuilder().apply(b).map)

/** Runs [body] with [b] merged over the current bindings. */
fun <R> ElnoviaContext.withBindings(b: Bindings, body: ElnoviaContext.() -> R): R =
  ContextImpl(elnoviaState, bindings + b).body()
