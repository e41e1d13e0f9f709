/*
 * Holds five payment-method flags, each false until set, with no declared methods.
 */
package com.torrevex.model.restaurant_list;

public class PaymentMethodsRestaurant {
    private boolean credit_card;
    private boolean gift_vouchers;
    private boolean cash;
    private boolean master_card;
    private boolean visa_card;
}
