package elnovia.impl

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.Bindings
import elnovia.ContextImpl
import elnovia.Elnovia
import elnovia.ElnoviaContext
import elnovia.UpdateQueue
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Groups opened by hand and closures keyed by what they capture. */
object Runtime {
  /** A closure keyed by the values it captured; the function itself is returned. */
  @JvmName("closureOfArray")
  fun <T> closure(keys: Array<out Any?>, f: T): T = f

  fun <T> closure(vararg keys: Any?, f: T): T = f

  /** Opens a group matched by [key] at this position; pair with [exitScope]. */
  fun enterScope(ctx: ElnoviaContext, key: Int) {
    val state = ctx.elnoviaState ?: return
    state.push(state.takeSlot("group", key))
  }

  /** Closes the group opened by the matching [enterScope]. */
  fun exitScope(ctx: ElnoviaContext) {
    val state = ctx.elnoviaState ?: return
    state.popTo(state.balance - 1, normal = true)
  }
}

/** The coroutine context effects and `rememberCoroutineScope` run in. */
val EffectCoroutineContextCompositionLocal: ProvidableCompositionLocal<CoroutineContext> =
  staticCompositionLocalOf { EmptyCoroutineContext }

val effectCoroutineContextCompositionLocal: ProvidableCompositionLocal<CoroutineContext>
  @JvmName("getEffectCoroutineContextCompositionLocalLowerCase")
  get() = EffectCoroutineContextCompositionLocal

/**
 * The slot state of one Elnovia instance: the stack of groups open in the current run.
 */
class ElnoviaState internal constructor() {
  internal val frames = ArrayList<Frame>()

  /** The number of open groups. */
  val balance: Int get() = frames.size

  internal fun push(slot: Slot) {
    frames.add(Frame(slot.group ?: Group().also { slot.group = it }))
  }

  internal fun pushRoot(group: Group) {
    frames.add(Frame(group))
  }

  /**
   * Closes groups until [depth] are open. A normal close drops the slots its group did not reach
   * this run; after a failure they are kept.
   */
  internal fun popTo(depth: Int, normal: Boolean) {
    var failure: Throwable? = null
    while (frames.size > depth.coerceAtLeast(0)) {
      val frame = frames.removeAt(frames.size - 1)
      try {
        frame.close(normal)
      } catch (t: Throwable) {
        if (failure == null) failure = t
      }
    }
    if (failure != null) throw failure
  }
}

/** Closes the groups opened since the balance was [depth], keeping their unreached slots. */
fun ElnoviaState.balance(depth: Int) {
  popTo(depth, normal = false)
}

internal class Group {
  var slots: List<Slot> = emptyList()
}

/** One position of the composition. */
internal class Slot(val tag: String, val key: Any?) {
  var isNew = true
  var value: Any? = null
  var extra: Any? = null
  var group: Group? = null
  var onDispose: (() -> Unit)? = null

  /** Drops the slot's group (innermost last-in first) and runs its cleanup. */
  fun dispose() {
    val oldGroup = group
    val cleanup = onDispose
    group = null
    onDispose = null
    var failure: Throwable? = null
    if (oldGroup != null) {
      try {
        disposeAll(oldGroup.slots)
      } catch (t: Throwable) {
        failure = t
      }
    }
    try {
      cleanup?.invoke()
    } catch (t: Throwable) {
      if (failure == null) failure = t
    }
    if (failure != null) throw failure
  }
}

internal fun disposeAll(slots: List<Slot>) {
  var failure: Throwable? = null
  for (i in slots.indices.reversed()) {
    try {
      slots[i].dispose()
    } catch (t: Throwable) {
      if (failure == null) failure = t
    }
  }
  if (failure != null) throw failure
}

/** A group open in the current run: last run's slots and the ones this run has taken. */
internal class Frame(val group: Group) {
  private val old = group.slots
  private val taken = BooleanArray(old.size)
  private var cursor = 0
  private val now = ArrayList<Slot>()

  /**
   * The first slot of last run with this tag and key that is not taken yet, searched from the
   * current position on and then from the start (keyed groups that moved), or a new one.
   */
  fun take(tag: String, key: Any?): Slot {
    val i = find(tag, key, cursor, old.size).takeIf { it >= 0 } ?: find(tag, key, 0, cursor)
    val slot = if (i >= 0) {
      taken[i] = true
      cursor = i + 1
      old[i].also { it.isNew = false }
    } else {
      Slot(tag, key)
    }
    now.add(slot)
    return slot
  }

