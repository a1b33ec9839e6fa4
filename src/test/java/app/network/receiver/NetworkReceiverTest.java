/*
 * Registers NetworkReceiver for connectivity broadcasts on the Robolectric application and records
 * which of its two callbacks run. The test sets the shadow ConnectivityManager's active network to
 * a connected Wi-Fi network, then to none, sending a connectivity broadcast and idling the main
 * looper after each change. The receiver is expected to read the network state when the broadcast
 * arrives, so each change must come before its broadcast.
 */
package app.network.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    /** Registered for connectivity changes, the receiver calls onConnected or onDisconnected as the network is. */
    @Test
    public void connectivityBroadcastCallsTheMatchingCallback() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> calls = new ArrayList<>();
        NetworkReceiver receiver = new NetworkReceiver();
        // The callbacks are Kotlin function types, so each Java lambda returns Unit.INSTANCE.
        receiver.setOnConnected(() -> { calls.add("connected"); return kotlin.Unit.INSTANCE; });
        receiver.setOnDisconnected(() -> { calls.add("disconnected"); return kotlin.Unit.INSTANCE; });
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it must be idled before the next state
        // change.
        shadowOf(Looper.getMainLooper()).idle();

        // No active network at all is the state that must lead to onDisconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one call per broadcast, in the order the states were set.
        assertEquals(List.of("connected", "disconnected"), calls);
    }
}
