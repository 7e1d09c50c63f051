// Stand-in for card.io: io.card.payment.DetectionInfo (public here, as the calling code uses it).
package io.card.payment;

/**
 * What one scanned frame showed: the card's edges in the guide frame, the focus score and the
 * card read, if any.
 */
public class DetectionInfo {

    public boolean topEdge;
    public boolean bottomEdge;
    public boolean leftEdge;
    public boolean rightEdge;
    public float focusScore;
    CreditCard card;

    public DetectionInfo() {
    }

    public boolean detected() {
        return topEdge && bottomEdge && leftEdge && rightEdge;
    }

    public boolean predicted() {
        return card != null;
    }

    public CreditCard creditCard() {
        return card;
    }
}
