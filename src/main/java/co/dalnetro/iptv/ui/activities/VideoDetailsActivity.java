/*
 * Shows one Video, passed in the "video" extra, with its image, name, scrollable description and
 * daily price. It offers a trailer button plus either play or buy. Buy asks for confirmation in a
 * dialog and then hands the video to the presenter. The presenter answers through showLoading and
 * hideLoading, which swap the content and the spinner, and through onPurchaseSuccess or
 * onPurchaseFailed. After a purchase succeeds, the updated video is written back into the
 * activity's own intent. onRestart relaunches the activity from that intent, so the screen is
 * always rebuilt from the stored video.
 */
package co.dalnetro.iptv.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.Video;
import co.dalnetro.iptv.presenters.VideoDetailsPresenter;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.VideoDetailsView;

import com.bumptech.glide.Glide;

public class VideoDetailsActivity extends AppActivity implements VideoDetailsView {

    @BindView(R.id.photo)
    ImageView photo;

    @BindView(R.id.display_name)
    TextView display_name;

    @BindView(R.id.display_description)
    TextView display_description;

    @BindView(R.id.cost_per_day)
    TextView cost_per_day;

    @BindView(R.id.btn_play_trailer)
    Button btn_play_trailer;

    @BindView(R.id.btn_play)
    Button btn_play;

    @BindView(R.id.btn_buy)
    Button btn_buy;

    @BindView(R.id.loading)
    View loading_layout;

    @BindView(R.id.content)
    View content_layout;

    VideoDetailsPresenter presenter;

    Video video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_video_details);
        ButterKnife.bind(this);

        presenter = new VideoDetailsPresenter(this);

        // Precondition: the intent carries a Video under "video". Every following line reads its
        // fields.
        video = (Video) getIntent().getSerializableExtra("video");

        Glide.with(this).load(video.imageUrl).into(photo);
        display_name.setText(video.getName());
        display_description.setText(video.getDescription());
        display_description.setMovementMethod(new ScrollingMovementMethod());
        // Appends to the label text taken from the layout. For example, a label "Cost per day"
        // with a price of 500 becomes "Cost per day: 500 " followed by the currency string.
        cost_per_day.setText(TextUtils.concat(cost_per_day.getText(),": ", String.valueOf(video.price), " ", getString(sy.zad.iptv.R.string.syp)));

        Helpers.setScaleOnFocus(btn_play_trailer);
        Helpers.setScaleOnFocus(btn_play);
        Helpers.setScaleOnFocus(btn_buy);

        btn_play_trailer.setOnClickListener(view -> onPlayTrailerClick(view));
        btn_play.setOnClickListener(view -> onPlayClick(view));
        btn_buy.setOnClickListener(view -> onBuyClick(view));

        // The trailer button gets the initial D-pad focus. Of play and buy, only one is made
        // visible below.
        btn_play_trailer.requestFocus();

        // A price of 0 counts as free, so play is offered without buying.
        if(video.purchased || video.price == 0)
            btn_play.setVisibility(View.VISIBLE);
        else
            btn_buy.setVisibility(View.VISIBLE);

    }

    private void onPlayTrailerClick(View view) {
        // The trailer plays through a minimal Media that carries only the video id, its name (the
        // player shows it) and the trailer URL.
        Media media = new Media();
        media.id = video.id;
        media.name = video.name;
        media.url = video.trailerUrl;

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("media", media);
        startActivity(intent);
    }

    private void onPlayClick(View view) {
        Intent intent = new Intent(this, PlayerActivity.class);
        // The full video goes under the same "media" key the trailer uses, so the player reads
        // both from one extra.
        intent.putExtra("media", video);
        startActivity(intent);
    }

    private void onBuyClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, sy.zad.iptv.R.style.AlertDialogThemeLight);
        builder.setTitle(getResources().getString(sy.zad.iptv.R.string.are_you_sure));
        builder.setMessage(getResources().getString(sy.zad.iptv.R.string.this_content_price_is, String.valueOf(video.price)));
        // Only the positive button starts a purchase. Both buttons dismiss the dialog.
        builder.setPositiveButton(getResources().getString(sy.zad.iptv.R.string.ok), (dialog, which) -> onPurchaseConfirmed(dialog, which));
        builder.setNegativeButton(getResources().getString(sy.zad.iptv.R.string.back), (dialog, which) -> onPurchaseCancelled(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void onPurchaseConfirmed(DialogInterface dialog, int which) {
        presenter.purchase(video);
    }

    private static void onPurchaseCancelled(DialogInterface dialog, int which) {
    }

    @Override
    public void showLoading() {
        content_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        content_layout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseSuccess(Video video) {
        btn_play.setVisibility(View.VISIBLE);
        btn_buy.setVisibility(View.GONE);
        Toast.makeText(this, getString(sy.zad.iptv.R.string.purchase_success), Toast.LENGTH_LONG).show();
        video.purchased=true;
        this.video = video;
        getIntent().putExtra("video", video);
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("media", this.video);
        startActivity(intent);
    }

    @Override
    public void onPurchaseFailed() {
        Toast.makeText(this, getString(sy.zad.iptv.R.string.purchase_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Coming back to this screen, for example from the player, starts a fresh copy from the
     * current intent and finishes this one. Fields and button states are therefore rebuilt from
     * the stored video.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        startActivity(getIntent());
        finish();
    }
}
