package com.tencent.tmsecure.dksdk.util;

/**
 * Process-wide relay from MyAppService to the new-game screen: true means the timing service has
 * ended and may be unbound. setServicesListener does nothing while no listener is set.
 */
public class ServiceReceiverListener {

    private static ServiceReceiverListener instance = new ServiceReceiverListener();

    private SerVicesListener listener;

    private ServiceReceiverListener() {
    }

    public static ServiceReceiverListener getInstance() {
        return instance;
    }

    public void setListener(SerVicesListener listener) {
        this.listener = listener;
    }

    public void setServicesListener(boolean isBool) {
        if (listener != null) {
            listener.listener(isBool);
        }
    }

    public interface SerVicesListener {
        void listener(boolean isBool);
    }
}
