package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Runs [body] in a scope that waits for its children and fails with the first failure. */
suspend fun <T> handleScope(body: suspend CoroutineScope.() -> T): T = coroutineScope(body)
