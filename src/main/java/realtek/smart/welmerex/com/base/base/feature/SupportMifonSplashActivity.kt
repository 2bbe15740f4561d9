/*
 * Abstract splash base joining BaseMifonActivity with ISplash and adding no code.
 */
package realtek.smart.welmerex.com.base.base.feature

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.base.contract.ISplash

abstract class SupportMifonSplashActivity : BaseMifonActivity(), ISplash
