/*
 * Writes msg to Android's info log under a fixed tag when the image compress plugin has logging
 * on; null prints as "null".
 */
package logging;

import android.util.Log;

import compress.ImageCompressPlugin;

public final class LogKt {
	public static final void log(Object $this$log, Object msg) {
		if (ImageCompressPlugin.Companion.isLogEnabled()) {
			String message = msg == null ? null : msg.toString();
			if (message == null) {
				message = "null";
			}
			Log.i("flutter_image_compress", message);
		}
	}
}
