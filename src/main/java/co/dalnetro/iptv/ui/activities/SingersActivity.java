/*
 * Shows singers in a horizontal, zooming carousel and opens a songs screen for the selected
 * singer. The presenter reports back through the SingersView callbacks. showLoading and
 * hideLoading toggle the progress bar, and showSingers passes a non-empty list to the adapter,
 * which starts empty. Each time the carousel's centered item changes, that singer's image is
 * loaded into the background view. The D-pad left and right keys move a separate cursor,
 * selectedPosition, that wraps at both ends, and Back closes the screen.
 */
package co.dalnetro.iptv.ui.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.adapters.SingersAdapter;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.models.music.Singer;
import co.dalnetro.iptv.presenters.SingersPresenter;
import co.dalnetro.iptv.views.SingersView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.azoft.carousellayoutmanager.DefaultChildSelectionListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SingersActivity extends AppActivity implements SingersView {

    SingersPresenter presenter;

    @BindView(R.id.singers_list)
    RecyclerView singers_list;

    @BindView(R.id.empty_view)
    TextView empty_view;

    @BindView(R.id.loading)
    ProgressBar loading;

    @BindView(R.id.bg)
    ImageView bg;

    CarouselLayoutManager layoutManager;

    SingersAdapter adapter;
    /**
     * Cursor for the D-pad left and right keys. It starts at 0 and changes only in
     * dispatchKeyEvent, so scrolling by touch or by the scroll listener does not update it.
     */
    int selectedPosition =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_singers);

        ButterKnife.bind(this);

        // The adapter gets an empty list here, along with the list view and the background image
        // view. Items arrive later through showSingers.
        adapter = new SingersAdapter(this, new ArrayList<>(), singers_list, bg);

        presenter = new SingersPresenter(this);

        // The true argument is the library's circle-layout flag, which lets the carousel loop
        // around.
        layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The zoom listener scales each item by its distance from the center, so the centered
        // singer is drawn largest.
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        // Visible item count is the screen width divided by the item width, both in pixels, doubled
        // and rounded up. For example, 1920 px over 320 px gives 6, doubled to 12.
        int items = (int) Math.ceil((size.x / getResources().getDimension(sy.zad.iptv.R.dimen.singer_item_width)) * 2);
         // This caps how many children the layout manager keeps laid out on each side of the
         // center.
         layoutManager.setMaxVisibleItems(items);

        singers_list.setLayoutManager(layoutManager);
        singers_list.setHasFixedSize(true);
        singers_list.setAdapter(adapter);
        // After a scroll stops, this listener snaps the nearest item to the center.
        singers_list.addOnScrollListener(new CenterScrollListener());

        // Clicking the centered child calls openSingerSongs. Clicking any other child only scrolls
        // it to the center, so two steps are needed to open a singer that is not centered.
        DefaultChildSelectionListener.initCenteredSelection((recyclerView, carouselLayoutManager, view) -> openSingerSongs(recyclerView, carouselLayoutManager, view), singers_list, layoutManager);

        // The selection callback can report INVALID_POSITION while nothing is centered, and
        // loadBackground ignores that value.
        layoutManager.addOnItemSelectionListener(currentPosition -> loadBackground(currentPosition));

    }

    private void openSingerSongs(RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager, View view) {
        // The child's layout position is used directly as the index into the adapter's singer
        // list.
        int position = recyclerView.getChildLayoutPosition(view);

        Singer singer = adapter.getSinger(position);
        Intent intent = new Intent(this, SongsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("singer", singer);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadBackground(int currentPosition) {
        if(CarouselLayoutManager.INVALID_POSITION != currentPosition) {
            Glide.with(this).load(adapter.getSinger(currentPosition).imageUrl).into(bg);


        }
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showSingers(List<Singer> singers) {
        // An empty list leaves both the adapter and the empty view unchanged, so whatever was
        // showing stays.
        if (singers.size() > 0) {
            empty_view.setVisibility(View.GONE);

            adapter.setSingers(singers);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are acted on, so each press moves the cursor once; key-up and
        // repeats of other actions go to the default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter and D-pad center pass through to the default dispatch, so the focused view
                // receives the key.
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Moving left wraps around. With 5 singers, position 0 becomes -1, which is reset
                // to the last index, 4.
                selectedPosition--;
                    if(selectedPosition < 0)
                        selectedPosition = adapter.getItemCount()-1;

                    layoutManager.scrollToPosition(selectedPosition);
                    // findViewByPosition returns null if the view is not laid out yet (or the list
                    // is empty); then focus stays where it is.
                    View left = layoutManager.findViewByPosition(selectedPosition);
                    if (left != null) left.requestFocus();
                    return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Moving right wraps around. With 5 singers, position 4 becomes 5, which is past
                // the last index 4, so it resets to 0.
                selectedPosition ++;
                if(selectedPosition > adapter.getItemCount()-1)
                    selectedPosition = 0;

                layoutManager.scrollToPosition(selectedPosition);
                View right = layoutManager.findViewByPosition(selectedPosition);
                if (right != null) right.requestFocus();
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        // Any other key-down skips the default dispatch, so views never receive it, and false
        // reports it as not handled.
        return false;
    }
}
