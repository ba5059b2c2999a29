/*
 * Screen contract with a loading state and a list of payments to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Payment;

import java.util.List;

public interface PaymentsView {

    void showLoading();

    void hideLoading();

    void showPayments(List<Payment> payments);
}
