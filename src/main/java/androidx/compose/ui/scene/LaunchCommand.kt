package androidx.compose.ui.scene

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

/** Requests to the render loop's launcher: launches wait for the next flush, which follows each reconcile. */
sealed interface LaunchCommand {
  /** A coroutine to start, in the render loop's scope plus [context], at the next flush. */
  class Launch(val context: CoroutineContext, val block: suspend CoroutineScope.() -> Unit) : LaunchCommand

  /** Starts the launches queued so far. */
  data object FlushLaunches : LaunchCommand
}

/** Where composition code sends its [LaunchCommand]s (provided by the render loop). */
val localLaunchCommandSendChannel: ProvidableCompositionLocal<SendChannel<LaunchCommand>> =
  staticCompositionLocalOf { error("LaunchCommand channel not provided") }
