/*
 * Holds one lazily created billing client and a connection state. Only connect() sets that state,
 * from the boolean the client reports right after the connection listener is registered.
 */
package app.billing;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.h_2;

public class BillingConnector {

    private static final int STATE_DISCONNECTED = 0;

    private static final int STATE_CONNECTED = 2;

    private final ConnectionListener listener;

    private long retryDelayMs = 1000L;

    private int connectionState = STATE_DISCONNECTED;

    private com.android.billingclient.api.a_2 billingClient;

    /**
     * 断开状态下重新创建 Billing 客户端。
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (connectionState == STATE_DISCONNECTED) {
                createBillingClient();
            }
        }
    };

    private final c_2 purchasesListener = new c_2() {
    };

    private final h_2 connectionListener = new h_2() {
    };

    public BillingConnector(ConnectionListener listener) {
        this.listener = listener;
    }

    private com.android.billingclient.api.a_2 createBillingClient() {
        billingClient = new com.android.billingclient.api.a_2(purchasesListener);
        return billingClient;
    }

    public com.android.billingclient.api.a_2 getBillingClient() {
        // Creates the client on first use and reuses it afterwards; createBillingClient replaces
        // it whenever it is called again.
        return billingClient != null ? billingClient : createBillingClient();
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    public interface ConnectionListener {
    }

    public void connect() {
        getBillingClient().a(connectionListener);
        // isConnected mirrors only this result, so it stays stale until connect() runs again.
        connectionState = getBillingClient().b() ? STATE_CONNECTED : STATE_DISCONNECTED;
    }
}
