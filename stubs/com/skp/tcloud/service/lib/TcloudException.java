// Stand-in for the carrier cloud (T cloud) library's error.
package com.skp.tcloud.service.lib;

public class TcloudException extends Exception {
}
