/*
 * Turns changes in the device's network state into a single app-wide signal: each change posts an
 * empty MifonHomeNetworkEvent on RxBus. It is a lifecycle observer, so registration happens in
 * onCreate and removal in onDestroy of whatever owner it is added to. The mechanism depends on API
 * level: a default-network callback from Android N, a callback built from a NetworkRequest on
 * Lollipop to M, and a CONNECTIVITY_ACTION broadcast receiver below that. The event carries no
 * data, so subscribers have to query the current network state themselves.
 */
package realtek.smart.welmerex.com.smartrealtek

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.rxjava3.disposables.CompositeDisposable

import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.getConnector
import realtek.smart.welmerex.com.core.util.BroadcastReceiverUtils
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.MifonHomeNetworkEvent

class ConnectivityObserver(private val c: CompositeDisposable) : DefaultLifecycleObserver {

    /**
     * Lazy, so no system service is looked up until the first registration in onCreate.
     */
    private val mMgr: ConnectivityManager by lazy {
        ctx().getConnector()
    }

    /**
     * One lazily created instance is used for both registering and unregistering; the
     * ConnectivityManager matches callbacks by identity, so a fresh instance would not be removed.
     */
    private val mNetworkCallback: NetworkCallback by lazy {
        NetworkCallback()
    }

    private val mNetworkReceiver: NetworkReceiver by lazy {
        NetworkReceiver()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //监听默认网络
            mMgr.registerDefaultNetworkCallback(mNetworkCallback)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The request adds no criteria of its own, so the callback follows every network that
            // matches the builder's defaults, not just the default network.
            val builder = NetworkRequest.Builder()
            val request = builder.build()
            mMgr.registerNetworkCallback(request, mNetworkCallback)
        } else {
            BroadcastReceiverUtils.registerReceiver(
                ctx(),
                mNetworkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // This one check covers both callback paths used in onCreate (N and up, and Lollipop to
        // M), because both registered the same mNetworkCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMgr.unregisterNetworkCallback(mNetworkCallback)
        } else {
            BroadcastReceiverUtils.unRegisterReceiver(ctx(), mNetworkReceiver)
        }
    }


    /**
     * Every callback method posts the same event, so one network switch can produce several posts
     * in a row (for example onAvailable followed by onCapabilitiesChanged and
     * onLinkPropertiesChanged).
     */
    private class NetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            DLog.debug("NetworkChange,", "onAvailable")
            RxBus.get().post(MifonHomeNetworkEvent())
        }

        override fun onLost(network: Network) {
            DLog.debug("NetworkChange,", "onLost")
            RxBus.get().post(MifonHomeNetworkEvent())
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            DLog.debug("NetworkChange,", "onCapabilitiesChanged")
            RxBus.get().post(MifonHomeNetworkEvent())
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            DLog.debug("NetworkChange,", "onLinkPropertiesChanged")
            RxBus.get().post(MifonHomeNetworkEvent())
        }

    }

    private class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both arguments are nullable in the Kotlin signature; a broadcast missing either one
            // is dropped with no post.
            if (context!=null&&intent!=null){
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                    DLog.debug("NetworkChange,","NetworkReceiver")
                    RxBus.get().post(MifonHomeNetworkEvent())
                }
            }
        }
    }

}
