/*
 * Shows the library screen by inflating its layout, with no behaviour beyond the base activity.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;

import co.dalnetro.iptv.app.AppActivity;

import sy.zad.iptv.R;

public class LibraryActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
    }
}
