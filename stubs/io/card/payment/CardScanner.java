// Stand-in for card.io: io.card.payment.CardScanner, in the form the calling code uses (shrunk
// names a(boolean), b(), e and a_2, card.io's names manualFallbackForError, processorSupported(),
// mFrameOrientation, mSuppressScan, onEdgeUpdate, triggerAutoFocus and the natives, called from
// outside the class). The recognizer reports the card a run places in front of the camera with
// placeCard.
package io.card.payment;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Card recognizer over grayscale camera frames.
 */
public class CardScanner {

    /** Width and height of the card image, in pixels. */
    private static final int CARD_WIDTH = 428;
    private static final int CARD_HEIGHT = 270;

    /** Set when the recognizer cannot run on this device; the camera is not started then. */
    public static boolean manualFallbackForError = false;

    /** The card in front of the camera, or null. */
    private static CreditCard placedCard;

    /** Frame orientation (1 = portrait). */
    public int mFrameOrientation;
    /** Detect-only: report a card once its edges are found. */
    public boolean mSuppressScan;
    /** Receives focus requests and detections. */
    public a_2 e;

    private final Bitmap cardImage = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);

    public CardScanner(int orientation) {
        this.mFrameOrientation = orientation;
    }

    /**
     * Places a card in front of the camera (null takes it away).
     */
    public static void placeCard(CreditCard card) {
        placedCard = card;
    }

    /** Whether this device can run the recognizer. */
    public static boolean processorSupported() {
        return !manualFallbackForError;
    }

    public void a(boolean detectOnly) {
        this.mSuppressScan = detectOnly;
    }

    /** The image of the last card found. */
    public Bitmap b() {
        return cardImage;
    }

    /**
     * Scans one frame: the focus score is the mean difference between neighbouring pixels; a
     * placed card is seen with all four edges, read, and its image copied from the guide frame.
     */
    public void nScanFrame(byte[] data, int width, int height, int orientation, DetectionInfo info,
                           Bitmap image, boolean scanExpiry) {
        // card.io reads the card from the frame in native code; this stub reports whatever card
        // placeCard set, whatever the frame shows.
        long sum = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 1; x < width; x++) {
                sum += Math.abs((data[y * width + x] & 0xff) - (data[y * width + x - 1] & 0xff));
            }
        }
        info.focusScore = width > 1 && height > 0 ? (float) sum / (height * (width - 1)) : 0F;
        CreditCard card = placedCard;
        if (card != null) {
            info.topEdge = info.bottomEdge = info.leftEdge = info.rightEdge = true;
            info.card = card;
            Rect guide = new Rect();
            nGetGuideFrame(orientation, width, height, guide);
            int[] pixels = new int[CARD_WIDTH * CARD_HEIGHT];
            for (int y = 0; y < CARD_HEIGHT; y++) {
                for (int x = 0; x < CARD_WIDTH; x++) {
                    int g = data[(guide.top + y * guide.height() / CARD_HEIGHT) * width
                            + guide.left + x * guide.width() / CARD_WIDTH] & 0xff;
                    pixels[y * CARD_WIDTH + x] = 0xff000000 | (g << 16) | (g << 8) | g;
                }
            }
            image.setPixels(pixels, 0, CARD_WIDTH, 0, 0, CARD_WIDTH, CARD_HEIGHT);
        }
    }

    /**
     * The card-shaped guide frame centred in a width x height view, at most 90% of either side.
     */
    public void nGetGuideFrame(int orientation, int width, int height, Rect rect) {
        int w = Math.min(width * 9 / 10, height * 9 / 10 * CARD_WIDTH / CARD_HEIGHT);
        int h = w * CARD_HEIGHT / CARD_WIDTH;
        rect.left = (width - w) / 2;
        rect.top = (height - h) / 2;
        rect.right = rect.left + w;
        rect.bottom = rect.top + h;
    }

    /**
     * Empty here; card.io frees its native scanner state here.
     */
    public void nCleanup() {
    }

    /**
     * Scanner callbacks: onEdgeUpdate for a detection, triggerAutoFocus to request autofocus.
     */
    public interface a_2 {
        void onEdgeUpdate(DetectionInfo info);

        void triggerAutoFocus();
    }
}
