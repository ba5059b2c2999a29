/*
 * Searches the VOD catalogue as the user types and shows the matches in seven horizontal rows, one
 * per category. Text changes in the search field pass through an RxJava chain built in onCreate
 * and reach the presenter, which is constructed with this activity as its VODsSearchView.
 * showLoading, hideLoading and showResults are that view's methods: the first two swap the content
 * and the loading panel, and showResults refills seven lists that setupRecyclers created and then
 * refreshes every adapter. setupRecyclers must run before any results arrive, and the text
 * subscription is released in onDestroy. Tapping an item in any row opens VODsMediaItemActivity
 * with that item serialized to JSON.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.customViews.CenterLayoutManager;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.models.vod.VodSearchResponse;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.VODsRVAdapter;
import co.dalnetro.iptv.vod.presenters.VODsSearchPresenter;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.VODsSearchView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VODsSearchActivity extends AppActivity implements VODsSearchView {

    /**
     * Created in onCreate with this activity as its view; every query that survives the text
     * pipeline goes to its search method.
     */
    VODsSearchPresenter presenter;
    /**
     * Holds the search field's text-change subscription so onDestroy can dispose it in one call.
     */
    CompositeDisposable disposables;

    //search results tracks holders
    CenterLayoutManager moviesLayoutManager;
    CenterLayoutManager seriesLayoutManager;
    CenterLayoutManager programsLayoutManager;
    CenterLayoutManager playsLayoutManager;
    CenterLayoutManager arabicMoviesLayoutManager;
    CenterLayoutManager arabicSeriesLayoutManager;
    CenterLayoutManager shortMoviesLayoutManager;
    /**
     * Each list is created once in setupRecyclers, and that same instance is passed to its adapter
     * and to Helpers.addScrollVisibilityListener. showResults and clearLists then change it in
     * place and never replace it.
     */
    List<VodMedia> moviesList;
    List<VodMedia> seriesList;
    List<VodMedia> programsList;
    List<VodMedia> playsList;
    List<VodMedia> arabicMoviesList;
    List<VodMedia> arabicSeriesList;
    List<VodMedia> shortMoviesList;
    /**
     * Each adapter is built over its matching list with the shared click listener and has
     * setShowMore(false) applied before it is attached.
     */
    VODsRVAdapter moviesAdapter;
    VODsRVAdapter seriesAdapter;
    VODsRVAdapter programsAdapter;
    VODsRVAdapter playsAdapter;
    VODsRVAdapter arabicMoviesAdapter;
    VODsRVAdapter arabicSeriesAdapter;
    VODsRVAdapter shortMoviesAdapter;

    @BindView(R.id.vodSearchET)
    EditText vodSearchET;
    @BindView(R.id.vodSearchIV)
    ImageView vodSearchIV;
    @BindView(R.id.vodSearchContent)
    ScrollView vodSearchContent;
    @BindView(R.id.loading)
    LinearLayout loading;

    @BindView(R.id.searchResMoviesRV)
    RecyclerView searchResMoviesRV;
    @BindView(R.id.searchResSeriesRV)
    RecyclerView searchResSeriesRV;
    @BindView(R.id.searchResProgramsRV)
    RecyclerView searchResProgramsRV;
    @BindView(R.id.searchResPlaysRV)
    RecyclerView searchResPlaysRV;
    @BindView(R.id.searchResArabicMoviesRV)
    RecyclerView searchResArabicMoviesRV;
    @BindView(R.id.searchResArabicSeriesRV)
    RecyclerView searchResArabicSeriesRV;
    @BindView(R.id.searchResShortMoviesRV)
    RecyclerView searchResShortMoviesRV;

    @BindView(R.id.vodSearchResMovies)
    LinearLayout vodSearchResMovies;
    @BindView(R.id.vodSearchResSeries)
    LinearLayout vodSearchResSeries;
    @BindView(R.id.vodSearchResPrograms)
    LinearLayout vodSearchResPrograms;
    @BindView(R.id.vodSearchResPlays)
    LinearLayout vodSearchResPlays;
    @BindView(R.id.vodSearchResArabicMovies)
    LinearLayout vodSearchResArabicMovies;
    @BindView(R.id.vodSearchResArabicSeries)
    LinearLayout vodSearchResArabicSeries;
    @BindView(R.id.vodSearchResShortMovies)
    LinearLayout vodSearchResShortMovies;

    @BindView(R.id.searchResMoviesToStartIndicator)
    ImageView searchResMoviesToStartIndicator;
    @BindView(R.id.searchResMoviesToEndIndicator)
    ImageView searchResMoviesToEndIndicator;
    @BindView(R.id.searchResSeriesToStartIndicator)
    ImageView searchResSeriesToStartIndicator;
    @BindView(R.id.searchResSeriesToEndIndicator)
    ImageView searchResSeriesToEndIndicator;
    @BindView(R.id.searchResProgramsToStartIndicator)
    ImageView searchResProgramsToStartIndicator;
    @BindView(R.id.searchResProgramsToEndIndicator)
    ImageView searchResProgramsToEndIndicator;
    @BindView(R.id.searchResPlaysToStartIndicator)
    ImageView searchResPlaysToStartIndicator;
    @BindView(R.id.searchResPlaysToEndIndicator)
    ImageView searchResPlaysToEndIndicator;
    @BindView(R.id.searchResArabicMoviesToStartIndicator)
    ImageView searchResArabicMoviesToStartIndicator;
    @BindView(R.id.searchResArabicMoviesToEndIndicator)
    ImageView searchResArabicMoviesToEndIndicator;
    @BindView(R.id.searchResArabicSeriesToStartIndicator)
    ImageView searchResArabicSeriesToStartIndicator;
    @BindView(R.id.searchResArabicSeriesToEndIndicator)
    ImageView searchResArabicSeriesToEndIndicator;
    @BindView(R.id.searchResShortMoviesToStartIndicator)
    ImageView searchResShortMoviesToStartIndicator;
    @BindView(R.id.searchResShortMoviesToEndIndicator)
    ImageView searchResShortMoviesToEndIndicator;

    /**
     * One listener is shared by all seven adapters, so a tap in any category takes the same path
     * to openMediaItem.
     */
    OnVODsItemClickedListener itemClickListener = media -> {
        openMediaItem(media);
    };

    /**
     * The item travels as a JSON string under the extra key "vod_media_item", so the receiving
     * activity must read that exact key and parse the same format.
     */
    private void openMediaItem(VodMedia media) {
        Intent mediaItemIntent = new Intent(this, VODsMediaItemActivity.class);
        mediaItemIntent.putExtra("vod_media_item", media.toJson());
        startActivity(mediaItemIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the sy.zad.iptv R class, while the @BindView ids come from the
        // imported co.dalnetro.iptv.R, so the inflated layout must contain every id bound below.
        setContentView(sy.zad.iptv.R.layout.activity_vods_search);
        // Binding has to follow setContentView because the annotated views are looked up in the
        // inflated layout, and setupRecyclers and the Rx chain need them to be non-null.
        ButterKnife.bind(this);
        presenter = new VODsSearchPresenter(this);
        disposables = new CompositeDisposable();
        // Each keystroke becomes the current field text. distinctUntilChanged drops a value equal
        // to the one just before it, empty text is filtered out, and debounce waits for 300 ms
        // without new text before emitting. For example, typing "a", "ab" and "abc" quickly runs a
        // single search for "abc". Debounce emits on RxJava's computation scheduler, so observeOn
        // moves the search call back to the main thread.
        Disposable disposable =
                RxTextView.textChangeEvents(vodSearchET)
                .map(this::getQueryText)
                .distinctUntilChanged()
                .filter(VODsSearchActivity::isNotEmpty)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::search);
        // Without this the subscription would outlive the activity and could keep calling the
        // presenter after destruction.
        disposables.add(disposable);

        // Runs after the pipeline is subscribed, but nothing is emitted until the user types, so
        // the lists and adapters exist before any result can arrive.
        setupRecyclers();
    }

    /**
     * The event argument is ignored and the field is read directly, so the value is whatever text
     * the field holds when the event is mapped.
     */
    private String getQueryText(TextViewTextChangeEvent event) throws Exception {
        return vodSearchET.getText().toString();
    }

    /**
     * Clearing the field therefore starts no search, and the rows from the last search stay on
     * screen.
     */
    private static boolean isNotEmpty(String s) throws Exception {
        return s.length() != 0;
    }

    /**
     * The length check repeats the isNotEmpty filter, so only non-empty queries reach the
     * presenter.
     */
    private void search(String q) throws Exception {
        if (q.length() != 0) {
            presenter.search(q);
        }
    }

    @Override
    protected void onResume() {
        View decorView = getWindow().getDecorView();
        // These flags hide the navigation and status bars. With sticky immersive mode, a swipe
        // shows the bars only for a moment. The flags are applied again on every resume, so the
        // full-screen state returns after the user leaves and comes back.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing after super.onDestroy ends the text-change stream, so no later debounced query
        // runs on a destroyed activity.
        disposables.dispose();
    }

    /**
     * Sets up seven category rows in the same way. Each gets a horizontal CenterLayoutManager, a
     * fresh list, an adapter over that list and a scroll-visibility listener that receives the
     * section, its start and end indicators and the list. All sections start hidden until results
     * arrive.
     */
    void setupRecyclers () {
        //movies results
        moviesLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResMoviesRV.setLayoutManager(moviesLayoutManager);
        moviesList = new ArrayList<>();
        moviesAdapter = new VODsRVAdapter(this, moviesList, itemClickListener);
        moviesAdapter.setShowMore(false);
        searchResMoviesRV.setAdapter(moviesAdapter);
        // The list passed here is the same instance the adapter holds, so the helper sees the same
        // contents that showResults fills.
        Helpers.addScrollVisibilityListener(
                vodSearchResMovies,
                searchResMoviesRV,
                moviesLayoutManager,
                searchResMoviesToStartIndicator,
                searchResMoviesToEndIndicator,
                moviesList,
                false);

        //series results
        seriesLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResSeriesRV.setLayoutManager(seriesLayoutManager);
        seriesList = new ArrayList<>();
        seriesAdapter = new VODsRVAdapter(this, seriesList, itemClickListener);
        seriesAdapter.setShowMore(false);
        searchResSeriesRV.setAdapter(seriesAdapter);
        Helpers.addScrollVisibilityListener(
                vodSearchResSeries,
                searchResSeriesRV,
                seriesLayoutManager,
                searchResSeriesToStartIndicator,
                searchResSeriesToEndIndicator,
                seriesList,
                false);

        //programs results
        programsLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResProgramsRV.setLayoutManager(programsLayoutManager);
        programsList = new ArrayList<>();
        programsAdapter = new VODsRVAdapter(this, programsList, itemClickListener);
        programsAdapter.setShowMore(false);
        searchResProgramsRV.setAdapter(programsAdapter);
        Helpers.addScrollVisibilityListener(
                vodSearchResPrograms,
                searchResProgramsRV,
                programsLayoutManager,
                searchResProgramsToStartIndicator,
                searchResProgramsToEndIndicator,
                programsList,
                false);

        //shortMovies results
        shortMoviesLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResShortMoviesRV.setLayoutManager(shortMoviesLayoutManager);
        shortMoviesList = new ArrayList<>();
        shortMoviesAdapter = new VODsRVAdapter(this, shortMoviesList, itemClickListener);
        shortMoviesAdapter.setShowMore(false);
        searchResShortMoviesRV.setAdapter(shortMoviesAdapter);
        Helpers.addScrollVisibilityListener(
                vodSearchResShortMovies,
                searchResShortMoviesRV,
                shortMoviesLayoutManager,
                searchResShortMoviesToStartIndicator,
                searchResShortMoviesToEndIndicator,
                shortMoviesList,
                false);

        //plays results
        playsLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResPlaysRV.setLayoutManager(playsLayoutManager);
        playsList = new ArrayList<>();
        playsAdapter = new VODsRVAdapter(this, playsList, itemClickListener);
        playsAdapter.setShowMore(false);
        searchResPlaysRV.setAdapter(playsAdapter);
        Helpers.addScrollVisibilityListener(
                vodSearchResPlays,
                searchResPlaysRV,
                playsLayoutManager,
                searchResPlaysToStartIndicator,
                searchResPlaysToEndIndicator,
                playsList,
                false);

        //arabicMovies results
        arabicMoviesLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResArabicMoviesRV.setLayoutManager(arabicMoviesLayoutManager);
        arabicMoviesList = new ArrayList<>();
        arabicMoviesAdapter = new VODsRVAdapter(this, arabicMoviesList, itemClickListener);
        arabicMoviesAdapter.setShowMore(false);
        searchResArabicMoviesRV.setAdapter(arabicMoviesAdapter);
        Helpers.addScrollVisibilityListener(
                vodSearchResArabicMovies,
                searchResArabicMoviesRV,
                arabicMoviesLayoutManager,
                searchResArabicMoviesToStartIndicator,
                searchResArabicMoviesToEndIndicator,
                arabicMoviesList,
                false);

        //arabicSeries results
        arabicSeriesLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchResArabicSeriesRV.setLayoutManager(arabicSeriesLayoutManager);
        arabicSeriesList = new ArrayList<>();
        arabicSeriesAdapter = new VODsRVAdapter(this, arabicSeriesList, itemClickListener);
        arabicSeriesAdapter.setShowMore(false);
        searchResArabicSeriesRV.setAdapter(arabicSeriesAdapter);
        Helpers.addScrollVisibilityListener(
                vodSearchResArabicSeries,
                searchResArabicSeriesRV,
                arabicSeriesLayoutManager,
                searchResArabicSeriesToStartIndicator,
                searchResArabicSeriesToEndIndicator,
                arabicSeriesList,
                false);

        //hide all sections at first
        vodSearchResMovies.setVisibility(View.GONE);
        vodSearchResSeries.setVisibility(View.GONE);
        vodSearchResPrograms.setVisibility(View.GONE);
        vodSearchResArabicMovies.setVisibility(View.GONE);
        vodSearchResArabicSeries.setVisibility(View.GONE);
        vodSearchResPlays.setVisibility(View.GONE);
        vodSearchResShortMovies.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // The results ScrollView and the loading panel always swap, so only one of them is visible
        // at a time.
        vodSearchContent.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // The reverse of showLoading: the results area comes back and the loading panel is hidden.
        vodSearchContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showResults(VodSearchResponse result) {
        // Emptying every list first stops results from piling up across searches. For example, a
        // search with 5 movies followed by one with 2 leaves 2 movie items, not 7.
        clearLists();

        //movies
        if (result.getMovies() != null && !result.getMovies().isEmpty()) {
            // A category that is null or has no items keeps its section GONE, so only categories
            // with at least one match are shown.
            vodSearchResMovies.setVisibility(View.VISIBLE);
            moviesList.addAll(result.getMovies());
        }else {
            vodSearchResMovies.setVisibility(View.GONE);
        }

        //series
        if (result.getSeries() != null && !result.getSeries().isEmpty()) {
            vodSearchResSeries.setVisibility(View.VISIBLE);
            seriesList.addAll(result.getSeries());
        }else {
            vodSearchResSeries.setVisibility(View.GONE);
        }

        //programs
        if (result.getPrograms() != null && !result.getPrograms().isEmpty()) {
            vodSearchResPrograms.setVisibility(View.VISIBLE);
            programsList.addAll(result.getPrograms());
        }else {
            vodSearchResPrograms.setVisibility(View.GONE);
        }

        //plays
        if (result.getPlays() != null && !result.getPlays().isEmpty()) {
            vodSearchResPlays.setVisibility(View.VISIBLE);
            playsList.addAll(result.getPlays());
        }else {
            vodSearchResPlays.setVisibility(View.GONE);
        }

        //arabic movies
        if (result.getArabicMovies() != null && !result.getArabicMovies().isEmpty()) {
            vodSearchResArabicMovies.setVisibility(View.VISIBLE);
            arabicMoviesList.addAll(result.getArabicMovies());
        }else {
            vodSearchResArabicMovies.setVisibility(View.GONE);
        }

        //arabic series
        if (result.getArabicSeries() != null && !result.getArabicSeries().isEmpty()) {
            vodSearchResArabicSeries.setVisibility(View.VISIBLE);
            arabicSeriesList.addAll(result.getArabicSeries());
        }else {
            vodSearchResArabicSeries.setVisibility(View.GONE);
        }

        //shortMovies
        if (result.getShortMovies() != null && !result.getShortMovies().isEmpty()) {
            vodSearchResShortMovies.setVisibility(View.VISIBLE);
            shortMoviesList.addAll(result.getShortMovies());
        }else {
            vodSearchResShortMovies.setVisibility(View.GONE);
        }

        // The adapters are notified only after all seven lists are refilled, so each RecyclerView
        // redraws once per response with the final contents.
        notifyAdapters();
    }

    /**
     * A full data-set refresh is used because each list may have been emptied and refilled to any
     * size.
     */
    void notifyAdapters () {
        moviesAdapter.notifyDataSetChanged();
        seriesAdapter.notifyDataSetChanged();
        programsAdapter.notifyDataSetChanged();
        playsAdapter.notifyDataSetChanged();
        arabicMoviesAdapter.notifyDataSetChanged();
        arabicSeriesAdapter.notifyDataSetChanged();
        shortMoviesAdapter.notifyDataSetChanged();
    }

    /**
     * If a list is null, a new one is created so that clear() cannot throw. Once setupRecyclers
     * has run, the lists are not null, and each is cleared in place so the instance shared with
     * its adapter and scroll listener stays the same.
     */
    void clearLists () {
        if (moviesList == null) {
            moviesList = new ArrayList<>();
        }
        moviesList.clear();

        if (seriesList == null) {
            seriesList = new ArrayList<>();
        }
        seriesList.clear();

        if (programsList == null) {
            programsList = new ArrayList<>();
        }
        programsList.clear();

        if (playsList == null) {
            playsList = new ArrayList<>();
        }
        playsList.clear();

        if (arabicMoviesList == null) {
            arabicMoviesList = new ArrayList<>();
        }
        arabicMoviesList.clear();

        if (arabicSeriesList == null) {
            arabicSeriesList = new ArrayList<>();
        }
        arabicSeriesList.clear();

        if (shortMoviesList == null) {
            shortMoviesList = new ArrayList<>();
        }
        shortMoviesList.clear();
    }
}
