/*
 * Writes system service state and the current log buffer to text files in a fixed directory by
 * running shell commands. makeLogFile builds a timestamp, starts a shell process and writes the
 * two commands to the shell's standard input. It then closes that input, waits for the shell to
 * finish and destroys the process. The constructor only logs the permissions the calling app
 * needs.
 */
package com.sec.android.app.videoplayer.common.wrapper;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class VideoLogCapture {

	private static final String TAG = "VideoLogCapture";
	private static final String LOG_FILE_PATH = "/sdcard/Movies/";

	public VideoLogCapture() {

		Log.d(TAG,
				"VideoLogCapture Please Add below permission in your application before using LogCapture");
		Log.e(TAG, "android.permission.DUMP, android.permission.READ_LOGS");
	}

	public void makeLogFile() throws IOException {

		Log.d(TAG, "makeLogFile start");

		Calendar calendar = Calendar.getInstance();
		// Month gets 1 added because Calendar.MONTH counts from zero, and fields are not
		// zero-padded. For example, year Y, month index 2, day 3, at 9:05:07 gives Y-3-3-9-5-7.
		String strTime = String.format("%d-%d-%d-%d-%d-%d",
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));

		Log.d(TAG,"strTime " + strTime);
		// The dumpsys file name has no timestamp, so each run overwrites it. Each log file gets a
		// new name unless two runs fall in the same second.
		String[] commands = {"dumpsys > " + LOG_FILE_PATH + "dumpsys.txt",
					"logcat -d > " + LOG_FILE_PATH + "log"+ strTime + ".txt",};

		Process process;
		try {
			// If the shell cannot start, the method returns without writing anything and does not
			// rethrow.
			process = Runtime.getRuntime().exec("/system/bin/sh -");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Feed the commands to the shell through its standard input
		DataOutputStream stdin = null;
		try {
			stdin = new DataOutputStream(process.getOutputStream());

			for (String tmpCmd : commands) {
				stdin.writeBytes(tmpCmd + "\n");
			}
		} catch (IOException e) {
			// A write failure is only printed, and the finally block still closes the input and
			// waits for the shell.
			e.printStackTrace();
		} finally {
			try {
				if (stdin != null) {
					// Closing stdin gives the shell end-of-input so it exits. The process is
					// waited for, so the files are complete when this returns.
					stdin.close();
					process.waitFor();
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag. The inner finally still destroys the process after
				// an interrupted wait.
				Thread.currentThread().interrupt();
			} finally {
				process.destroy();
			}
		}
	}
}
