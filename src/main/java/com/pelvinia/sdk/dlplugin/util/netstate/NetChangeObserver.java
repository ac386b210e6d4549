/*
 * Empty callbacks for network connection and disconnection, which a subclass overrides.
 */
package com.pelvinia.sdk.dlplugin.util.netstate;

public class NetChangeObserver {

    //网络连接
    public void onConnect(NetWorkUtil.netType type){
    }

    //网络未连接
    public void onDisConnect(){
    }
}
