/*
 * Registers itself for the default network with callbacks on the main looper, so onLost can show
 * its toast directly. start registers the same instance and stop removes it, so the two must
 * alternate. ConnectivityManager throws when an unregistered callback is removed.
 */
package j5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ConnectivityMonitor extends ConnectivityManager.NetworkCallback {
    private final Context context;
    private final ConnectivityManager manager;

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void start() {
        manager.registerDefaultNetworkCallback(this, new Handler(Looper.getMainLooper()));
    }

    public void stop() {
        manager.unregisterNetworkCallback(this);
    }

    @Override
    public void onLost(Network network) {
        Toast.makeText(context, "Internet connection lost", Toast.LENGTH_SHORT).show();
    }
}
