package realtek.smart.welmerex.com.base.utils

import android.os.Process
import kotlin.system.exitProcess
import realtek.smart.welmerex.com.core.util.DLog

/**
 * Thread.UncaughtExceptionHandler用来处理未捕获异常的  任何线程里的任何未捕获异常都会执行uncaughtException
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    //系统默认的UncaughtException处理类  
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * 初始化
     */
    fun initHandler() {
        //获取系统默认的UncaughtException处理器  
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second call finds this handler itself, which must not become its own default.
        if (current !== this) mDefaultHandler = current
        //设置该CrashHandler为程序的默认处理器  
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    //当UncaughtException发生时会转入该函数来处理  
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // An empty string is logged when the exception has no message.
        DLog.e("CrashHandler", ex?.localizedMessage?:"")
        // handleException prints the stack trace; the crash is then always passed on below so the
        // process ends.
        handleException(ex)
        if(mDefaultHandler == null){
            DLog.e("CrashHandler", "无法处理")
            // Kills the process, and exitProcess follows in case the kill returns before the
            // process ends.
            Process.killProcess(Process.myPid())
            exitProcess(1)
        }
        //如果自定义的没有处理则让系统默认的异常处理器来处理  
        DLog.e("CrashHandler", "默认处理器处理")
        // Not null here, because the null case above has already ended the process.
        mDefaultHandler!!.uncaughtException(thread, ex)
    }

    /**
     * 自定义错误处理
     */
    private fun handleException(t: Throwable?): Boolean {
        DLog.e("CrashHandler", "handleException")
        if (t == null) {
            return false
        }
        t.printStackTrace()
        return true
    }
}
