// Stand-in for card.io: io.card.payment.CreditCard.
package io.card.payment;

/**
 * A recognized payment card.
 */
public class CreditCard {

    public String cardNumber;
    public int expiryMonth;
    public int expiryYear;

    public CreditCard(String cardNumber, int expiryMonth, int expiryYear) {
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }
}
