/*
 * Horizontal value slider made of a track line, a filled part up to the current value and a round
 * Ball child that serves as the thumb. Values map linearly from min..max onto
 * ball.minX..ball.maxX, bounds that updateBallPosition computes from the view size on the first
 * draw or value set after layout; setValue defers itself with post until then. Touch events turn
 * an x position into a value, notify the listener only when it changes, and move the ball.
 * setBackgroundColor sets the fill colour and derives a darker translucent track colour. Min, max,
 * value and background are read from XML attributes.
 */
package co.dalnetro.iptv.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

import sy.zad.iptv.R;

public class Slider extends CustomView {
    private int fillColor = Color.parseColor("#000000");
    private int trackColor = Color.parseColor("#000000");

    private int maxValue = 100;
    private int minValue = 0;

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private Ball ball;
    private OnValueChangedListener valueChangedListener;
    private boolean initialized = false;
    private boolean touching = false;
    private int currentValue = 0;

    /**
     * The result is truncated toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
     */
    public static int dpToPx(float dp, Resources res) {
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public int getMax() {
        return maxValue;
    }

    /**
     * The new bound is stored without moving the ball; positions divide by max − min, so callers
     * keep max above min.
     */
    public void setMax(int max) {
        this.maxValue = max;
    }

    public int getMin() {
        return minValue;
    }

    public void setMin(int min) {
        this.minValue = min;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    /**
     * The listener is called only from touch handling, never from setValue.
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    public int getValue() {
        return currentValue;
    }

    public void setValue(final int value) {
        if (!initialized && !isLaidOut()) {
            // ball bounds are only known once the slider is laid out
            post(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            });
        } else {
            // Laid out but bounds not yet computed: compute them before placing the ball.
            if (!initialized) updateBallPosition();
            // The value is stored as given and is not clamped to min..max.
            currentValue = value;
            // Example: minX 17 and maxX 417 with a range of 0..100 give 4 px per unit. A value of 25
            // places the ball 100 px plus the left inset from the start.
            float oneValue = (ball.maxX - ball.minX) / (float)(maxValue - minValue);
            ViewHelper.setX(ball, (value - minValue) * oneValue + getHeight() / 2 - ball.getWidth() / 2);
            // Recolours the ball with the current fill colour.
            ball.updateAppearance();
        }
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    @Override
    public void invalidate() {
        // The ball is invalidated as well so its colour change shows.
        ball.invalidate();
        super.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isLastTouch = true;
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                // Touches outside 0..width stop the drag highlight instead of changing the value.
                if (event.getX() <= getWidth() && event.getX() >= 0) {
                    touching = true;
                    float oneValue = (ball.maxX - ball.minX) / (float)(maxValue - minValue);
                    int newValue;
                    if (event.getX() > ball.maxX) {
                        newValue = maxValue;
                    } else if (event.getX() < ball.minX) {
                        newValue = minValue;
                    } else {
                        // Truncates toward min: with minX 17, maxX 417 and range 0..100 (4 px per
                        // unit), a touch at x 118 gives (118 − 17) / 4 = 25.25, so 25.
                        newValue = minValue + (int)((event.getX() - ball.minX) / oneValue);
                    }

                    // Moves within one unit produce the same value and do not call the listener
                    // again.
                    if (currentValue != newValue) {
                        currentValue = newValue;
                        if (valueChangedListener != null) {
                            valueChangedListener.onValueChanged(newValue);
                        }
                    }
                    // The ball follows the finger, held between minX and maxX.
                    float newBallX = event.getX();
                    if (newBallX < ball.minX) {
                        newBallX = ball.minX;
                    }
                    if (newBallX > ball.maxX) {
                        newBallX = ball.maxX;
                    }
                    ViewHelper.setX(ball, newBallX);
                    ball.updateAppearance();
                } else {
                    touching = false;
                    isLastTouch = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
            }
        }
        // Every event is consumed, including when the slider is disabled.
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call the View implementation; it stores the colour and derives the track colour
        // from it.
        fillColor = color;
        trackColor = computeTrackColor();
        if (isEnabled()) {
            // backgroundColor is updated only while enabled; fillColor and trackColor change
            // either way.
            backgroundColor = fillColor;
        }
    }

    // darker, half-transparent variant of the fill colour
    protected int computeTrackColor() {
        // Example: fill 0xFF3366CC gives channels 51, 102, 204, then 21, 72, 174 after subtracting
        // 30, with alpha 128.
        int red = fillColor >> 16 & 0xFF;
        int green = fillColor >> 8 & 0xFF;
        int blue = fillColor >> 0 & 0xFF;
        red -= 30;
        green -= 30;
        blue -= 30;

        // Channels below 30 clamp to 0 instead of going negative.
        if (red < 0) red = 0;
        if (green < 0) green = 0;
        if (blue < 0) blue = 0;

        return Color.argb(128, red, green, blue);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw computes the ball bounds when setValue has not done so yet.
        if (!initialized) {
            updateBallPosition();
        }
        Paint paint = new Paint();
        paint.setColor(trackColor);
        paint.setStrokeWidth(dpToPx(3, getResources()));

        // The track runs from h/2 to w − h/2 at mid-height: a 400 by 48 view draws it from x 24 to
        // 376 at y 24.
        canvas.drawLine(getHeight() / 2, getHeight() / 2, getWidth() - getHeight() / 2, getHeight() / 2, paint);

        paint.setColor(fillColor);
        float oneValue = (ball.maxX - ball.minX) / (float)(maxValue - minValue);
        int relativeValue = currentValue - minValue;
        // The filled part uses the same per-unit scale as setValue, so it ends below the ball.
        canvas.drawLine(getHeight() / 2, getHeight() / 2, relativeValue * oneValue + getHeight() / 2, getHeight() / 2, paint);

        if (touching) {
            paint.setColor(fillColor);
            paint.setAntiAlias(true);
            // While a touch is active, a circle of radius h/4 is drawn at the ball's centre.
            canvas.drawCircle(ViewHelper.getX(ball) + ball.getWidth() / 2, getHeight() / 2, getHeight() / 4, paint);
        }

        // Requesting a redraw after every draw keeps the slider repainting continuously.
        invalidate();
    }

    protected void setAttributes(AttributeSet attrs) {
        setBackgroundResource(R.drawable.background_transparent);

        setMinimumHeight(dpToPx(48, getResources()));
        setMinimumWidth(dpToPx(80, getResources()));

        // A background given as a resource id wins; otherwise a literal colour is tried, where -1
        // means absent, so a colour equal to -1 is ignored.
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);

        if (id != -1) {
            setBackgroundColor(getResources().getColor(id));
        } else {
            int color = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (color != -1) {
                setBackgroundColor(color);
            }
        }
        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "min", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max", 100);
        // Without a value attribute the slider starts at min.
        currentValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "value", minValue);

        ball = new Ball(getContext());
        // The ball is a 15 dp square, vertically centred in the slider.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(15, getResources()), dpToPx(15, getResources()));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ball.setLayoutParams(params);

        addView(ball);
    }

    private void updateBallPosition() {
        // Centres the ball on the track start: height 48 and ball 30 put its left edge at 24 − 15
        // = 9, which becomes minX.
        ViewHelper.setX(ball, getHeight() / 2 - ball.getWidth() / 2);
        ball.minX = ViewHelper.getX(ball);
        // The matching right limit: width 400 gives 400 − 24 − 15 = 361.
        ball.maxX = getWidth() - getHeight() / 2 - ball.getWidth() / 2;
        ball.centerX = getWidth() / 2 - ball.getWidth() / 2;
        // Set once here; setValue and onDraw skip this computation afterwards.
        initialized = true;
    }

    class Ball extends View {
        /**
         * Left-edge limits of the ball in slider coordinates, used both to place it and to convert
         * touches into values.
         */
        float minX;
        float maxX;

        float centerX;

        public Ball(Context context) {
            super(context);

            updateAppearance();
        }

        public void updateAppearance() {
            // The background is set again on every call before the circle layer inside it is
            // recoloured to the slider's fill colour.
            setBackgroundResource(R.drawable.background_checkbox);
            GradientDrawable circle = (GradientDrawable) ((LayerDrawable) getBackground())
                    .findDrawableByLayerId(co.dalnetro.iptv.R.id.shape_bacground);
            circle.setColor(fillColor);
        }

    }
}
