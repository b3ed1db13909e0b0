package com.lanrilor.net;

import android.content.Context;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A message dedicated to downloading a file.  This extends HttpGetMessage.
 * The file will be saved in app's private storage.
 */
public class DownloadMessage extends HttpGetMessage {

	private static final int BUFFER_SIZE = 2048;

    private String fileName;
    private HttpRequestUrl request;
	private Context context;
	/**
	 * Never negative, because the second constructor clamps negative values to 0.
	 */
	private long resumeOffset = 0;

	/**
	 * Create a DownloadMessage that will save into private storage.
	 *
	 * @param destination The URL pointing to the file.
	 * @param aContext The context used to locate the app's private storage.
	 * @param aRequest The actual request object; this class does not sign it.
	 * @param aFileName The file path object to write to.
	 */
	public DownloadMessage(String destination, Context aContext, HttpRequestUrl aRequest, String aFileName)
	{
		super(destination);
		ArgumentChecks.requireNonEmpty(aFileName);
		ArgumentChecks.requireNonNull(aContext);
		ArgumentChecks.requireNonNull(aRequest);

        fileName = aFileName;
		request = aRequest;
		context = aContext;
		resumeOffset = 0;

	}

	/**
	 * Constructor that accepts the resume offset argument.
	 * @param destination The URL pointing to the file.
	 * @param aContext The context used to locate the app's private storage.
	 * @param aRequest The actual request object; this class does not sign it.
	 * @param aFileName The file path object to write to.
	 * @param aResumeOffset Bytes offset to resume the download from.
	 */
	public DownloadMessage(String destination, Context aContext, HttpRequestUrl aRequest,
			String aFileName, long aResumeOffset) {
		super(destination);
		ArgumentChecks.requireNonEmpty(aFileName);
		ArgumentChecks.requireNonNull(aContext);
		ArgumentChecks.requireNonNull(aRequest);

        fileName = aFileName;
        request = aRequest;
		context = aContext;
		// A negative offset is treated as a fresh download, e.g. -5 becomes 0.
		resumeOffset = (aResumeOffset > 0) ? aResumeOffset : 0;
	}

	@Override
	protected void readResponse(InputStream data) throws IOException
	{
		BufferedInputStream inputStream = null;
		RandomAccessFile outputStream = null;

		byte[] buffer = new byte[BUFFER_SIZE];
		File aFile = null;
		try {
			// fileName is resolved relative to the app's files directory.
			aFile = new File(context.getFilesDir().toString() + "/" + fileName);

			// if for some reason it still exists and we just started the downloads
			if (aFile.exists() && resumeOffset == 0)
				aFile.delete();

			inputStream = new BufferedInputStream(data);
			// "rw" does not truncate. With an offset, the earlier bytes are kept. With offset 0,
			// the old file was already deleted above.
			outputStream = new RandomAccessFile(aFile, "rw");

			// This seek must match the Range start in getHeaders. For example, offset 1048576
			// sends "bytes=1048576-", and the body is written from byte 1048576.
			if(resumeOffset > 0)
				outputStream.seek(resumeOffset);

            int read = 0;
			// read returns -1 only at end of stream. Short reads write just the bytes received.
			while ((read = inputStream.read(buffer, 0, buffer.length)) >= 0)
				outputStream.write(buffer, 0, read);
		} catch (Exception e) {
			// Errors are logged and rethrown. Any partial file stays on disk, and
			// onResponse does not run.
			AuditLog.warn("An i/o exception occurred on " + fileName, e);
			throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		} finally {
			if (outputStream != null)
				outputStream.close();
			if (inputStream != null)
				inputStream.close();
			try {
				if (aFile != null && aFile.exists()) {
					// Makes the file readable by its owner only.
					aFile.setReadable(true, true);
				}
			} catch (Exception e) {
				AuditLog.warn("Error setting read permissions on " + fileName, e);
			}

		}
		// Completion is signalled with an empty body, not with the file contents.
		onResponse(new byte[0]);
	}

	@Override
	protected int getConnectTimeoutMillis() {
		return 60 * 1000;
	}

	@Override
	protected Map<String, String> getHeaders() {
		if(resumeOffset > 0) {
			Map<String, String> map = new HashMap<String, String>();
			// An open-ended range asks for everything from resumeOffset to the end.
			map.put("Range", "bytes=" + resumeOffset + "-");
			return map;
		} else {
			return Collections.emptyMap();
		}

	}

	@Override
	public HttpRequestUrl getServerAddress() {
		return request;
	}

	@Override
	protected int getReadTimeoutMillis() {
		return 90 * 1000;
	}
}
