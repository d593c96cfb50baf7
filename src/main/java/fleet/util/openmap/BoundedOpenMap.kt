package fleet.util.openmap

/** A typed key of a [BoundedOpenMap] of [Domain]. */
class Key<V, Domain>(val name: String) {
  override fun toString(): String = "Key($name)"
}

/** A map from typed [Key]s of one [Domain] to values. */
class BoundedOpenMapImpl<Domain>(private val map: Map<Key<*, Domain>, Any?>) {
  fun contains(key: Key<*, Domain>): Boolean = map.containsKey(key)
}

/** The value type argument is only documentation: the map holds the keys' own value types. */
typealias BoundedOpenMap<Domain, V> = BoundedOpenMapImpl<Domain>
