/*
 * Hosts the player fragment and the channels menu fragment in two child frames. After the view is
 * created, it starts the channel saved in settings by posting it on the EventBus after a short
 * delay. It registers with the EventBus only between onStart and onStop. While registered, it
 * shows or hides the menu frame when the matching MessageEvent arrives. Presses of the MENU key on
 * the root view are handed to BackManager, which is reset when the fragment is destroyed.
 */
package co.dalnetro.iptv.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.dalnetro.iptv.BackManager;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sy.zad.iptv.R;

/**
 * Hosts the player and the channels menu
 */
public class ChannelsFragment extends Fragment {

    ChannelsMenuFragment channelsMenuFragment;
    /**
     * Passed to the menu fragment when it is created, and cleared once a saved channel is posted.
     */
    boolean noChannelPlaying = true; // true until a channel starts playing
    PlayerFragment playerFragment;
    View channelsMenuFrame;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerFragment = new PlayerFragment();
        // put playerFragment into the player frame
        getChildFragmentManager().beginTransaction().replace(co.dalnetro.iptv.R.id.player_fragment_frame, playerFragment)
                .commit ();
        // Start playing
        Channel channel = AppManager.getInstance().getSettings().getChannel();
        // The child commit() above runs asynchronously, so the player is not yet attached at this
        // point. The post waits 400 ms. The Handler uses the main thread's looper because this
        // callback runs on the main thread.
        new Handler().postDelayed(()-> playChannel(channel), 400);
        // Set now, before the delayed post, so the menu fragment below is created knowing whether
        // a channel will start.
        noChannelPlaying = channel == null;
        channelsMenuFrame = view.findViewById(co.dalnetro.iptv.R.id.channels_menu_fragment_frame);
        channelsMenuFragment = ChannelsMenuFragment.newInstance(noChannelPlaying);

        getChildFragmentManager().beginTransaction()
                .replace(co.dalnetro.iptv.R.id.channels_menu_fragment_frame, channelsMenuFragment)
                .commit();

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).show(playerFragment)
                .commit();

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).show(channelsMenuFragment)
                .commit();
        BackManager.getInstance().setMenuView(view.findViewById(co.dalnetro.iptv.R.id.channels_menu_fragment_frame));
        // Only fires while the root view holds focus.
        view.setOnKeyListener((v, keyCode, event) -> handleMenuKey(v, keyCode, event));
    }

    private void playChannel(Channel channel) {
        if (channel != null) {
            // The channel object itself is the event.
            EventBus.getDefault().post(channel);
            noChannelPlaying = false;
        }
    }

    /**
     * Consumes only the MENU key. Returning false lets every other key continue to other handlers.
     */
    private static boolean handleMenuKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU)
            return false;
        BackManager.getInstance().onMenuKey();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackManager.reset();
    }

    // event bus handler
    @Subscribe
    public void handleEventBus(MessageEvent event) {
        // Only these two messages change the menu frame. All other messages are ignored.
        switch (event) {
            case SHOW_CHANNELS_MENU:
                scheduleShowMenu();
                break;
            case HIDE_CHANNELS_MENU_2:
                scheduleHideMenu();
                break;
            default:
                break;
        }
    }

    /**
     * The frame appears 200 ms after the event. Showing and hiding use the same delay, so the two
     * stay in the order they were received.
     */
    private void scheduleShowMenu() {
        new Handler().postDelayed(()-> showMenuFrame(), 200);
    }

    private void showMenuFrame() {
        channelsMenuFrame.setVisibility(View.VISIBLE);
    }
    private void scheduleHideMenu() {
        new Handler().postDelayed(()-> hideMenuFrame(), 200);
    }

    private void hideMenuFrame() {
        channelsMenuFrame.setVisibility(View.GONE);
    }

    // event bus handler
    @Subscribe
    public void handleEventBus(Media media) {
    }
}
