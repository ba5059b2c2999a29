/*
 * Custom View that draws a programme guide straight onto the canvas and handles its own scrolling
 * and taps. redraw() takes the time span from the data (earliest start minus half an hour up to
 * the latest end, and at least two hours past now), sets millisPerPixel so the area right of the
 * channel column shows two hours, and scrolls to the current time; with no width yet it defers
 * that to onSizeChanged. onDraw and onTap share one mapping between view coordinates, scroll
 * offsets, rows and times through rowTop and timeToX. Both setEPGData and redraw are needed before
 * anything shows, as millisPerPixel stays 0 until a redraw with a width.
 */
package co.dalnetro.iptv.customViews.epg;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import co.dalnetro.iptv.models.epg.EPGEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sy.zad.iptv.R;

/**
 * TV guide: one row per channel with its programmes drawn as boxes against a time line. Drags
 * scroll it, a tap reports the channel, programme or "now" button under it.
 */
public class EPG extends View {
    /**
     * Time shown right of the channel column at once; it fixes the scale.
     */
    private static final long HOURS_IN_VIEWPORT_MILLIS = 2 * 60 * 60 * 1000L;
    /**
     * Spacing of time-bar labels, also the padding added before the earliest time.
     */
    private static final long TIME_LABEL_SPACING_MILLIS = 30 * 60 * 1000L;

    private final int channelWidth = dp(120);
    private final int rowHeight = dp(60);
    private final int timeBarHeight = dp(30);
    private final int margin = dp(2);
    private final int nowButtonSize = dp(48);
    /**
     * Distance a finger must move before a touch counts as a drag instead of a tap.
     */
    private final int touchSlop;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Formats the half-hour labels in the device's default time zone and locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final String nowLabel;

    private EPGDataImpl epgData;
    private EPGClickListener clickListener;

    /**
     * Time at scroll x 0, i.e. at the channel column's right edge.
     */
    private long timeStart;
    private long timeEnd;
    /**
     * Scale set by redraw; it is 0 until a redraw runs with a non-zero width, and onDraw and onTap
     * do nothing while it is 0.
     */
    private long millisPerPixel;
    /**
     * Set when redraw runs before layout has given the view a width.
     */
    private boolean scrollToNowPending;
    private ObjectAnimator scrollAnimator;

    /**
     * Position of the previous touch event, from which drag deltas are taken.
     */
    private float lastX;
    private float lastY;
    /**
     * Becomes true once a move passes touchSlop; an up without it is treated as a tap.
     */
    private boolean dragging;

