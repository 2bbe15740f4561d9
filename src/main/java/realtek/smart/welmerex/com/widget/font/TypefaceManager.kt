/*
 * Keeps a fixed table of typefaces keyed by small integers, filled once when the object is first
 * used. Index 0 is the platform default, and 1 and 2 are loaded from font resources. MFTextView
 * passes its font attribute here to pick a typeface.
 */
package realtek.smart.welmerex.com.widget.font

import android.content.Context
import android.graphics.Typeface
import android.util.SparseArray

import androidx.core.content.res.ResourcesCompat

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.widget.R

object TypefaceManager {

    private val fonts = SparseArray<Typeface>()

    init {
        fonts.put(0, Typeface.DEFAULT)
        //阿里巴巴普惠体 Heavy
        fonts.put(1, loadFont(R.font.alibaba_pu_hui_ti_heavy))
        fonts.put(2, loadFont(R.font.din_bold))
    }

    private fun loadFont(resId: Int): Typeface? {
        // Fonts are loaded using the current activity from BaseApplication as the Context.
        return ResourcesCompat.getFont(
            BaseApplication.getCurActivity() as Context,
            resId
        )
    }

    fun getTypeface(type: Int): Typeface {
        // An index other than 0, 1 or 2 falls back to Typeface.DEFAULT.
        return fonts.get(type, Typeface.DEFAULT)
    }

    fun getDinBold(): Typeface {
        return fonts.get(2)
    }

}
