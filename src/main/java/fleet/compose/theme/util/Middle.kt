package fleet.compose.theme.util

/** Half of [value], rounded toward zero. */
fun middle(value: Int): Int = value / 2
