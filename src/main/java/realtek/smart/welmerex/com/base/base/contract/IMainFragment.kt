/*
 * Contract supplying a fragment plus resource ids for its tab name and selected and unselected
 * icons.
 */
package realtek.smart.welmerex.com.base.base.contract

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

interface IMainFragment {

    fun getFragment(): Fragment

    @get:StringRes
    val tabName: Int

    @get:DrawableRes
    val unSelectedTabIcon: Int

    @get:DrawableRes
    val selectedTabIcon: Int

}
