/*
 * Declares INTENT_FLAGS_NONE, the constant -1, in the JVM class EventKt.
 */
@file:JvmName("EventKt")

package realtek.smart.welmerex.com.base.business

const val INTENT_FLAGS_NONE = -1
