// Stand-in for the vendor cloud agent's error, as the cloud provider hands it back.
package com.sec.android.cloudagent.exception;

public class CloudException extends Exception {
}
