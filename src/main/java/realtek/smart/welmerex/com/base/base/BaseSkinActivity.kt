/*
 * Activity base that returns the skin manager's AppCompatDelegate in place of the default one.
 */
package realtek.smart.welmerex.com.base.base

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatDelegate

import realtek.smart.welmerex.com.widget.skin.SkinManager

abstract class BaseSkinActivity : BaseLanguageActivity() {
    @SuppressLint("RestrictedApi")
    override fun getDelegate(): AppCompatDelegate {
        return SkinManager.getInstance().getAppCompatDelegate(this, this)
    }
}
