/*
 * Login screen contract: the presenter reads and fills the credential fields and the remember-me
 * flag, then reports field errors, progress and the outcome.
 */
package co.dalnetro.iptv.views;

public interface LoginView {
    void setUsername(String username);

    void setPassword(String password);

    void setRememberMe(boolean rememberMe);

    String getUsername();

    String getAlias();

    String getPassword();

    boolean isRememberMe();

    void showUsernameError();

    void showPasswordError();

    void showLoading();

    void hideLoading();

    void showLoginFailed();

    void onLoginSuccess();
}
