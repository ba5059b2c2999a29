/*
 * Login screen serving as the LoginView of LoginPresenter. It exposes getters and setters for
 * username, password and remember-me, plus callbacks for field errors, the form/loading swap, a
 * failure snackbar and success. A login press hides the keyboard and hands off to the presenter.
 * On success it opens MainActivity and finishes itself.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.presenters.LoginPresenter;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.LoginView;

public class LoginActivity extends AppActivity implements LoginView {
    LoginPresenter presenter;

    @BindView(R.id.input_username)
    EditText input_username;

    @BindView(R.id.input_password)
    EditText input_password;

    @BindView(R.id.link_change_language)
    Button link_change_language;

    @BindView(R.id.remember_me)
    CheckBox input_remember_me;

    @BindView(R.id.btn_login)
    Button btn_login;

    @BindView(R.id.login_form)
    ViewGroup login_form;

    @BindView(R.id.loading)
    ViewGroup loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_login);
        ButterKnife.bind(this);
        presenter = new LoginPresenter(this);
        Helpers.setScaleOnFocus(btn_login);
        Helpers.setScaleOnFocus(link_change_language);
        btn_login.setOnClickListener(this::onLoginClick);
        link_change_language.setOnClickListener(this::onChangeLanguageClick);
        setupFooterLinks();
        // This runs after the presenter is constructed, so a setRememberMe(false) issued during
        // construction would be overwritten here.
        input_remember_me.setChecked(true);
    }

    private void onLoginClick(View view) {
        Helpers.hideKeyboard(this);
        presenter.login();
    }

    private void onChangeLanguageClick(View view) {
        AppManager.getInstance().switchLanguage(this, false);
    }

    @Override
    public void setUsername(String username) {
        input_username.setText(username);
    }

    @Override
    public void setPassword(String password) {
        input_password.setText(password);
    }

    @Override
    public void setRememberMe(boolean rememberMe) {
        input_remember_me.setChecked(rememberMe);
    }

    @Override
    public String getUsername() {
        return input_username.getText().toString();
    }

    /**
     * Read from string resources rather than a field, so it changes only with the app's resources
     * and locale.
     */
    @Override
    public String getAlias() {
        return getString(sy.zad.iptv.R.string.alias);
    }

    @Override
    public String getPassword() {
        return input_password.getText().toString();
    }

    @Override
    public boolean isRememberMe() {
        return input_remember_me.isChecked();
    }

    @Override
    public void showUsernameError() {
        // setError shows the localized message inline on the field.
        input_username.setError(getResources().getString(sy.zad.iptv.R.string.username_validate));
    }

    @Override
    public void showPasswordError() {
        input_password.setError(getResources().getString(sy.zad.iptv.R.string.password_validate));
    }

    @Override
    public void showLoading() {
        // Form and loading panel are shown one at a time. GONE also frees the form's layout space,
        // and hideLoading reverses both views.
        login_form.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        login_form.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showLoginFailed() {
        Snackbar.make(login_form, sy.zad.iptv.R.string.login_failed, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onLoginSuccess() {
        // finish() drops the login screen from the back stack, so Back from MainActivity does not
        // return here.
        MainActivity.start(this);
        finish();
    }
}
