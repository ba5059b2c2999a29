/*
 * Typed wrapper around the private SharedPreferences file "app_prefs" that holds login state,
 * token, credentials, language, selected channel, city and the control password. Each setter
 * writes its keys with apply, which updates memory at once and writes to disk in the background.
 * Each getter supplies a default when its key is absent. The constructor makes sure a language is
 * always stored. clearKeepingCredentials wipes the file but keeps language, username, password and
 * remember-me.
 */
package co.dalnetro.iptv.app;

import android.content.Context;
import android.content.SharedPreferences;

import co.dalnetro.iptv.models.Channel;

import com.google.gson.Gson;

import java.util.Locale;

import sy.zad.iptv.R;

public class AppSettings
{
    private SharedPreferences prefs;
    private Context context;

    public AppSettings(Context context)
    {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        this.context = context;
        // After construction getAppLanguage is non-null, which AppManager relies on when it calls
        // equals on it and builds a Locale from it.
        ensureDefaultLanguage();
    }

    private void ensureDefaultLanguage()
    {
        if (getAppLanguage() == null) {
            // Locale.ENGLISH.getLanguage() yields "en".
            setAppLanguage(Locale.ENGLISH.getLanguage());
        }
    }

    public void clearKeepingCredentials()
    {
        // The kept values are read before the clear, which would otherwise remove them.
        String lang = getAppLanguage();
        String username = getUsername();
        String password = getPassword();
        boolean rememberMe = isRememberMe();
        // apply updates the in-memory map at once, so the puts that follow land after the clear
        // and are not wiped by it.
        prefs.edit().clear().apply();
        setAppLanguage(lang);
        setUsername(username);
        setPassword(password);
        setRememberMe(rememberMe);
    }

    public void setLoggedIn()
    {
        prefs.edit().putBoolean("is_logged_in", true).apply();
    }

    public boolean isLoggedIn()
    {
        return prefs.getBoolean("is_logged_in", false);
    }

    public void setToken(String token)
    {
        prefs.edit().putString("token", token).apply();
    }

    public String getToken()
    {
        // null until a token has been stored.
        return prefs.getString("token", null);
    }

    public void setAppLanguage(String appLanguage)
    {
        prefs.edit().putString("app_language", appLanguage).apply();
    }

    public String getAppLanguage()
    {
        return prefs.getString("app_language", null);
    }

    public void setExceptionReported(boolean isReported)
    {
        prefs.edit().putBoolean("exception", isReported).apply();
    }

    public boolean isExceptionReported()
    {
        return prefs.getBoolean("exception", false);
    }

    public void setRememberMe(boolean rememberMe)
    {
        prefs.edit().putBoolean("remember_me", rememberMe).apply();
    }

    public boolean isRememberMe()
    {
        return prefs.getBoolean("remember_me", false);
    }

    public void setUsername(String username)
    {
        prefs.edit().putString("username", username).apply();
    }

    public String getUsername()
    {
        // Missing credentials read as empty strings, not null.
        return prefs.getString("username", "");
    }

    public void setPassword(String password)
    {
        prefs.edit().putString("password", password).apply();
    }

    public String getPassword()
    {
        return prefs.getString("password", "");
    }

    public void saveChannel(Channel channel)
    {
        Gson gson = new Gson();
        // The channel is stored as Gson JSON under a single key, replacing any earlier one.
        prefs.edit().putString("channel", gson.toJson(channel)).apply();
    }

    public Channel getChannel()
    {
        Gson gson = new Gson();
        // With no saved channel the stored string is null, and Gson returns null for it.
        return gson.fromJson(prefs.getString("channel", null), Channel.class);
    }

    public void setCity(String city)
    {
        prefs.edit().putString("city", city).apply();
    }

    public String getCity()
    {
        // Without a saved city, the first code of the cities_code resource is used.
        return prefs.getString("city",
                context.getResources().getStringArray(R.array.cities_code)[0]);
    }

    public Boolean isFirstTime()
    {
        // Reads true until the "first_time" key has been written.
        return prefs.getBoolean("first_time", true);
    }

    public void setControlPassword(String password)
    {
        // The password and its flag go into one edit, so they are saved together.
        prefs.edit().putString("control_password", password).putBoolean(
                "control_password_set", true).apply();
    }

    public Boolean isControlPasswordSet()
    {
        return prefs.getBoolean("control_password_set", false);
    }

    public Boolean checkControlPassword(String password)
    {
        // With no stored password the comparison is against "", so only an empty input matches.
        return prefs.getString("control_password", "").equals(password);
    }

    public Boolean isIconsOrderEnabled()
    {
        // Icon ordering counts as enabled unless the key has been stored as false.
        return prefs.getBoolean("icons_order_enabled", true);
    }
}