  private fun find(tag: String, key: Any?, from: Int, to: Int): Int {
    for (i in from until to) {
      if (!taken[i] && old[i].tag == tag && old[i].key == key) return i
    }
    return -1
  }

  fun close(normal: Boolean) {
    val unreached = old.filterIndexed { i, _ -> !taken[i] }
    if (normal) {
      group.slots = now
      disposeAll(unreached)
    } else {
      group.slots = now + unreached
    }
  }
}

/** The next slot of the innermost open group; outside a run, a fresh slot that is not kept. */
internal fun ElnoviaState?.takeSlot(tag: String, key: Any?): Slot =
  this?.frames?.lastOrNull()?.take(tag, key) ?: Slot(tag, key)

/** Runs [body] with [slot]'s group open. */
internal inline fun <R> ElnoviaState?.inGroup(slot: Slot, body: () -> R): R {
  if (this == null) return body()
  val depth = balance
  push(slot)
  val result = try {
    body()
  } catch (t: Throwable) {
    popTo(depth, normal = false)
    throw t
  }
  popTo(depth, normal = true)
  return result
}

/** Something whose latest value can be compared with a recorded read. */
internal interface Readable {
  fun peek(): Any?
}

/** Records reads while a `memo` body runs, so the memo knows when to run again. */
internal object ReadRecorder {
  class Reads {
    val entries = ArrayList<Pair<Any, Any?>>()

    fun changed(bindings: Bindings): Boolean = entries.any { (source, value) ->
      val now = when (source) {
        is Readable -> source.peek()
        is CompositionLocal<*> -> source.get(bindings)
        else -> value
      }
      now != value
    }
  }

  private val current = ThreadLocal<Reads?>()

  fun record(source: Any, value: Any?) {
    current.get()?.entries?.add(source to value)
  }

  fun recordAll(reads: Reads) {
    current.get()?.entries?.addAll(reads.entries)
  }

  fun <R> recording(reads: Reads, body: () -> R): R {
    val outer = current.get()
    current.set(reads)
    try {
      return body()
    } finally {
      current.set(outer)
    }
  }
}

/** Makes state writes reach the Elnovia instances: they are marked dirty and ask for a frame. */
internal object Writes {
  val live = CopyOnWriteArrayList<ElnoviaImpl>()

  /**
   * [change] applies a write and tells whether the value changed. It runs right away on a thread
   * that runs an instance (or when none runs); from other threads it goes through the
   * [UpdateQueue] of the newest instance.
   */
  fun write(change: () -> Boolean) {
    val thread = Thread.currentThread()
    val home = live.lastOrNull()
    if (home == null || live.any { it.thread === thread }) {
      if (change()) invalidateAll()
    } else {
      home.updateQueue.schedule { if (change()) invalidateAll() }
    }
  }

  private fun invalidateAll() {
    for (instance in live) instance.invalidate()
  }
}

internal class ElnoviaImpl(
  bindings: Bindings,
  val updateQueue: UpdateQueue,
  private val root: ElnoviaContext.() -> Unit,
) : Elnovia {
  val thread: Thread = Thread.currentThread()
  private val state = ElnoviaState()
  private val context = ContextImpl(state, bindings)
  private val rootGroup = Group()

  @Volatile
  private var dirty = true
  private var running = false
  private var disposed = false

  fun start() {
    Writes.live.add(this)
    reconcile()
  }

  /** A state this instance may depend on changed: run again at the next reconcile. */
  fun invalidate() {
    dirty = true
    updateQueue.schedule {}
  }

  override fun update() = reconcile()

  override fun reconcile() {
    if (!dirty || running || disposed) return
    dirty = false
    running = true
    try {
      state.pushRoot(rootGroup)
      try {
        context.root()
      } catch (t: Throwable) {
        state.popTo(0, normal = false)
        throw t
      }
      state.popTo(0, normal = true)
    } finally {
      running = false
    }
  }

  override fun dispose() {
    if (disposed) return
    disposed = true
    Writes.live.remove(this)
    val slots = rootGroup.slots
    rootGroup.slots = emptyList()
    disposeAll(slots)
  }
}
