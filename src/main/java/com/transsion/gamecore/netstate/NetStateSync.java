/*
 * Tracks connectivity as an integer and publishes it through a LiveData. init registers a
 * NetworkCallback for a default NetworkRequest, and both of its callbacks post a freshly computed
 * getNetState. getNetState reads the active network rather than the network the callback passes
 * in. CoreUtil must hold a context before init or getNetState runs, because manager() obtains the
 * ConnectivityManager from it.
 */
package com.transsion.gamecore.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.transsion.core.CoreUtil;

/**
 * Network state: -1 without a connected network, else the ConnectivityManager type of the active
 * network. The LiveData gets the new state on each connectivity change once init has run; init
 * registers once per application context.
 */
public final class NetStateSync {

    private static final MutableLiveData<Integer> liveData = new MutableLiveData<>();
    /**
     * Records the context the callback was registered with, compared by identity, so a repeated
     * init with the same context registers nothing more.
     */
    private static Context registeredOn;

    public static synchronized void init() {
        if (registeredOn == CoreUtil.getContext()) {
            return;
        }
        registeredOn = CoreUtil.getContext();
        // An empty NetworkRequest.Builder request matches networks in general, so any network's
        // arrival or loss triggers a recomputation.
        manager().registerNetworkCallback(new NetworkRequest.Builder().build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // postValue hands the value over to the main thread, which lets the
                        // system's callback thread publish states; only the latest value posted
                        // before delivery is seen.
                        liveData.postValue(getNetState());
                    }

                    @Override
                    public void onLost(Network network) {
                        // The state comes from the active network, so losing one network while
                        // another stays connected still posts the connected type.
                        liveData.postValue(getNetState());
                    }
                });
        // Posts the current state once, so observers get a value before the first connectivity
        // change.
        liveData.postValue(getNetState());
    }

    public static int getNetState() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static LiveData<Integer> getNetStateLiveData() {
        return liveData;
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) CoreUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
