package fleet.compose.theme.util

// Separate file: on the JVM this extension and `middle(Int)` share one signature.
/** Half of this value, rounded toward zero. */
fun Int.middle(): Int = this / 2
