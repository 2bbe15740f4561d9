/*
 * Applies the forced app language at three points in the lifecycle: when the base context is
 * attached, on every resume, and after each configuration change. Each call comes after the
 * superclass call.
 */
package realtek.smart.welmerex.com.base.base

import android.content.Context
import android.content.res.Configuration

import realtek.smart.welmerex.com.base.utils.forceLanguage
import realtek.smart.welmerex.com.core.base.BaseActivity

abstract class BaseLanguageActivity : BaseActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        forceLanguage(this)
    }

    override fun onResume() {
        super.onResume()
        forceLanguage(this)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        forceLanguage(this)

    }
}
