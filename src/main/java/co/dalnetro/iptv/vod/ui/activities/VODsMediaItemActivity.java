/*
 * Implements VODsMediaItemView and drives a VODsMediaItemPresenter. onCreate decodes the item,
 * wires the seasons, episodes and related lists to adapters over lists the activity owns, and
 * renders the item at once. It then asks the presenter for a fresh copy of the item and for
 * related items. The presenter answers through showMedia, showEpisodes and showRelatedItems, each
 * of which refills an owned list in place and notifies its adapter. Access is decided by canPlay
 * from the media field, so Play, Buy and episode clicks follow whichever item showMedia last
 * stored.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.customViews.CenterLayoutManager;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.models.vod.VodSeason;
import co.dalnetro.iptv.ui.activities.PlayerActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.VODsRVAdapter;
import co.dalnetro.iptv.vod.adapters.VODsSeasonsRVAdapter;
import co.dalnetro.iptv.vod.presenters.VODsMediaItemPresenter;
import co.dalnetro.iptv.vod.views.OnSeasonSelectedListener;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.VODsMediaItemView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * One VOD item, passed as JSON under "vod_media_item": its details, a series' seasons and
 * episodes, related items of its type, and Play for a free or owned item or Buy otherwise.
 */
public class VODsMediaItemActivity extends AppActivity implements VODsMediaItemView {
    @BindView(R.id.vodMediaItemContent)
    ScrollView vodMediaItemContent;
    @BindView(R.id.loading)
    LinearLayout loading;
    @BindView(R.id.vodMediaItemImg)
    ImageView vodMediaItemImg;
    @BindView(R.id.vodMediaItemTitleTV)
    TextView vodMediaItemTitleTV;
    @BindView(R.id.vodMediaItemYearTV)
    TextView vodMediaItemYearTV;
    @BindView(R.id.vodMediaItemPriceTV)
    TextView vodMediaItemPriceTV;
    @BindView(R.id.vodMediaItemDescriptionTV)
    TextView vodMediaItemDescriptionTV;
    @BindView(R.id.vodMediaItemPlayBtn)
    Button vodMediaItemPlayBtn;
    @BindView(R.id.vodMediaItemBuyBtn)
    Button vodMediaItemBuyBtn;
    @BindView(R.id.vodMediaItemSeasonsLL)
    LinearLayout vodMediaItemSeasonsLL;
    @BindView(R.id.vodMediaItemSeasonsRV)
    RecyclerView vodMediaItemSeasonsRV;
    @BindView(R.id.vodMediaItemEpisodesRV)
    RecyclerView vodMediaItemEpisodesRV;
    @BindView(R.id.vodMediaItemRelatedLL)
    LinearLayout vodMediaItemRelatedLL;
    @BindView(R.id.vodMediaItemRelatedRV)
    RecyclerView vodMediaItemRelatedRV;

    VODsMediaItemPresenter presenter;
    /**
     * The item on screen; replaced on each showMedia call and read by canPlay, confirmPurchase and
     * the Play button.
     */
    VodMedia media;
    /**
     * These three lists are handed to the adapters in onCreate, so they are only cleared and
     * refilled, never reassigned, or the adapters would keep showing the old lists.
     */
    List<VodSeason> seasons;
    List<VodMedia> episodes;
    List<VodMedia> relatedItems;
    VODsSeasonsRVAdapter seasonsAdapter;
    VODsRVAdapter episodesAdapter;
    VODsRVAdapter relatedAdapter;

    /**
     * Picking a season asks the presenter for that season's episodes, which are expected back
     * through showEpisodes.
     */
    OnSeasonSelectedListener seasonListener = season -> presenter.loadSeasonEpisodes(season.getId());

    // Episodes play under the series' own access; without it a click offers the purchase.
    OnVODsItemClickedListener episodeClickListener = episode -> {
        if (canPlay())
            play(episode);
        else
            confirmPurchase();
    };

    /**
     * Starts this activity again for the clicked item instead of reloading the current screen.
     */
    OnVODsItemClickedListener relatedClickListener = item -> openMediaItem(item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_media_item);
        ButterKnife.bind(this);
        presenter = new VODsMediaItemPresenter(this);
        // Everything below dereferences media, so the intent must carry a decodable item under
        // this key, as openMediaItem writes it.
        media = Helpers.fromJson(getIntent().getStringExtra("vod_media_item"), VodMedia.class);

        seasons = new ArrayList<>();
        vodMediaItemSeasonsRV.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seasonsAdapter = new VODsSeasonsRVAdapter(this, seasons, seasonListener, vodMediaItemSeasonsRV);
        vodMediaItemSeasonsRV.setAdapter(seasonsAdapter);

        episodes = new ArrayList<>();
        vodMediaItemEpisodesRV.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodesAdapter = new VODsRVAdapter(this, episodes, episodeClickListener);
        vodMediaItemEpisodesRV.setAdapter(episodesAdapter);

        relatedItems = new ArrayList<>();
        vodMediaItemRelatedRV.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedAdapter = new VODsRVAdapter(this, relatedItems, relatedClickListener);
        vodMediaItemRelatedRV.setAdapter(relatedAdapter);

