/*
 * Edits the game Wi-Fi SSID and password kept in the shared X1AirGameAcceleratorViewModel.gameWifi
 * and saves them from the title bar's right button. initData fills the widget from that shared
 * object, and every SSID or password text change re-runs checkSaveViewEnable, so the button is
 * enabled only while both widget validity flags hold. On save, the work mode derived from the WAN
 * link mode must be ROUTER; a copy of gameWifi carries the new values to setGameWifi, and only a
 * successful result updates the shared object, posts an event on RxBus and closes the screen after
 * a delay.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.ProductGameWifiSettingsEvent
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.RouterGameWifiInfo
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.X1AirGameAcceleratorViewModel
import realtek.smart.welmerex.com.device.widget.MFWifiLightWidget
import realtek.smart.welmerex.com.widget.util.ToastUtils

class X3GameWifiSettingActivity : BaseMifonActivity(){
    /**
     * This instance sends the request, while the current settings are read through the class name,
     * not from this instance.
     */
    private val mViewModel:X1AirGameAcceleratorViewModel by viewModels()

    private lateinit var mWifiView:MFWifiLightWidget

    override fun getContentLayoutId(): Int {
        return R.layout.x3_game_wifi_setting_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mWifiView = findViewById(R.id.mf_game_wifi)

        viewEvents()
    }

    override fun initData() {
        super.initData()
        mWifiView.setCompositeDisposable(mCompositeDisposable)
        // A null SSID or password is shown as an empty field.
        mWifiView.setWifiSSid(X1AirGameAcceleratorViewModel.gameWifi.ssid?:"")
        mWifiView.setWifiPassword(X1AirGameAcceleratorViewModel.gameWifi.pwd?:"")

        // Runs once after prefilling so the button state matches the loaded values before any
        // typing.
        checkSaveViewEnable()
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        
        // Check network mode first - Only allow configuration in Router mode
        val wanMode = mViewModel.getRouterWanLinkMode()
        val networkMode = ProductNetworkHelper.getNetworkWorkMode(wanMode)
        // Any mode other than the three listed returns silently, with no tip shown.
        when (networkMode) {
            ProductNetworkWorkMode.BRIDGE -> {
                // BRIDGE mode: configuration not allowed, show a tip
                ToastUtils.toastTop(strRes(this, R.string.x1_air_bridge_game_accelerator_wifi_setting_tips))
                return
            }
            ProductNetworkWorkMode.RELAY -> {
                // RELAY mode: configuration not allowed, show a tip
                ToastUtils.toastTop(strRes(this, R.string.x1_air_relay_game_accelerator_wifi_setting_tips))
                return
            }
            ProductNetworkWorkMode.ROUTER -> {
                // ROUTER mode: Allow configuration
            }
            else -> return
        }
        
        //Save GAME WIFI settings
        val ssid:String = mWifiView.getWifiSsid()
        val pwd:String = mWifiView.getWifiPassword()
        // Editing a copy keeps the shared gameWifi unchanged when the request fails, so a failed
        // save leaves the old values in place.
        val gameWifi:RouterGameWifiInfo = mViewModel.copyGameWifi(X1AirGameAcceleratorViewModel.gameWifi)
        gameWifi.ssid = ssid
        gameWifi.pwd = pwd
        mViewModel.setGameWifi(mCompositeDisposable, gameWifi){
            if (!it.isSuccess) return@setGameWifi
            X1AirGameAcceleratorViewModel.gameWifi.apply {
                this.ssid = ssid
                this.pwd = pwd
            }
            // The event carries the shared object after its fields were overwritten with the saved
            // values.
            RxBus.get().post(ProductGameWifiSettingsEvent(X1AirGameAcceleratorViewModel.gameWifi))
            finishDelayed()
        }
    }

    private fun viewEvents() {
        mWifiView.setSsidTextChanges {
            checkSaveViewEnable()
        }

        mWifiView.setPasswordTextChanges {
            checkSaveViewEnable()
        }
    }

    private fun checkSaveViewEnable(){
        // Both flags must be true; for example, a valid SSID with an invalid password disables the
        // button and dims its text.
        val b1 = if (mWifiView.ssidValidity) true else false
        val b2 = if (mWifiView.passwordValidity) true else false
        val checked = b1&&b2
        findViewById<TextView>(R.id.title_bar_right_view).apply {
            if (checked){
                isEnabled = true
                setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            }else{
                isEnabled = false
                setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
            }
        }
    }

}
