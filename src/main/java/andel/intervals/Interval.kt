package andel.intervals

/** A range of offsets [from] to [to] carrying [data], identified by [id]. */
data class Interval<K, out T>(val id: K, val from: Long, val to: Long, val data: T)
