/*
 * Sets up logging and installs the skin manager when the application is created. The logger is
 * configured first, so it is ready before skin setup runs.
 */
package realtek.smart.welmerex.com.base.base

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogcatLogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.widget.skin.SkinManager

open class BaseMifonApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        initLogger()
        SkinManager.getInstance().install(this)
    }

    /**
     * Removes any existing log adapters and then registers two. One uses a pretty format that
     * shows thread info and two stack lines after skipping five frames, under a fixed tag. The
     * other passes messages straight to logcat.
     */
    private fun initLogger() {
        val strategy =
            PrettyFormatStrategy.newBuilder().showThreadInfo(true).methodCount(2).methodOffset(5)
                .tag("Meltebex App").build()

        var simpleStrategy = object : FormatStrategy {
            val logStrategy = LogcatLogStrategy()

            override fun log(priority: Int, tag: String?, message: String) {
                logStrategy.log(priority, tag, message)
            }
        }

        Logger.clearLogAdapters()
        Logger.addLogAdapter(object : AndroidLogAdapter(strategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                tag?.contains("BigData")
                return false
            }
        })

        Logger.addLogAdapter(object : AndroidLogAdapter(simpleStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                tag?.contains("BigData")
                return false
            }
        })
    }

}
