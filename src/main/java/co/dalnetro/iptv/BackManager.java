package co.dalnetro.iptv;

import android.view.KeyEvent;
import android.view.View;

import co.dalnetro.iptv.models.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Back, Menu and the remote's keys on the channels screen: they show or hide the channels menu
 * and step through the channels while the menu is hidden.
 */
public class BackManager {

    /**
     * One instance for the process. reset() drops it, so the next getInstance() starts again with
     * no menu or loading view.
     */
    private static BackManager instance;

    private View menuView;
    private View loadingView;

    public static BackManager getInstance() {
        if (instance == null) {
            instance = new BackManager();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Only VISIBLE counts as shown. INVISIBLE and GONE both count as hidden, and with no view set
     * the menu is never shown.
     */
    private boolean isMenuShown() {
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    public void onMenuKey() {
        if (menuView == null) return;
        // The event is chosen from the visibility at this moment. The view itself changes only
        // when a subscriber acts on the event.
        EventBus.getDefault().post(isMenuShown() ? MessageEvent.HIDE_CHANNELS_MENU_2 : MessageEvent.SHOW_CHANNELS_MENU);
    }

    /**
     * Back over the full-screen player brings the menu back; with the menu shown (or no menu)
     * there is nothing left to close.
     */
    public boolean handleBackPressed() {
        if (menuView == null || isMenuShown()) {
            return false;
        }
        EventBus.getDefault().post(MessageEvent.SHOW_CHANNELS_MENU);
        return true;
    }

    /**
     * Keys the focused views leave unhandled: Menu toggles the menu; while it is hidden, up/down
     * and the channel keys switch channels and OK shows the menu.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuKey();
            // Menu is consumed only when a menu view is set. Without one, the key falls through to
            // the default handling.
            return menuView != null;
        }
        // While the menu is shown, the arrows and OK stay with the menu's own focused views.
        if (menuView == null || isMenuShown()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                EventBus.getDefault().post(MessageEvent.NEXT_CHANNEL);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                EventBus.getDefault().post(MessageEvent.PREVIOUS_CHANNEL);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                EventBus.getDefault().post(MessageEvent.SHOW_CHANNELS_MENU);
                return true;
            default:
                return false;
        }
    }
}
