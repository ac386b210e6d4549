package lib.tmsdk;

/**
 * Stand-in for the TMSDK core's server address provider, which the app hands to TMSdkManager.init.
 */
public interface ServerAddressProvider {

    String getServerAddress();
}
