/*
 * Thin wrappers over Context receiver registration. Unregistering a receiver that this context
 * never registered throws IllegalArgumentException, so the two calls must be paired on the same
 * context.
 */
package realtek.smart.welmerex.com.core.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

object BroadcastReceiverUtils {

    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter)
    }

    fun unRegisterReceiver(context: Context, receiver: BroadcastReceiver) {
        context.unregisterReceiver(receiver)
    }
}
