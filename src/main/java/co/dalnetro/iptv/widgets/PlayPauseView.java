/*
 * Round image button that paints an optional filled circle behind a PlayPauseDrawable and animates
 * between playing and paused. play() and pause() cancel any running transition, update the
 * drawable's state, then run a 200 ms decelerating set that animates the fill colour through
 * colorProperty alongside the drawable's own animator. onSizeChanged keeps the drawable's bounds
 * equal to the view and, on Lollipop and later, clips the view to an oval. The showBackground
 * styled attribute, read once in the constructor, decides whether the circle is drawn.
 */
package co.dalnetro.iptv.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;

import sy.zad.iptv.R;

public class PlayPauseView extends AppCompatImageButton {
    /**
     * Registered with this view as its callback; verifyDrawable accepts it so its invalidations
     * redraw this button.
     */
    private final PlayPauseDrawable playPauseDrawable;
    private final Paint fillPaint = new Paint();

    /**
     * Cached by onSizeChanged; onDraw takes the circle centre and radius from them.
     */
    private int width;
    private int height;
    private boolean playing;
    public boolean showBackground = true;
    private int currentColor;
    /**
     * The transition in progress, kept so the next play or pause can cancel it before starting its
     * own.
     */
    private AnimatorSet animatorSet;
    private final int defaultColor;
    private final int activeColor;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so onDraw runs and the circle and drawable get painted.
        setWillNotDraw(false);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        currentColor = Color.parseColor("#000000");
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        playPauseDrawable = new PlayPauseDrawable(context);
        playPauseDrawable.setCallback(this);

        this.defaultColor = Color.parseColor("#000000");
        this.activeColor = Color.parseColor("#000000");

        TypedArray a = context.obtainStyledAttributes(attrs, co.dalnetro.iptv.R.styleable.PlayPause);
        // If showBackground is absent, the background circle is drawn.
        showBackground = a.getBoolean(co.dalnetro.iptv.R.styleable.PlayPause_showBackground, showBackground);
        // The TypedArray is recycled right after its one attribute is read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds cover the whole view, so the icon scales with the button.
        playPauseDrawable.setBounds(0, 0, w, h);
        width = w;
        height = h;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // Oval follows the view's size at the moment the outline is asked for; with
                    // clipping on, anything drawn outside it is cut off.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);
        }
    }

    // lets ObjectAnimator animate the background colour
    private static final Property<PlayPauseView, Integer> colorProperty = new Property<PlayPauseView, Integer>(Integer.class, "color") {
        // Getter and setter go through getColor and setColor, so every animation frame stores the
        // colour and triggers a redraw.
        @Override
        public Integer get(PlayPauseView object) {
            return object.getColor();
        }

        @Override
        public void set(PlayPauseView object, Integer value) {
            object.setColor(value);
        }
    };

    private int getColor() {
        return currentColor;
    }

    private void setColor(int color) {
        currentColor = color;
        // Invalidating makes the next onDraw paint the circle in the new colour.
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == playPauseDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(currentColor);
        // Half the shorter side keeps the circle inside the view: 120 by 80 gives radius 40,
        // centred at (60, 40).
        final float radius = Math.min(width, height) / 2f;
        if (showBackground) {
            canvas.drawCircle(width / 2f, height / 2f, radius, fillPaint);
        }
        // Drawn after the circle so the icon sits on top of it.
        playPauseDrawable.draw(canvas);
    }

    public void play() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator colorObjectAnimator = ObjectAnimator.ofInt(this, colorProperty, activeColor);
        playing = true;
        colorObjectAnimator.setEvaluator(new ArgbEvaluator());
        // The drawable learns the new state before its animator is created, and the two animators
        // then start together.
        playPauseDrawable.setPlaying(playing);
        Animator drawableAnimator = playPauseDrawable.createAnimator();
        // Interpolator and duration set on the set apply to both child animators.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorObjectAnimator, drawableAnimator);
        animatorSet.start();
    }

    /**
     * Same sequence as play(), but targets defaultColor and sets playing to false.
     */
    public void pause() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator colorObjectAnimator = ObjectAnimator.ofInt(this, colorProperty, defaultColor);
        playing = false;
        colorObjectAnimator.setEvaluator(new ArgbEvaluator());
        playPauseDrawable.setPlaying(playing);
        Animator drawableAnimator = playPauseDrawable.createAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorObjectAnimator, drawableAnimator);
        animatorSet.start();
    }
}
