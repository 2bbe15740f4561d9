/*
 * Reads and writes two firmware-upgrade preferences, an ignored version string and a popup enable
 * flag, stored per username and product MAC in the device database. Each method wraps the current
 * userProvider in an Observable and runs the blocking DAO calls inside map. Getters return cold
 * Observables with no scheduler, so the subscriber picks the thread. Setters subscribe themselves
 * and report through a Result callback.
 */
package realtek.smart.welmerex.com.device.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.ProductPreferenceSettingsEntity

object ProductPreferenceSettingsDatabaseUtils {

    /**
     * userProvider is read when this method is called, not at subscription, and the query runs on
     * whatever thread subscribes.
     */
    fun getUpgradeFirmwareVersionIgnore(productMac: String): Observable<String> = Observable.just(ProviderManager.userProvider)
        .map {
            val preferenceSettingsEntity = DeviceDatabase.getInstance().productPreferenceSettingsDaoDao.queryByUsernameAndProductMacSync(
                username = it.username,
                productMac = productMac
            )
            // With no stored row or no settings, this yields the empty string.
            preferenceSettingsEntity?.settings?.upgradeFirmwareVersionIgnore ?: ""
        }

    /**
     * Subscribes at once: callback gets success(true) after the row is written, or failure
     * carrying the thrown error, and the subscription is handed to c through addTo.
     */
    fun setUpgradeFirmwareVersionIgnore(
        c: CompositeDisposable,
        productMac: String,
        value: String,
        callback: (kotlin.Result<Boolean>) -> Unit
    ) {
        // SchedulersTransformer.observableToMain sets the schedulers that decide where the
        // database work and the callback run.
        Observable.just(ProviderManager.userProvider)
            .map {
                val database = DeviceDatabase.getInstance().productPreferenceSettingsDaoDao
                val username = it.username
                //若不存在则创建
                val settingsEntity =
                    database.queryByUsernameAndProductMacSync(username, productMac)
                        ?: ProductPreferenceSettingsEntity().apply {
                            this.username = username
                            this.mainProductMac = productMac
                            // A fresh Settings gives the field write a target; any other settings
                            // of an existing row are written back exactly as loaded.
                            this.settings = ProductPreferenceSettingsEntity.Settings()
                        }
                //写入新的设置
                settingsEntity.settings.upgradeFirmwareVersionIgnore = value
                //插入或更新
                database.insert(settingsEntity)
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe(
                { callback(kotlin.Result.success(true)) },
                { callback(kotlin.Result.failure(it)) }
            ).addTo(c)
    }

    /**
     * Cold like getUpgradeFirmwareVersionIgnore, so subscribing runs the synchronous query on the
     * subscribing thread.
     */
    fun getUpgradeFirmwarePopupWindowEnable(productMac: String): Observable<Boolean> = Observable.just(ProviderManager.userProvider)
        .map {
            val preferenceSettingsEntity = DeviceDatabase.getInstance().productPreferenceSettingsDaoDao.queryByUsernameAndProductMacSync(
                username = it.username,
                productMac = productMac
            )
            // With no stored row or no settings, the popup counts as enabled.
            preferenceSettingsEntity?.settings?.upgradeFirmwarePopupWindowEnable ?: true
        }

    /**
     * Same read-modify-write as setUpgradeFirmwareVersionIgnore, changing only
     * upgradeFirmwarePopupWindowEnable.
     */
    fun setUpgradeFirmwarePopupWindowEnable(
        c: CompositeDisposable,
        productMac: String,
        value: Boolean,
        callback: (kotlin.Result<Boolean>) -> Unit
    ) {
        Observable.just(ProviderManager.userProvider)
            .map {
                val database = DeviceDatabase.getInstance().productPreferenceSettingsDaoDao
                val username = it.username
                //若不存在则创建
                val settingsEntity =
                    database.queryByUsernameAndProductMacSync(username, productMac)
                        ?: ProductPreferenceSettingsEntity().apply {
                            this.username = username
                            this.mainProductMac = productMac
                            this.settings = ProductPreferenceSettingsEntity.Settings()
                        }
                //写入新的设置
                settingsEntity.settings.upgradeFirmwarePopupWindowEnable = value
                //插入或更新
                database.insert(settingsEntity)
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe(
                { callback(kotlin.Result.success(true)) },
                { callback(kotlin.Result.failure(it)) }
            ).addTo(c)
    }

}
