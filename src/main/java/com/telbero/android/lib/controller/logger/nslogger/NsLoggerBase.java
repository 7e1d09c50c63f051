/*
 * Messages are formatted on the caller's thread, then written one at a time on a single background
 * thread. The connection opens on the first write and is reused for later ones. setRemoteHost,
 * write and close lock the same instance, so a host change closes the open socket and the next
 * write connects to the new address.
 */
package com.telbero.android.lib.controller.logger.nslogger;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

/**
 * A plain remote log client: while enabled it sends each message as one text line to the host
 * and port it was given, over TLS when asked. A failed connection drops the message.
 */
public class NsLoggerBase {

	/**
	 * A single thread, so lines reach the socket in the order they were logged.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * Read on each caller's thread without a lock; volatile so a change made on another thread is
	 * seen at once.
	 */
	private volatile boolean enabled;
	private String host;
	private int port;
	private boolean ssl;
	private Socket socket;
	private Writer writer;

	public NsLoggerBase(Context context) {
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final synchronized void setRemoteHost(String host, int port, boolean ssl) {
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		close();
	}

	/**
	 * For example, level 4, tag "Net" and message "ok" give the line "4 Net: ok".
	 */
	public final void logMessage(String tag, int level, String message) {
		send(level + " " + tag + ": " + message);
	}

	public final void logMessageAt(String file, int line, String method, String tag, int level, String message) {
		send(level + " " + tag + " " + file + ":" + line + " " + method + ": " + message);
	}

	private void send(final String text) {
		if (!enabled || host == null) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				write(text);
			}
		});
	}

	private synchronized void write(String text) {
		try {
			// A null writer means no open connection, both at start and after close; the socket is
			// then opened here, on the sender thread.
			if (writer == null) {
				socket = ssl ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port);
				OutputStream out = socket.getOutputStream();
				writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			}
			writer.write(text);
			writer.write('\n');
			writer.flush();
		} catch (IOException e) {
			// On any I/O failure this text is lost and the connection is reset, so the next
			// message tries a fresh one.
			close();
		}
	}

	private synchronized void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignored) {
		}
		// Cleared even when closing throws, since write reconnects only when the writer is null.
		socket = null;
		writer = null;
	}
}
