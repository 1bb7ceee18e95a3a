// Stand-in for strongSwan's VpnStateService (the engine is not served): holds the IKE state that
// CharonVpnService reports and tells the bound listeners on the main thread, one change at a time.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStateService extends Service {
    private final List<VpnStateListener> mListeners = new CopyOnWriteArrayList<>();
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    /** Called by CharonVpnService from any thread; applied and told on the main thread in order. */
    void setState(final State state, final ErrorState error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == state && mError == error) {
                    return;
                }
                mState = state;
                mError = error;
                for (VpnStateListener listener : mListeners) {
                    listener.stateChanged();
                }
            }
        });
    }
}
