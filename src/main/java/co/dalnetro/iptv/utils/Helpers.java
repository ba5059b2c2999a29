/*
 * Static helpers for UI and other small tasks: locale switching, Gson parsing limited to @Expose
 * fields, the soft keyboard, dp/px conversion, date and duration text, starting other apps or the
 * store, and image loading. Much of it sets focus-change listeners for lists driven by focus
 * moves. Each setter replaces the view's current OnFocusChangeListener with a lambda that calls a
 * private handler. On gain the handler plays a scale-in animation and on loss a scale-out, and
 * setFillAfter keeps the end scale. Some handlers also scroll a RecyclerView, swap backgrounds or
 * text colors, or call back to the caller. addScrollVisibilityListener shows or hides back and
 * forward arrows as a list scrolls.
 */
package co.dalnetro.iptv.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import co.dalnetro.iptv.app.GlideApp;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.vod.views.OnVODsItemFocusedListener;

import com.bumptech.glide.GenericTransitionOptions;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sy.zad.iptv.R;

public class Helpers {

    /**
     * A null locale keeps the current locale but still re-applies its layout direction. It changes
     * only the Resources of the given context.
     */
    public static void setLocale(Context context, String locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (locale != null)
            configuration.locale = new Locale(locale);
        configuration.setLayoutDirection(configuration.locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static <T> T fromJson(String json, Type classOfT) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json, classOfT);
    }

    /**
     * Uses the window token of the focused view, so it does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Null is ignored. Otherwise it works like the Activity version but takes the token from the
     * given view.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the input method to show the keyboard for view, with no flags.
     */
    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void setScaleOnFocus(View view) {
        // Replaces any earlier focus listener on view.
        view.setOnFocusChangeListener((focusedView, hasFocus) -> animateScale(view, focusedView, hasFocus));
    }