        // Reads the media field at click time, so it plays whatever showMedia last stored.
        vodMediaItemPlayBtn.setOnClickListener(v -> play(media));
        vodMediaItemBuyBtn.setOnClickListener(v -> confirmPurchase());

        // Renders the intent's copy before the presenter's refresh arrives; for a series this also
        // starts the first episode load.
        showMedia(media);
        presenter.updateMedia(media.getId());
        presenter.loadRelatedItems(media);
    }

    /**
     * Free items and items the user has rented can be played.
     */
    private boolean canPlay() {
        // Price 0 plays whatever the purchase holds; price 500 plays only when the purchase is
        // non-null and non-empty, so a null or empty purchase leaves it needing to be bought.
        return media.price == 0 || (media.getPurchase() != null && !media.getPurchase().isEmpty());
    }

    /**
     * Used for both the item itself and its episodes: it copies id, title, url and image into a
     * Media marked isVod and passes it to PlayerActivity under the "media" extra.
     */
    private void play(VodMedia item) {
        Media playerMedia = new Media();
        playerMedia.id = item.getId();
        playerMedia.name = item.getTitle();
        playerMedia.url = item.url;
        playerMedia.imageUrl = item.getImageUrl();
        playerMedia.isVod = true;
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("media", playerMedia);
        startActivity(intent);
    }

    private void confirmPurchase() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, sy.zad.iptv.R.style.AlertDialogThemeLight);
        builder.setTitle(getString(sy.zad.iptv.R.string.are_you_sure));
        // The message quotes the price of the item on screen, and Back has a null listener, so it
        // only dismisses.
        builder.setMessage(getString(sy.zad.iptv.R.string.this_content_price_is, String.valueOf(media.price)));
        builder.setPositiveButton(getString(sy.zad.iptv.R.string.ok), (dialog, which) -> onPurchaseConfirmed(dialog, which));
        builder.setNegativeButton(getString(sy.zad.iptv.R.string.back), null);
        builder.create().show();
    }

    private void onPurchaseConfirmed(DialogInterface dialog, int which) {
        // Buys the whole item on screen, even when the dialog was opened from an episode click;
        // dialog and which are unused.
        presenter.purchase(media);
    }

    private void openMediaItem(VodMedia item) {
        Intent intent = new Intent(this, VODsMediaItemActivity.class);
        // Written under the same key that onCreate reads.
        intent.putExtra("vod_media_item", item.toJson());
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // Content and loader are kept opposite: whenever one is VISIBLE, the other is GONE.
        vodMediaItemContent.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        vodMediaItemContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showMedia(VodMedia media) {
        // Stored first because canPlay below reads the field, not the parameter.
        this.media = media;
        Glide.with(this).load(media.getImageUrl()).into(vodMediaItemImg);
        vodMediaItemTitleTV.setText(media.getTitle());
        vodMediaItemYearTV.setText(String.valueOf(media.year));
        // The raw number followed by the syp string resource, e.g. price 500 gives "500 " plus
        // that string.
        vodMediaItemPriceTV.setText(media.price + " " + getString(sy.zad.iptv.R.string.syp));
        vodMediaItemDescriptionTV.setText(media.description);
        // A series plays through its episodes, so only Buy is offered on the series itself.
        boolean isSeries = media.seasons != null && !media.seasons.isEmpty();
        // Outcomes: a playable movie shows Play only; an unpaid movie or series shows Buy only; a
        // playable series shows neither, leaving its episodes as the way in.
        vodMediaItemPlayBtn.setVisibility(canPlay() && !isSeries ? View.VISIBLE : View.GONE);
        vodMediaItemBuyBtn.setVisibility(canPlay() ? View.GONE : View.VISIBLE);
        if (isSeries) {
            vodMediaItemSeasonsLL.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated showMedia calls from duplicating seasons.
            seasons.clear();
            seasons.addAll(media.seasons);
            seasonsAdapter.notifyDataSetChanged();
            // Loads the episodes of the season the adapter marks as selected; seasons is non-empty
            // here because isSeries checked media.seasons.
            presenter.loadSeasonEpisodes(seasons.get(seasonsAdapter.getSelectedPosition()).getId());
        } else {
            vodMediaItemSeasonsLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEpisodes(List<VodMedia> episodes) {
        // Copies into the owned list rather than keeping the caller's list, so the adapter's
        // reference stays valid.
        this.episodes.clear();
        this.episodes.addAll(episodes);
        episodesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRelatedItems(List<VodMedia> relatedItems) {
        this.relatedItems.clear();
        this.relatedItems.addAll(relatedItems);
        // The related section is hidden whenever no items come back.
        vodMediaItemRelatedLL.setVisibility(relatedItems.isEmpty() ? View.GONE : View.VISIBLE);
        relatedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPurchaseSuccess() {
        Toast.makeText(this, getString(sy.zad.iptv.R.string.purchase_success), Toast.LENGTH_LONG).show();
        // Asks the presenter for the item again so the buttons can reflect the new purchase.
        presenter.updateMedia(media.getId());
    }

    @Override
    public void onPurchaseFailed() {
        // Leaves the screen unchanged, so Buy stays available for another try.
        Toast.makeText(this, getString(sy.zad.iptv.R.string.purchase_failed), Toast.LENGTH_LONG).show();
    }
}
