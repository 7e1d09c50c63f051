package com.telbero.android.lib.utils;

import com.telbero.android.app.SGAbstractApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Reads and writes cache bodies as files in the app cache directory; a file link is the file's
 * name there.
 */
public final class BlobUtils {

    private BlobUtils() {
    }

    /**
     * Writes the data to the file of the given link, or to a new file when the link is empty.
     *
     * @return the link of the written file
     */
    public static String writeBlob(byte[] data, String fileLink) {
        if (fileLink == null || fileLink.length() == 0) {
            // Each new body gets a random name, so it does not overwrite another body's file.
            fileLink = UUID.randomUUID().toString();
        }
        File file = new File(SGAbstractApplication.getContext().getCacheDir(), fileLink);
        // An existing file of that link is replaced whole, not appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // Write failures reach the caller as an unchecked exception, never as a null link.
            throw new IllegalStateException("Cannot write cache file " + file, e);
        }
        return fileLink;
    }

    /**
     * @return the file's bytes, or null when there is no such file
     */
    public static byte[] readBlob(String fileLink) {
        File file = new File(SGAbstractApplication.getContext().getCacheDir(), fileLink);
        if (!file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at this moment and cast to int.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // If the file shrank since, readFully throws EOFException, which returns null like any
            // other read error.
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
