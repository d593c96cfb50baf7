/*
 * Reads the os.name system property once, lowercases it and picks the type by prefix; a missing
 * property gives Unknown.
 */
package fleet.util.os

/** The operating system this runs on. */
object Os {
  enum class Type { MacOS, Windows, Linux, Unknown }

  val type: Type = System.getProperty("os.name").orEmpty().lowercase().let {
    when {
      it.startsWith("mac") || it.startsWith("darwin") -> Type.MacOS
      it.startsWith("windows") -> Type.Windows
      it.startsWith("linux") -> Type.Linux
      else -> Type.Unknown
    }
  }
}