    /**
     * setFillAfter keeps the view at the animation's end scale, so a focused item stays enlarged
     * until scale_out runs.
     */
    private static void animateScale(View view, View focusedView, boolean hasFocus) {
        if (hasFocus) {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in);
            view.startAnimation(anim);
            anim.setFillAfter(true);
        } else {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
            view.startAnimation(anim);
            anim.setFillAfter(true);
        }
    }

    /**
     * position is captured once. If the view is later bound at another position, this must be
     * called again or the scroll target is wrong.
     */
    public static void scrollOnFocus(View view, RecyclerView recyclerView, int position) {
        view.setOnFocusChangeListener(
                (focusedView, hasFocus) -> onItemFocusChanged(position, recyclerView, view, focusedView, hasFocus));

    }

    private static void onItemFocusChanged(int position, RecyclerView recyclerView, View view, View focusedView, boolean hasFocus) {
        if (hasFocus) {
            Log.d("item focus", "setOnFocusScale: " + position);
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in);
            // Scrolls the list so the item is in view before the scale animation starts. The view
            // already has focus when this runs.
            recyclerView.smoothScrollToPosition(position);
            view.requestFocus();
            view.startAnimation(anim);
            anim.setFillAfter(true);
        } else {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
            view.startAnimation(anim);
            anim.setFillAfter(true);
        }
    }

    public static void setGridFocusScale(View view, RecyclerView recyclerView, int position) {
        view.setOnFocusChangeListener((focusedView, hasFocus) -> onGridItemFocusChanged(position, recyclerView, view, focusedView, hasFocus));
    }

    /**
     * Same flow as onItemFocusChanged, but it jumps to a fixed offset instead of smooth-scrolling.
     */
    private static void onGridItemFocusChanged(int position, RecyclerView recyclerView, View view, View focusedView, boolean hasFocus) {
        if (hasFocus) {
            Log.d("item focus", "setOnFocusScale: " + position);
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in);
            // The list must use a GridLayoutManager, or this cast throws ClassCastException.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Places the item 140dp from the start edge. For example, at 320 dpi that is 140 * 320
            // / 160 = 280px.
            layoutManager.scrollToPositionWithOffset(position, Helpers.dpToPx(140, view.getContext()));
            view.requestFocus();
            view.startAnimation(anim);
            anim.setFillAfter(true);
        } else {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
            view.startAnimation(anim);
            anim.setFillAfter(true);
        }

    }

    public static void setVodFocusListener(View view, RecyclerView recyclerView, int position, OnVODsItemFocusedListener onVODsItemFocusedListener, VodMedia vodMedia) {
        view.setOnFocusChangeListener((focusedView, hasFocus) -> onVodItemFocusChanged(onVODsItemFocusedListener, vodMedia, position, view, recyclerView, focusedView, hasFocus));
    }

    /**
     * On gain, it first passes the vodMedia captured at setup to the callback (which may be null),
     * then scales the view and smooth-scrolls to position.
     */
    private static void onVodItemFocusChanged(OnVODsItemFocusedListener onVODsItemFocusedListener, VodMedia vodMedia, int position, View view, RecyclerView recyclerView, View focusedView, boolean hasFocus) {
        if (hasFocus) {
            if (onVODsItemFocusedListener != null)
                onVODsItemFocusedListener.onFocus(vodMedia);
            Log.d("item focus", "setOnFocusScale: " + position);
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in);
            view.startAnimation(anim);
            anim.setFillAfter(true);
            recyclerView.smoothScrollToPosition(position);
        } else {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
            view.startAnimation(anim);
            anim.setFillAfter(true);
        }
    }

    /**
     * Returns the listener so the caller can remove it later. The arrows update only when a scroll
     * event fires, not when the list first appears.
     */
    public static RecyclerView.OnScrollListener addScrollVisibilityListener(ViewGroup container, RecyclerView recyclerView, LinearLayoutManager layoutManager, View backButton, View forwardButton, List<?> dataSource, boolean hasEndButton) {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only fully visible items count. RecyclerView returns -1 when none is.
                int firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Animates the visibility changes that follow inside container.
                TransitionManager.beginDelayedTransition(container);
                // With no data, both arrows are hidden, because there is nothing to scroll.
                if (dataSource == null || dataSource.size() == 0) {
                    backButton.setVisibility(View.GONE);
                    forwardButton.setVisibility(View.GONE);
                    return;
                }
                // The back arrow is hidden only while the first item is fully visible.
                if (firstVisibleItemPos == 0)
                    backButton.setVisibility(View.GONE);
                else
                    backButton.setVisibility(View.VISIBLE);
                // With hasEndButton the adapter has one extra item after the data, so its last
                // position is size() rather than size() - 1. For example, with 10 items the
                // forward arrow hides when position 9 is fully visible, or position 10 if
                // hasEndButton is set.
                if (!hasEndButton) {
                    if (lastVisibleItemPosition == dataSource.size() - 1)
                        forwardButton.setVisibility(View.GONE);
                    else
                        forwardButton.setVisibility(View.VISIBLE);
                } else {
                    if (lastVisibleItemPosition == dataSource.size())
                        forwardButton.setVisibility(View.GONE);
                    else
                        forwardButton.setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
        return onScrollListener;
    }

    /**
     * focusListener may be null. When present it is called after the animation starts, on both
     * gain and loss.
     */
    public static void setMainNavFocusListener(View view, View.OnFocusChangeListener focusListener) {
        view.setOnFocusChangeListener((focusedView, hasFocus) -> onMainNavFocusChanged(view, focusListener, focusedView, hasFocus));
    }

    private static void onMainNavFocusChanged(View view, View.OnFocusChangeListener focusListener, View focusedView, boolean hasFocus) {
        if (hasFocus) {
            // Raised elevation draws the enlarged item above its neighbors. Elevation exists from
            // API 21 on, hence the check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.setElevation(30);
            // Only the image child animates. The text turns to the focused color when the
            // animation starts, and the focus background appears when it ends.
            Animation anim = AnimationUtils.loadAnimation(focusedView.getContext(), R.anim.scale_in_main_nav);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ((TextView) focusedView.findViewById(co.dalnetro.iptv.R.id.text_main_nav_item)).setTextColor(ContextCompat.getColor(focusedView.getContext(), R.color.focused_main_nav_text_color));

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.findViewById(co.dalnetro.iptv.R.id.image_main_nav_item).setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.default_focus));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The row must contain both image_main_nav_item and text_main_nav_item, or these
            // lookups return null and the calls throw.
            view.findViewById(co.dalnetro.iptv.R.id.image_main_nav_item).startAnimation(anim);
            anim.setFillAfter(true);
        } else {
            // On loss, the elevation drops at once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.setElevation(0);
            Animation anim = AnimationUtils.loadAnimation(focusedView.getContext(), R.anim.scale_out_main_nav);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background and text color return to normal only after the scale-out
                    // finishes.
                    view.findViewById(co.dalnetro.iptv.R.id.image_main_nav_item).setBackground(null);
                    ((TextView) focusedView.findViewById(co.dalnetro.iptv.R.id.text_main_nav_item)).setTextColor(ContextCompat.getColor(focusedView.getContext(), R.color.normal_main_nav_text_color));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.findViewById(co.dalnetro.iptv.R.id.image_main_nav_item).startAnimation(anim);
            anim.setFillAfter(true);

        }
        if (focusListener != null) {
            focusListener.onFocusChange(focusedView, hasFocus);
        }
    }


    /**
     * densityDpi / 160 gives the scale, and the result is truncated. For example, 10dp at 480 dpi
     * gives 10 * 3 = 30px.
     */
    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Inverse of dpToPx, also truncated. For example, 45px at 480 dpi gives 15dp, and 44px gives
     * 14.
     */
    public static int pxToDp(float px, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float dp = px / (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) dp;
    }

    /**
     * Converts a "yyyy-MM-dd" string to "d MMM yyyy", with month names in the default locale. It
     * throws ParseException when the text does not begin with the input pattern.
     */
    public static String reformatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(date);
        sdf.applyPattern("d MMM yyyy");
        return sdf.format(d);

    }

    /**
     * For example, 125 seconds gives "2:05". Minutes are not wrapped into hours, so 3725 gives
     * "62:05".
     */
    public static String formatDuration(int durationInSeconds) {
        int minutes = durationInSeconds / 60;
        int seconds = durationInSeconds % 60;
        DecimalFormat twoDigits = new DecimalFormat("00");
        return minutes + ":" + twoDigits.format(seconds);
    }

    /**
     * Uses the display's density scale factor and returns an untruncated float, unlike dpToPx.
     */
    public static float dpToPixels(Activity activity, int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (dp * displayMetrics.density);
    }


    /**
     * If the package is installed, it tries the normal launch intent, then the leanback one, then
     * the store page. If not installed, it opens the store app, or the web store page when no app
     * handles the market URI.
     */
    public static void launchApp(AppCompatActivity activity, String packageName) {
        if (isPackageInstalled(activity, packageName)) {

            Intent launcherIntent = activity
                    .getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // A TV-only app has only a leanback launcher; with neither, its store page opens.
            if (launcherIntent == null) launcherIntent = activity.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            // Used when an installed package has no launcher of either kind.
            if (launcherIntent == null) launcherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            activity.startActivity(launcherIntent);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * false result.
     */
    private static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Float division: a zero height gives Infinity, and before layout (0 / 0) gives NaN.
     */
    public static float getAspectRatio(View view) {
        return (view.getWidth() + 0f) / (view.getHeight() + 0f);
    }

    public static void loadImage(ImageView imageView, Context context, String url) {
        // Shows the placeholder while loading and fades the image in when it arrives.
        GlideApp.with(context).load(url).placeholder(R.drawable.login_background).transition(GenericTransitionOptions.with(android.R.anim.fade_in)).into(imageView);
    }

    public static void openPlayStore(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store page in its own task and keeps it out of the activity history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web page when no app handles the market URI.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Changes the background of the focused view's parent, so the view must have a View as its
     * parent.
     */
    public static void setSettingsFocusListener(View view) {
        view.setOnFocusChangeListener((focusedView, hasFocus) -> updateSettingsBackground(focusedView, hasFocus));
    }

    private static void updateSettingsBackground(View focusedView, boolean hasFocus) {
        View parent = (View) focusedView.getParent();
        if (hasFocus) {
            parent.setBackground(ContextCompat.getDrawable(focusedView.getContext(), R.drawable.focused_settings_bg));
        } else {
            parent.setBackground(ContextCompat.getDrawable(focusedView.getContext(), R.drawable.settings_background));
        }
    }

    public static void setColorFocusListener(View view) {
        view.setOnFocusChangeListener((focusedView, hasFocus) -> updateFocusColor(focusedView, hasFocus));

    }

    /**
     * On gain it sets the resource color, and on loss a fully transparent color, which drops any
     * earlier background.
     */
    private static void updateFocusColor(View focusedView, boolean hasFocus) {
        if (hasFocus) {
            focusedView.setBackgroundColor(ContextCompat.getColor(focusedView.getContext(), R.color.colorPrimaryDark_transparent));
        } else {
            focusedView.setBackgroundColor(ContextCompat.getColor(focusedView.getContext(), android.R.color.transparent));
        }
    }

    /**
     * Unlike setSettingsFocusListener, it changes the view itself, and on loss it clears the
     * background to null, so any background set in XML is lost.
     */
    public static void setFocusBackgroundListener(View view) {
        view.setOnFocusChangeListener((focusedView, hasFocus) -> updateFocusBackground(view, focusedView, hasFocus));
    }

    private static void updateFocusBackground(View view, View focusedView, boolean hasFocus) {
        if (hasFocus) {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.focused_settings_bg));
        } else {
            view.setBackground(null);
        }
    }


}
