/*
 * A seek bar that replaces the platform drawing with its own three layers, painted in this order.
 * First comes a full-width track in the primary color. Over it go the runs of present slices from
 * a boolean array, in the pieces color, and the thumb goes on top. The size callbacks cache the
 * view size and call updateMetrics, which works out the track width and per-slice width that
 * onDraw reads. The track height comes from a theme attribute or a dimension resource rather than
 * from the view height. setHasPieces swaps the array, matches the slice count to its length and
 * asks for a redraw.
 */
package com.jalrazo.pieces_progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.jalrazo.yify.R;

import app.attrs.ThemeAttrs;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.Arrays;

public class PiecesSeekBar extends AppCompatSeekBar {

    public boolean[] pieces;

    public int piecesColor;
    public int trackHeight;
    public int trackWidth;

    public Paint piecePaint;
    public Paint progressPaint;
    public Rect  trackRect;

    public double pieceWidth;
    /**
     * Kept equal to pieces.length by setHasPieces, or 0 for null, since onDraw indexes the array
     * up to this bound.
     */
    public int    totalPieces = 100;
    public double viewWidth;
    public double viewHeight;

    public PiecesSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray ta = getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, ThemeAttrs.ids, 0, 0);

        try {
            // Attribute index 0 gives the pieces color (default colorAccent). Index 1 gives the
            // track height in pixels (default the seek bar track height dimension).
            setPiecesColor(ta.getColor(
                    0,
                    getResources().getColor(R.color.colorAccent)
            ));
            setTrackHeight(ta.getDimension(
                    1,
                    getResources().getDimension(R.dimen.player_seek_bar_track_height)
            ));
        }
        finally {
            ta.recycle();
        }

        pieces    = new boolean[100];
        Arrays.fill(pieces, false);
        trackRect = new Rect();

         int color = this.piecesColor;

        if (piecePaint == null) {
            piecePaint = new Paint();
            piecePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // The color is copied into the paint once; later setPiecesColor calls only change the
        // field.
        piecePaint.setColor(this.piecesColor);

        // The background track always uses colorPrimary, fixed here.
        color = getResources().getColor(R.color.colorPrimary);

        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        progressPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas)
    {

        // super.onDraw is not called, so the background, piece runs and thumb drawn here are the
        // whole look of the bar.
        int saveCount = canvas.save();
                canvas.translate(getPaddingStart(), getPaddingTop());

                // The background uses the vertical bounds left by updateMetrics, which match the
                // ones recomputed just below.
                trackRect.left  = 0;
                trackRect.right = trackRect.left + getTrackWidth();
                canvas.drawRect(trackRect, progressPaint);

                canvas.restoreToCount(saveCount);

        trackRect.top = ((int) (viewHeight / 2.0) - (getTrackHeight() / 2));
        trackRect.bottom = trackRect.top + getTrackHeight();

        int startIndex   = -1;
        int pieceIdx     = 0;

        // Same run merging as the progress bar: one rectangle for each stretch of present slices,
        // closed by a missing slice or the last index.
        while (pieceIdx < totalPieces) {

            boolean hasPiece = pieces != null && pieces[pieceIdx];
            if (hasPiece && startIndex == -1) startIndex = pieceIdx;

            if (!hasPiece || pieceIdx == totalPieces - 1) {

                if (startIndex != -1) {
                    saveCount = canvas.save();
                    canvas.translate(getPaddingStart(), getPaddingTop());

                    if (startIndex == 0) trackRect.left = 0;
                    else trackRect.left = (int) (getPieceWidth() * startIndex);

                    // A run ended by a missing piece does not include that piece.
                    int piecesCount = pieceIdx - startIndex + (hasPiece ? 1 : 0);
                    // Example: with pieceWidth 0.4 a single slice gives 0.4, which is raised to 1
                    // so it stays visible.
                    int width = (int) Math.max(getPieceWidth() * piecesCount, 1);

                    // the last run is stretched to the end of the track
                    if (!hasPiece) {
                        trackRect.right = trackRect.left + width;
                    }
                    else trackRect.right = getTrackWidth();

                    canvas.drawRect(trackRect, piecePaint);
                    startIndex = -1;
                    canvas.restoreToCount(saveCount);
                }
            }
            else {
                if (startIndex == -1) startIndex = pieceIdx;
            }
            pieceIdx ++;
        }

        // Drawn last so the thumb sits over the pieces. The shift by start padding minus the thumb
        // offset places it relative to the bounds the base seek bar gave it.
        final Drawable thumb = getThumb();

        if (thumb != null) {
            saveCount = canvas.save();
            canvas.translate(getPaddingStart() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public final void updateMetrics()
    {
        // Unlike the progress bar, the track height is not derived from the view height; it keeps
        // the attribute value.
        trackWidth  = (int) (viewWidth - (getPaddingStart() + getPaddingEnd()));

        // Example: a 300 px track and 100 slices give 3.0 px per slice. With a null array the
        // count is 0 and onDraw skips its loop.
        pieceWidth  = getTrackWidth() / (float) totalPieces;
        trackRect.top    = ((int) (viewHeight / 2.0) - (getTrackHeight() / 2));
        trackRect.bottom = trackRect.top + getTrackHeight();
    }

    public double getPieceWidth()
    {
        return pieceWidth;
    }

    public int getPiecesColor()
    {
        return piecesColor;
    }

    public int getTotalPieces()
    {
        return totalPieces;
    }

    public int getTrackHeight()
    {
        return trackHeight;
    }

    public int getTrackWidth()
    {
        return trackWidth;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when the bounds changed; onSizeChanged covers size updates.
        if (changed) updateMetrics();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored first because updateMetrics reads them.
        viewWidth  = w;
        viewHeight = h;
        updateMetrics();
    }

    public void setHasPieces(boolean[] pieces)
    {
        // Compared by reference, so editing the current array in place and passing it again
        // triggers nothing.
        if (pieces != this.pieces) {
            this.pieces   = pieces;
            this.totalPieces = pieces == null ? 0 : pieces.length;
            Log.d("PiecesSeekBar", "Pieces    : " + totalPieces);
            updateMetrics();
            invalidate();
        }
    }

    public void setPiecesColor(int piecesColor)
    {
        this.piecesColor = piecesColor;
    }

    public void setTrackHeight(float trackHeight)
    {
        // Truncates toward zero, so 3.75 px becomes 3.
        this.trackHeight = (int) trackHeight;
    }
}
