package elnovia.model

/**
 * Names one value of a [Theme]; [default] is its value in the default theme.
 */
class ThemeKey<T>(val name: String, val default: T) {
  override fun toString(): String = "ThemeKey($name)"
}

/**
 * Maps theme keys to values. A key the theme does not set has its [ThemeKey.default], so
 * `Theme()` is the default theme.
 */
class Theme(private val values: Map<ThemeKey<*>, Any?> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: ThemeKey<T>): T =
    if (values.containsKey(key)) values[key] as T else key.default
}
