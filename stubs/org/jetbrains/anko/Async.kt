// Stand-in for Anko's doAsync and uiThread: the task runs on a new thread, and uiThread posts its
// block to the main thread with the receiver.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper

class AnkoAsyncContext<T>(val receiver: T)

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    Thread { context.task() }.start()
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
