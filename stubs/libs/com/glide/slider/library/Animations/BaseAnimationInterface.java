// Stand-in for the GlideSlider image slider library (com.glide.slider.library): an animation run
// on the slide that comes into view.
package com.glide.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    /**
     * The library's interface also has callbacks for preparing and leaving slides.
     */
    void onNextItemAppear(View view);
}
