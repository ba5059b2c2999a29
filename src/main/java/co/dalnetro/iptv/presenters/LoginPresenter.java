/*
 * Drives the login screen. It prefills saved credentials when remember-me is on, checks the
 * fields, and calls the auth endpoint. On success it stores the token and the remember-me choice
 * in AppSettings. The view supplies the input and receives each outcome.
 */
package co.dalnetro.iptv.presenters;

import android.text.TextUtils;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.AppSettings;
import co.dalnetro.iptv.views.LoginView;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter {
    private LoginView view;
    private AppSettings settings;

    public LoginPresenter(LoginView view) {
        this.view = view;
        settings = AppManager.getInstance().getSettings();
        if (settings.isRememberMe()) {
            view.setUsername(settings.getUsername());
            view.setPassword(settings.getPassword());
            view.setRememberMe(true);
        }
    }

    public void login() {
        String username = view.getUsername();
        String password = view.getPassword();
        // An empty or null field stops the login before any request. The username is checked
        // first, so only one error shows at a time.
        if (TextUtils.isEmpty(username)) {
            view.showUsernameError();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showPasswordError();
            return;
        }
        view.showLoading();
        AppManager.getInstance().getAppApi().auth(username, password).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideLoading();
                // A 2xx reply with an empty body also counts as a failed login.
                if (!response.isSuccessful() || response.body() == null) {
                    view.showLoginFailed();
                    return;
                }
                // The token is read from the token key and given to initAppApi before the settings
                // are written and before onLoginSuccess runs.
                AppManager.getInstance().initAppApi(response.body().get("token").getAsString());
                settings.setLoggedIn();
                boolean rememberMe = view.isRememberMe();
                settings.setRememberMe(rememberMe);
                // With remember-me off, the stored username and password are overwritten with
                // empty strings, so no earlier credentials stay saved.
                settings.setUsername(rememberMe ? username : "");
                settings.setPassword(rememberMe ? password : "");
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideLoading();
                view.showLoginFailed();
            }
        });
    }
}
