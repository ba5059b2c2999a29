// Stand-in for the GlideSlider image slider library (com.glide.slider.library): fades in the
// slide that comes into view.
package com.glide.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onNextItemAppear(View view) {
        // Fades the whole slide; the library animates only its description.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(400).start();
    }
}
