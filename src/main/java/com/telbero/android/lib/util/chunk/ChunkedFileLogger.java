package com.telbero.android.lib.util.chunk;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Log chunk files named prefix + index + suffix in the app's files directory.
 */
public class ChunkedFileLogger {

	protected final Context context;
	private final String prefix;
	private final String suffix;

	public ChunkedFileLogger(String prefix, String suffix, Context context) {
		this.prefix = prefix;
		this.suffix = suffix;
		this.context = context;
	}

	/** The chunk files, newest first. */
	public File[] listChunkFiles() {
		File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(prefix) && name.endsWith(suffix);
			}
		});
		// listFiles gives null when the files directory cannot be read; callers get an empty array
		// instead.
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	/** The name of the first chunk file. */
	public String defaultFileName() {
		return prefix + 1 + suffix;
	}

	/** The name of the chunk file after the given one. */
	public String nextFileName(String fileName) {
		// Example: with prefix "log" and suffix ".txt", "log3.txt" gives "log4.txt"; a name with
		// no number counts as 0 and gives "log1.txt".
		int next = normalizeFileIndex(prefix + (fileIndex(fileName) + 1) + suffix);
		return prefix + next + suffix;
	}

	/** The index in a chunk file name; 1 when it has none. */
	protected int normalizeFileIndex(final String fileName) {
		return Math.max(1, fileIndex(fileName));
	}

	private int fileIndex(String fileName) {
		// The name must start with the prefix and end with the suffix; a name shorter than both
		// together throws StringIndexOutOfBoundsException.
		String index = fileName.substring(prefix.length(), fileName.length() - suffix.length());
		try {
			return Integer.parseInt(index);
		} catch (NumberFormatException e) {
			// A non-numeric index, or one past the int range, counts as 0.
			return 0;
		}
	}

	/** The chunk files that hold log data, to be uploaded. */
	public File[] rotateChunks() {
		List<File> filled = new ArrayList<>();
		for (File file : listChunkFiles()) {
			// Empty chunks are left out.
			if (file.length() > 0) {
				filled.add(file);
			}
		}
		return filled.toArray(new File[filled.size()]);
	}
}
