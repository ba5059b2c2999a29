/*
 * Draws a white filled icon whose shape is interpolated by progress, so that an animator can morph
 * it. setPlaying only records the target state. createAnimator then builds an animator toward 1
 * when playing or 0 otherwise, and the caller must start it. On each frame the PROGRESS property
 * stores the value and invalidates, so draw rebuilds the shared path from the new progress.
 */
package co.dalnetro.iptv.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * Play/pause icon: a triangle that morphs into two bars while playing, drawn as two halves.
 */
public class PlayPauseDrawable extends Drawable {
    private static final Property<PlayPauseDrawable, Float> PROGRESS = new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
        @Override
        public Float get(PlayPauseDrawable drawable) {
            return drawable.progress;
        }

        @Override
        public void set(PlayPauseDrawable drawable, Float value) {
            drawable.progress = value;
            drawable.invalidateSelf();
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // 0 shows the play triangle, 1 the pause bars
    private float progress;
    private boolean playing;

    public PlayPauseDrawable(Context context) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public Animator createAnimator() {
        // Does not start the animator; given a single target value, it begins from the current
        // progress, so a half-finished morph reverses smoothly.
        return ObjectAnimator.ofFloat(this, PROGRESS, playing ? 1f : 0f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon fills a centred square one third of the smaller side. For 90x90 bounds, size is
        // 30, left and top are 30, bottom is 60 and the centre is (45,45). The play corners then
        // include (45,37.5) and (60,45), and the pause bars are 10 wide, at x 30 to 40 and 50 to
        // 60.
        float size = Math.min(bounds.width(), bounds.height()) / 3f;
        float left = bounds.exactCenterX() - size / 2;
        float top = bounds.exactCenterY() - size / 2;
        float bottom = top + size;
        float centerX = left + size / 2;
        float centerY = top + size / 2;
        // Cleared on each draw because the same path object is reused across frames.
        path.reset();
        // left half: the triangle's back part, or the left bar
        addQuad(left, top, centerX, top + size / 4, centerX, bottom - size / 4, left, bottom,
                left, top, left + size / 3, top, left + size / 3, bottom, left, bottom);
        // right half: the triangle's tip, or the right bar
        addQuad(centerX, top + size / 4, left + size, centerY, left + size, centerY, centerX, bottom - size / 4,
                left + size * 2 / 3, top, left + size, top, left + size, bottom, left + size * 2 / 3, bottom);
        canvas.drawPath(path, paint);
    }

    // Adds the quadrilateral between the play corners (first eight values) and the pause corners.
    private void addQuad(float... corners) {
        // Each of the four corners moves linearly: at progress 0.5, the left half's second corner
        // from the 90x90 example moves from (45,37.5) toward (40,30) and lands at (42.5,33.75).
        for (int i = 0; i < 8; i += 2) {
            float x = corners[i] + (corners[i + 8] - corners[i]) * progress;
            float y = corners[i + 1] + (corners[i + 9] - corners[i + 1]) * progress;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because only the icon area is painted and the alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
