/*
 * Fetches a file over HTTP on its own thread and writes it into a directory, reporting percent
 * progress and then success or failure through OnDownloadListener. Every listener call arrives on
 * that worker thread, not the caller's.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class DownloadUtil {
	private static DownloadUtil instance;

	public static DownloadUtil get() {
		if (instance == null) {
			instance = new DownloadUtil();
		}
		return instance;
	}

	public interface OnDownloadListener {
		void onDownloadSuccess(File file) throws IOException, JSONException;

		/** progress in percent */
		void onDownloading(int progress);

		void onDownloadFailed();
	}

	/**
	 * Downloads url on a worker thread into saveDir under the URL's file name. The caller checks md5.
	 */
	public void download(final String url, final String saveDir, final String md5, final OnDownloadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// Asks for the body unencoded, so getContentLength describes the same bytes
					// the read loop counts.
					connection.setRequestProperty("Accept-Encoding", "identity");
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						listener.onDownloadFailed();
						return;
					}
					// This is -1 when the server sends no length, and progress is then never
					// reported.
					int total = connection.getContentLength();
					// Names the file after the last path segment, so a URL ending in
					// files/game.zip saves as game.zip in saveDir, overwriting any file of that
					// name.
					File file = new File(saveDir, url.substring(url.lastIndexOf('/') + 1));
					try (InputStream is = connection.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
						byte[] buffer = new byte[4096];
						long current = 0;
						int len;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							current += len;
							if (total > 0) {
								// current is a long, so current * 100 cannot overflow; 2048 of
								// 8192 bytes gives 25.
								listener.onDownloading((int) (current * 100 / total));
							}
						}
					}
					// Runs after both streams have closed; if it throws, the catch below also
					// calls onDownloadFailed.
					listener.onDownloadSuccess(file);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onDownloadFailed();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
