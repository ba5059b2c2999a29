/*
 * Shows the account screen: a background image loaded from a URL passed in the launching intent, a
 * balance line that the presenter fills through the MeView callback, and two swipeable tabs for
 * current and past subscriptions. Launch it through start so the url extra is set. The presenter
 * is created only after ButterKnife has bound the views, and the progress callbacks do nothing.
 */
package co.dalnetro.iptv.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.presenters.MePresenter;
import co.dalnetro.iptv.ui.fragments.CurrentSubscriptionsFragment;
import co.dalnetro.iptv.ui.fragments.HistorySubscriptionsFragment;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.MeView;

public class AccountActivity extends AppActivity implements MeView {

    MePresenter presenter;
    String url;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.image_bg)
    ImageView imageBg;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs_subscriptions)
    TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_account);
        ButterKnife.bind(this);
        // Null when the activity is started without the extra; start is the shown way to supply
        // it.
        url = getIntent().getStringExtra("url");
        Helpers.loadImage(imageBg, this, url);

        presenter = new MePresenter(this);
        // Exactly two pages: position 0 is current subscriptions and every other position is
        // history. FragmentPagerAdapter calls getItem only when it holds no fragment for that
        // position yet, so a fresh fragment is built then.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new CurrentSubscriptionsFragment();
                else
                    return new HistorySubscriptionsFragment();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0)
                    return getString(sy.zad.iptv.R.string.current_subscriptions);
                else
                    return getString(sy.zad.iptv.R.string.history_subscriptions);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // The tab labels come from getPageTitle of the adapter set above, so the adapter must be
        // attached first.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void showBalance(int balance) {
        // Joins the localized label, a colon and the number; a balance of 150 with an English
        // label renders as "Balance: 150".
        this.balance.setText(TextUtils.concat(getString(sy.zad.iptv.R.string.balance), ": ", String.valueOf(balance)));
    }

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
