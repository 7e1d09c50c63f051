// Stand-in for Google Play services: com.google.android.gms.common.images.Size
// (fields a = width, b = height, as the calling code names them).
package com.google.android.gms.common.images;

/**
 * A width and a height in pixels.
 */
public class Size {
    public final int a;
    public final int b;

    public Size(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