    /**
     * Only this constructor is declared, the one used when the view is inflated from XML.
     */
    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Label text is 14sp, so it follows the user's font size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        nowLabel = context.getString(R.string.epg_now);
    }

    /**
     * Stores the data without drawing; redraw must follow for it to show.
     */
    public void setEPGData(EPGDataImpl epgData) {
        this.epgData = epgData;
    }

    public void setEPGClickListener(EPGClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Recomputes the time line from the data and scrolls back to the current time.
     */
    public void redraw(boolean withAnimation) {
        // now is read once so the span, the scroll target and the comparisons all use the same
        // instant.
        long now = System.currentTimeMillis();
        timeStart = now;
        timeEnd = now + HOURS_IN_VIEWPORT_MILLIS;
        // The span widens to cover every event; with no data it is just now to now + 2h.
        if (epgData != null) {
            for (int i = 0; i < epgData.getChannelCount(); i++) {
                for (EPGEvent event : epgData.getEvents(i)) {
                    timeStart = Math.min(timeStart, event.start);
                    timeEnd = Math.max(timeEnd, event.end);
                }
            }
        }
        // Half an hour of room before the earliest time, so the scroll target (now − 30 min) is
        // never left of timeStart and the target x is never negative.
        timeStart -= TIME_LABEL_SPACING_MILLIS;
        // Without a width the scale cannot be worked out; onSizeChanged reruns this once the view
        // is laid out.
        if (getWidth() == 0) {
            scrollToNowPending = true;
            return;
        }
        // E.g. width 1080 px with a 360 px channel column leaves 720 px for 7,200,000 ms, so
        // 10,000 ms per pixel (integer division); both max(1, …) keep the divisor and the scale
        // non-zero.
        millisPerPixel = Math.max(1, HOURS_IN_VIEWPORT_MILLIS / Math.max(1, getWidth() - channelWidth));
        // Puts now half an hour in from the programme area's left edge, e.g. now − timeStart = 2h
        // gives (7,200,000 − 1,800,000) / 10,000 = 540 px before clamping.
        int targetX = clampX((int) ((now - TIME_LABEL_SPACING_MILLIS - timeStart) / millisPerPixel));
        // A running animation is cancelled first so two animators do not compete for scrollX.
        stopScrollAnimation();
        if (withAnimation) {
            // Animates View's scrollX property over 600 ms; the vertical scroll is left where it
            // is.
            scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", targetX).setDuration(600);
            scrollAnimator.start();
        } else {
            // The vertical position is clamped again because the row count may have changed with
            // the data.
            scrollTo(targetX, clampY(getScrollY()));
        }
    }

    /**
     * Stops any scroll and lets go of the data and the listener.
     */
    public void release() {
        // Afterwards onDraw paints only the background and taps are ignored until new data and a
        // redraw arrive.
        stopScrollAnimation();
        epgData = null;
        clickListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag is cleared before redraw so the deferred redraw runs once, without animation.
        if (scrollToNowPending) {
            scrollToNowPending = false;
            redraw(false);
        }
    }

    private void stopScrollAnimation() {
        // cancel leaves scrollX at the value the animation had reached.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any scroll animation so the finger takes over.
                stopScrollAnimation();
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                // Returning true on down is needed to receive the move and up events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                // Until the slop is passed small moves are ignored and lastX/lastY stay at the
                // down point, so the first drag step includes the whole slop distance.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                // The delta is previous minus current, so moving the finger left scrolls toward
                // later times and moving it up shows lower rows; both axes are clamped.
                scrollTo(clampX(getScrollX() + (int) dx), clampY(getScrollY() + (int) dy));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // An up without a drag is a tap; other actions such as cancel fall through to the
                // superclass.
                if (!dragging) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x, float y) {
        // A tap needs a listener, data and a scale, or it is ignored.
        if (clickListener == null || epgData == null || millisPerPixel == 0) {
            return;
        }
        // The now button's square bounding box in the bottom-right corner is tested first, so it
        // takes the tap over any row beneath it.
        if (x >= getWidth() - nowButtonSize - margin && y >= getHeight() - nowButtonSize - margin) {
            clickListener.onNowClick();
            return;
        }
        // Taps on the time bar do nothing.
        if (y < timeBarHeight) {
            return;
        }
        // Row index from y: e.g. time bar 90 px, row pitch 186 px (60dp + 2dp at density 3),
        // scrollY 0 and y 300 give (300 − 90) / 186 = 1.
        int channelPosition = (int) (y - timeBarHeight + getScrollY()) / (rowHeight + margin);
        // A tap below the last row picks nothing.
        if (channelPosition >= epgData.getChannelCount()) {
            return;
        }
        // The channel column reports the channel whatever the horizontal scroll is.
        if (x < channelWidth) {
            clickListener.onChannelClick(channelPosition, epgData.getChannel(channelPosition));
            return;
        }
        // The inverse of timeToX: the time under the finger, e.g. x 500 with a 360 px column,
        // scrollX 540 and 10,000 ms/px is timeStart + 6,800,000 ms.
        long time = timeStart + (long) (x - channelWidth + getScrollX()) * millisPerPixel;
        List<EPGEvent> events = epgData.getEvents(channelPosition);
        for (int i = 0; i < events.size(); i++) {
            // Ranges are half-open, so a tap exactly at one event's end goes to the event starting
            // there; the first matching event wins.
            if (events.get(i).start <= time && time < events.get(i).end) {
                clickListener.onEventClick(channelPosition, i, events.get(i));
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // everything below is placed in view coordinates, the scroll is applied by hand
        canvas.translate(getScrollX(), getScrollY());
        // The background is painted even when there is no data or scale.
        canvas.drawColor(Color.parseColor("#1b1b1b"));
        if (epgData == null || millisPerPixel == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // programme boxes, clipped to the area right of the channel column
        canvas.save();
        // Programme boxes and the now line cannot spill into the channel column or the time bar.
        canvas.clipRect(channelWidth, timeBarHeight, getWidth(), getHeight());
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            float top = rowTop(i);
            // Rows lying wholly above or below the visible band are skipped.
            if (top > getHeight() || top + rowHeight < timeBarHeight) {
                continue;
            }
            for (EPGEvent event : epgData.getEvents(i)) {
                float left = timeToX(event.start);
                // The right edge is pulled in by the margin to leave a gap between back-to-back
                // programmes.
                float right = timeToX(event.end) - margin;
                if (right < channelWidth || left > getWidth()) {
                    continue;
                }
                // The programme running now gets the highlight colour.
                boolean current = event.start <= now && now < event.end;
                paint.setColor(Color.parseColor(current ? "#506cf0" : "#3a3a3a"));
                rect.set(left, top, right, top + rowHeight);
                canvas.drawRect(rect, paint);
                // The title starts at the visible left edge, so a programme that began off screen
                // still shows its title.
                drawText(canvas, event.title, Math.max(left, channelWidth) + dp(8), right - dp(8), top);
            }
        }
        paint.setColor(Color.RED);
        float nowX = timeToX(now);
        // The 2dp now line is drawn inside the programme clip, so it never crosses the channel
        // column.
        canvas.drawRect(nowX, timeBarHeight, nowX + dp(2), getHeight(), paint);
        canvas.restore();

        // channel column
        canvas.save();
        canvas.clipRect(0, timeBarHeight, channelWidth, getHeight());
        // Every row is drawn here and the clip hides the ones outside the band.
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            float top = rowTop(i);
            paint.setColor(Color.parseColor("#2a2a2a"));
            canvas.drawRect(0, top, channelWidth - margin, top + rowHeight, paint);
            drawText(canvas, epgData.getChannel(i).name, dp(8), channelWidth - dp(8), top);
        }
        canvas.restore();

        // time bar with a label every half hour
        paint.setColor(Color.parseColor("#101010"));
        // The bar spans the full width, so it also covers the corner above the channel column.
        canvas.drawRect(0, 0, getWidth(), timeBarHeight, paint);
        canvas.save();
        canvas.clipRect(channelWidth, 0, getWidth(), timeBarHeight);
        // The time at the left edge of the programme area rounded down to a multiple of 30 minutes
        // since the epoch; that first label may sit left of the column and be clipped.
        long firstLabel = (timeStart + getScrollX() * millisPerPixel) / TIME_LABEL_SPACING_MILLIS * TIME_LABEL_SPACING_MILLIS;
        textPaint.setColor(Color.WHITE);
        for (long time = firstLabel; timeToX(time) < getWidth(); time += TIME_LABEL_SPACING_MILLIS) {
            // Labels start 4dp right of their tick and are centred vertically in the bar using
            // ascent and descent.
            canvas.drawText(timeFormat.format(new Date(time)), timeToX(time) + dp(4),
                    (timeBarHeight - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        }
        canvas.restore();

        // "now" button
        float cx = getWidth() - margin - nowButtonSize / 2f;
        float cy = getHeight() - margin - nowButtonSize / 2f;
        paint.setColor(Color.parseColor("#506cf0"));
        canvas.drawCircle(cx, cy, nowButtonSize / 2f, paint);
        textPaint.setColor(Color.WHITE);
        // The label is centred in the circle by its measured width and its ascent/descent; taps
        // are tested against the circle's square box.
        canvas.drawText(nowLabel, cx - textPaint.measureText(nowLabel) / 2, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    /**
     * Ellipsizes the text to fit between left and right and centres it vertically in the row; null
     * text or no room draws nothing.
     */
    private void drawText(Canvas canvas, String text, float left, float right, float rowTop) {
        if (text == null || right <= left) {
            return;
        }
        textPaint.setColor(Color.WHITE);
        String shown = TextUtils.ellipsize(text, textPaint, right - left, TextUtils.TruncateAt.END).toString();
        canvas.drawText(shown, left, rowTop + (rowHeight - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }

    private float rowTop(int channelPosition) {
        // Top of row i in view coordinates, e.g. row 2 with a 90 px bar and 186 px pitch is 90 +
        // 372 − scrollY.
        return timeBarHeight + channelPosition * (rowHeight + margin) - getScrollY();
    }

    private float timeToX(long time) {
        // Maps a time to view x, e.g. timeStart + 5,400,000 ms at 10,000 ms/px with scrollX 540
        // and a 360 px column is 360 + 540 − 540 = 360.
        return channelWidth + (float) (time - timeStart) / millisPerPixel - getScrollX();
    }

    private int clampX(int x) {
        // Largest scroll is the span in pixels minus the visible programme width; when the span is
        // narrower the bound goes negative and the result is 0.
        long maxX = millisPerPixel == 0 ? 0 : (timeEnd - timeStart) / millisPerPixel - (getWidth() - channelWidth);
        return (int) Math.max(0, Math.min(x, maxX));
    }

    private int clampY(int y) {
        int rows = epgData == null ? 0 : epgData.getChannelCount();
        // Same bound for rows: total row height minus the visible height below the time bar, 0
        // when all rows fit or there is no data.
        int maxY = rows * (rowHeight + margin) - (getHeight() - timeBarHeight);
        return Math.max(0, Math.min(y, maxY));
    }

    /**
     * Converts dp to whole pixels by truncating, e.g. 60dp at density 3 is 180.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
