/*
 * Settings screen with five buttons: rate, city, language, logout and parental control, each
 * wrapped by a cell view that forwards its clicks to the button. The city button offers a list
 * from resources and stores the matching code. Parental control first sets or checks a password
 * through PasswordDialog, then opens ChannelsDialog in parental-control mode. When the screen was
 * started with the new_task extra, back reopens MainActivity.
 */
package co.dalnetro.iptv.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.ui.channelsControl.ChannelsDialog;
import co.dalnetro.iptv.ui.channelsControl.DialogMode;
import co.dalnetro.iptv.ui.channelsControl.PasswordDialog;
import co.dalnetro.iptv.utils.Helpers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends AppActivity {
    @BindView(R.id.btn_logout)
    Button linkLogout;
    @BindView(R.id.btn_language)
    Button linkChangeLanguage;
    @BindView(R.id.btn_parental_control)
    Button btnParentalControl;
    @BindView(R.id.btn_rate)
    Button btnRate;
    @BindView(R.id.btn_city)
    Button btnCity;
    @BindView(R.id.cell_1)
    View cell1;
    @BindView(R.id.cell_2)
    View cell2;
    @BindView(R.id.cell_3)
    View cell3;
    @BindView(R.id.cell_4)
    View cell4;
    @BindView(R.id.cell_5)
    View cell5;


    /**
     * Read from the new_task extra; when true, onBackPressed starts MainActivity before finishing.
     */
    Boolean newTask = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_settings);
        newTask = getIntent().getBooleanExtra("new_task", false);
        ButterKnife.bind(this);
        btnCity.setText(AppManager.getInstance().getCityName());
        btnCity.setOnClickListener(this::onCityClick);
        linkLogout.setOnClickListener(this::onLogoutClick);
        linkChangeLanguage.setOnClickListener(this::onLanguageClick);
        btnRate.setOnClickListener(this::onRateClick);
        btnParentalControl.setOnClickListener(this::onParentalClick);

        // All five buttons get the same focus behaviour from Helpers.
        Helpers.setSettingsFocusListener(btnRate);
        Helpers.setSettingsFocusListener(linkChangeLanguage);
        Helpers.setSettingsFocusListener(linkLogout);
        Helpers.setSettingsFocusListener(btnCity);
        Helpers.setSettingsFocusListener(btnParentalControl);

        setupFooterLinks();
        // Each cell forwards its click to a button, so the whole cell acts as one target for that
        // button.
        cell1.setOnClickListener(this::onCell1Click);
        cell2.setOnClickListener(this::onCell2Click);
        cell3.setOnClickListener(this::onCell3Click);
        cell4.setOnClickListener(this::onCell4Click);
        cell5.setOnClickListener(this::onCell5Click);
        btnRate.requestFocus();
    }

    /**
     * Lists the city names from resources; the chosen index goes to onCityPicked.
     */
    private void onCityClick(View view) {
        String[] cities = getResources().getStringArray(sy.zad.iptv.R.array.cities);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sy.zad.iptv.R.string.pick_your_city);
        builder.setItems(cities, (dialog, which) -> onCityPicked(cities, dialog, which));
        builder.show();
    }

    /**
     * cities and cities_code are parallel arrays: index which picks both the display name and the
     * stored code, so which = 2 shows cities[2] and saves codes[2]. UPDATE_WEATHER_INFO is then
     * posted on the bus.
     */
    private void onCityPicked(String[] cities, DialogInterface dialog, int which) {

        String[] codes = getResources().getStringArray(sy.zad.iptv.R.array.cities_code);
        String city_name = cities[which];
        btnCity.setText(city_name);
        AppManager.getInstance().getSettings().setCity(codes[which]);
        EventBus.getDefault().post(MessageEvent.UPDATE_WEATHER_INFO);
    }

    private void onLogoutClick(View view) {
        AppManager.getInstance().logout(this);
    }

    private void onLanguageClick(View view) {
        AppManager.getInstance().switchLanguage(this, true);
    }

    private void onRateClick(View view) {
        Helpers.openPlayStore(this);
    }

    /**
     * Without a stored password the user sets one first; otherwise the current one is checked.
     * Both paths end in ChannelsDialog in parental-control mode.
     */
    private void onParentalClick(View view) {
        if (!AppManager.getInstance().getSettings().isControlPasswordSet())
            setPasswordAndOpen();
        else {
            PasswordDialog.INSTANCE.showCheckPasswordDialog(this, this::openParentalControlWithPassword);
        }
    }

    /**
     * Returns Unit for the Kotlin callback that runs after the password check.
     */
    private Unit openParentalControlWithPassword() {
        ChannelsDialog.INSTANCE.show(null, this, DialogMode.PARENTAL_CONTROL);
        return null;
    }

    private void onCell1Click(View view) {
        btnRate.performClick();
    }

    private void onCell2Click(View view) {
        btnCity.performClick();
    }

    private void onCell3Click(View view) {
        linkChangeLanguage.performClick();
    }

    private void onCell4Click(View view) {
        linkLogout.performClick();
    }

    private void onCell5Click(View view) {
        btnParentalControl.performClick();
    }

    /**
     * The callback runs after the set-password dialog.
     */
    private void setPasswordAndOpen() {
        PasswordDialog.INSTANCE.showSetPasswordDialog(this, this::openParentalControl);
    }

    private Unit openParentalControl() {
        ChannelsDialog.INSTANCE.show(null, this, DialogMode.PARENTAL_CONTROL);
        return null;
    }

    @Override
    public void onBackPressed() {


        if (newTask) {

            MainActivity.start(this);
        }
        finish();
    }


}
