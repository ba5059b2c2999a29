/*
 * Screen contract that shows an int balance and toggles a progress state.
 */
package co.dalnetro.iptv.views;

public interface MeView {

    void showBalance(int balance);

    void showProgress();

    void hideProgress();
}
