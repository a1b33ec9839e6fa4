/*
 * Runs one of two replaceable callbacks whenever a broadcast arrives. Which one runs depends on
 * the active network's connectivity at that moment.
 */
package app.network.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetworkReceiver : BroadcastReceiver() {
    /**
     * Both callbacks default to doing nothing, so a receiver registered before they are assigned
     * reacts silently.
     */
    var onDisconnected: () -> Unit = {}
    var onConnected: () -> Unit = {}

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null network counts as disconnected, because only a true isConnected picks
        // onConnected.
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        (if (activeNetwork?.isConnected == true) onConnected else onDisconnected)()
    }
}
