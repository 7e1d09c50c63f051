/*
 * Appends buffered log bytes to chunk files in the app's private storage, and caps how many chunk
 * files stay on disk. saveBuffer picks the most recently modified chunk, moves on to the next
 * chunk name once that file is over 5 MiB, and appends the buffer. It then deletes entries from
 * the end of listChunkFiles until four remain. rotateChunks leaves the choice of upload files to
 * the base class, then creates an empty next chunk so later writes start a fresh file. Chunk
 * indexes above 20 wrap back to 1.
 */
package com.telbero.android.lib.controller.logger.file;

import android.content.Context;

import com.telbero.android.lib.util.chunk.ChunkedFileLogger;
import com.telbero.android.lib.controller.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileLogger extends ChunkedFileLogger {

	private static final String TAG = FileLogger.class.getSimpleName();

	public FileLogger(String fileNamePrefix, Context context) {
		super(fileNamePrefix, ".sglog", context);
	}

	@SuppressWarnings("resource")
	public static ByteArrayOutputStream newBuffer() {
		return new ByteArrayOutputStream();
	}

	public final void saveBuffer(ByteArrayOutputStream buffer) {
		String fileName = latestFileName(listChunkFiles());
		writeChunk(buffer, fileName);

		final List<File> sortedList = Arrays.asList(listChunkFiles());
		final List<File> filtered = new ArrayList<>(sortedList);
		// Trims from the end of the listChunkFiles order; with six files, the last two are
		// deleted.
		while (filtered.size() > 4) {
			File lastFile = filtered.get(filtered.size()-1);
			String name = lastFile.getName();

			context.deleteFile(name);
			filtered.remove(lastFile);
		}
	}

	private String latestFileName(final File[] files) {
		String latestFileName = defaultFileName();

		// With no chunk files yet, the default name is used and the write creates that file.
		if (files.length > 0) {
			File latest = files[0];

			for (int i = 1; i < files.length; i++) {
				File current = files[i];

				if (latest.lastModified() < current.lastModified()) {
					latest = current;
				}
			}

			latestFileName = latest.getName();
			// 5242880 is 5 × 1024 × 1024 bytes. The size is checked before appending, so a chunk
			// can exceed it by one buffer.
			boolean truncate = latest.length() > 5242880L;

			if (truncate) {
				latestFileName = nextFileName(latestFileName);
			}
		}

		return latestFileName;
	}

	private void writeChunk(ByteArrayOutputStream buffer, String fileName) {
		// MODE_APPEND creates a missing file. An IOException is only logged, so that buffer's data
		// is dropped.
		try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_APPEND)) {
			buffer.writeTo(outputStream);
		} catch (IOException e) {
			Logger.error(TAG, "Writing data to chunk file failed.", e);
		}
	}

	@Override
	protected final int normalizeFileIndex(final String fileName) {
		int fileIndex = super.normalizeFileIndex(fileName);

		// Indexes above 20 fall back to 1.
		return (20 < fileIndex ? 1 : fileIndex);
	}

	@Override
	public final File[] rotateChunks() {
		final File[] uploadFiles = super.rotateChunks();

		// Rotation creates the next empty file.
		String trailFileName = latestFileName(uploadFiles);
		String nextFileName = nextFileName(trailFileName);

		// Writing an empty buffer just creates the next file.
		writeChunk(new ByteArrayOutputStream(), nextFileName);

		return uploadFiles;
	}
}
