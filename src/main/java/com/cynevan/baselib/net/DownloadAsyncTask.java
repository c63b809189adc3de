/*
 * AsyncTask that downloads info[0] to the file at info[1] using an Apache HttpClient GET. It
 * publishes the running byte count as progress. It returns true when the whole body is written. On
 * a protocol or I/O error, or a non-200 status, it stores the message, cancels itself and returns
 * false. The size field holds the response Content-Length, cast to int, and is set only on a 200
 * response.
 */
package com.cynevan.baselib.net;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
	protected int size;
	protected String errorMessage;

	@Override
	protected Boolean doInBackground(String... info) {

		String url = info[0];
		String path = info[1];

		try {

			InputStream is = requestInputStream(url);
			// a non-200 response yields no stream
			if (is == null) {
				throw new IOException("Unexpected HTTP status");
			}
			fileWrite(is, path);

		} catch (ClientProtocolException e) {
			errorMessage = e.getMessage();
			// Once cancelled, AsyncTask delivers the result to onCancelled instead of
			// onPostExecute.
			cancel(true);
			return false;
		} catch (IOException e) {
			errorMessage = e.getMessage();
			cancel(true);
			return false;
		}

		return true;
	}

	private void fileWrite(InputStream is, String path) throws IOException {
		// createNewFile leaves an existing file in place, and FileOutputStream then truncates it
		// before writing.
		File file = createFile(path);
		FileOutputStream fos = new FileOutputStream(file);
		int progress = 0;

		byte[] buffer = new byte[1024];
		for (;;) {
			int byteread = 0;

			byteread = is.read(buffer);
			if (byteread == -1) {
				break;
			}
			progress += byteread;
			fos.write(buffer, 0, byteread);

			// Progress is cumulative bytes, not a percentage; three 1024-byte reads publish 1024,
			// 2048, then 3072.
			publishProgress(new Integer[] { progress });
		}
		is.close();
		fos.close();
	}

	private InputStream requestInputStream(String path)
			throws ClientProtocolException, IOException {
		InputStream is = null;
		HttpGet httpGet = new HttpGet(path);

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpGet);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Any status other than 200 returns null, which doInBackground turns into an IOException.
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			// getContentLength is -1 when the length is unknown.
			size = (int) httpEntity.getContentLength();
			is = httpEntity.getContent();
		}
		return is;
	}

	private File createFile(String path) throws IOException {
		File file = new File(path);
		file.createNewFile();
		return file;
	}

	public String getErrorString() {
		return errorMessage;
	}
}
