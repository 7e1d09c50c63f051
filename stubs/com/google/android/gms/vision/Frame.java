// Stand-in for Google Play services vision: com.google.android.gms.vision.Frame.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * One camera image: NV21 data whose first width*height bytes are the grayscale plane.
 */
public class Frame {

    private final Metadata metadata = new Metadata();
    private ByteBuffer data;

    private Frame() {
    }

    public ByteBuffer getGrayscaleImageData() {
        return data;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Size of the frame.
     */
    public static class Metadata {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Builds a frame from image data.
     */
    public static class Builder {
        private final Frame frame = new Frame();

        /**
         * Ignores format; the library rejects all but NV16, NV21 and YV12.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
