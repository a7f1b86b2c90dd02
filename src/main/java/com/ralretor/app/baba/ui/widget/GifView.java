/*
 * Decodes a GIF from a raw resource into a Movie, sizes the view to the movie's own dimensions and
 * loops playback by mapping elapsed uptime onto the movie timeline. onDraw starts the clock on its
 * first frame, draws the current frame centred, and invalidates again while the view is visible,
 * which keeps frames coming.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from a raw resource in a loop, decoded with android.graphics.Movie.
 */
public class GifView extends View {

    /** Frame time used when the GIF reports no duration. */
    private static final int DEFAULT_DURATION = 1000;

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie only draws on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        try {
            // The stream is closed in finally even if decoding throws; a failure while closing is
            // ignored.
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Zero makes the next onDraw restart the clock, so a newly set GIF plays from its start.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a movie the view falls back to the default measuring.
        if (mMovie != null) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
        // The modulo loops playback: with an 800ms GIF and 2100ms elapsed, the frame at 500ms is
        // shown.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // Centred in the view.
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
