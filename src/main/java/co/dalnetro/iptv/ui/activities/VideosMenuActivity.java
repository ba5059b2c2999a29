/*
 * Only inflates the videos menu layout on top of AppActivity. All other behaviour comes from that
 * layout or the base class.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;

import co.dalnetro.iptv.app.AppActivity;

import sy.zad.iptv.R;

public class VideosMenuActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_menu);
    }

}
