/*
 * Holds the shared message codes and delays. START_DISCOVERY and STOP_DISCOVERY are Handler
 * message codes, the two delays are Handler delays in milliseconds, and the Connection codes are
 * the values WfP2pManager sends to its observers.
 */
package com.sec.android.app.videoplayer.util.wfp2p;

public interface IWfP2p {
    public static final int START_DISCOVERY             = 0;
    public static final int STOP_DISCOVERY              = 1;
    public static final int DISCOVERY_DELAY             = 1000;
    /**
     * Discovery timeout of 50 s: unless a connection removes it first, the STOP_DISCOVERY message
     * then makes WfP2pManager report CANCEL_CONNECTING.
     */
    public static final int CONNECTION_DELAY            = 50000;

    public interface Connection {
        public static final int START_CONNECTING        = 100;
        public static final int CANCEL_CONNECTING       = 101;
        public static final int START_POWER_ON          = 102;
        public static final int FINISH_POWER_ON         = 103;
        public static final int CANCEL_POWER_ON         = 104;
    }

    public static final int CONNECT_START               = Connection.START_CONNECTING;
}
