/*
 * Holds five process-wide thread pools, created when the object is first used and never shut down.
 * Callers choose a pool through its getter and get it back only as an Executor, so they can run
 * tasks but cannot shut the pool down. Each of the three single-thread pools runs its tasks one at
 * a time in submission order, independently of the other two.
 */
package realtek.smart.welmerex.com.device.bussiness

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ProductExecutor {
    private val single : ExecutorService = Executors.newSingleThreadExecutor()
    private val singlePosix : ExecutorService = Executors.newSingleThreadExecutor()
    private val singleFunctional : ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * The fixed pools run up to 2 and 4 tasks at once; extra tasks wait in the queue.
     */
    private val two : ExecutorService = Executors.newFixedThreadPool(2)
    private val four : ExecutorService = Executors.newFixedThreadPool(4)

    fun single(): Executor = single
    fun singlePosix(): Executor = singlePosix
    fun singleFunctional(): Executor = singleFunctional
    fun two(): Executor = two
    fun four(): Executor = four
}
