package fleet.compose.theme.util

import kotlin.math.roundToInt

/** Rounds to the nearest whole number, ties toward positive infinity. */
fun Float.round(): Int = roundToInt()
