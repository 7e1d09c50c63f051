// Stand-in for Google Play services vision: com.google.android.gms.vision.Frame
// (field a = metadata, with a.a = width and a.b = height, as the calling code names them).
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * One camera image: NV21 data whose first width*height bytes are the grayscale plane.
 */
public class Frame {

    public final Metadata a = new Metadata();
    private ByteBuffer data;

    private Frame() {
    }

    public ByteBuffer getGrayscaleImageData() {
        return data;
    }

    /**
     * Size of the frame.
     */
    public static class Metadata {
        public int a;
        public int b;
    }

    /**
     * Builds a frame from image data.
     */
    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.a.a = width;
            frame.a.b = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
