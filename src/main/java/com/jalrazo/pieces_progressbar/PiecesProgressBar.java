/*
 * Draws a horizontal bar in which each true entry of a boolean array fills one equal slice of the
 * track, and neighbouring true entries are merged into one rectangle. The size callbacks store the
 * view size and call updateMetrics, which works out the track size and the width of one slice from
 * the padding and the array length. onDraw then walks the array using those cached values.
 * setHasPieces swaps in a new array, matches the slice count to its length and asks for a redraw.
 */
package com.jalrazo.pieces_progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.jalrazo.yify.R;

import app.attrs.ThemeAttrs;

public class PiecesProgressBar extends ProgressBar {

    /**
     * One entry per slice. It starts as 100 false entries, so nothing is drawn until setHasPieces
     * supplies data.
     */
    public boolean[] pieces;

    public int piecesColor;
    public int trackHeight;
    public int trackWidth;

    public Paint paint;
    public Rect  trackRect;

    public double pieceWidth;
    /**
     * Kept equal to pieces.length by setHasPieces, or 0 when the array is null, because onDraw
     * indexes the array up to this bound.
     */
    public int    totalPieces = 100;
    public double viewWidth;
    public double viewHeight;

    public PiecesProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attribute index 0 is read as the pieces color, falling back to colorAccent.
        TypedArray ta = getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, ThemeAttrs.ids, 0, 0);

        try {
            setPiecesColor(ta.getColor(
                    0,
                    getResources().getColor(R.color.colorAccent)
            ));
        }
        finally {
            ta.recycle();
        }

        pieces    = new boolean[100];
        trackRect = new Rect();

         int color = this.piecesColor;

        if (paint == null) {
            paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // The paint takes the color only here; setPiecesColor later changes just the field.
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas)
    {


        // Centers a track of trackHeight on the view's vertical middle, the same formula
        // updateMetrics uses.
        trackRect.top    = ((int) (viewHeight / 2.0) - (getTrackHeight() / 2));
        trackRect.bottom = trackRect.top + getTrackHeight();

        int startIndex   = -1;
        int pieceIdx     = 0;

        // Opens a run at the first present slice and draws it when a missing slice or the last
        // index closes it. Example: with 10 slices of 20 px and slices 2 to 4 present, index 5
        // closes the run with left 40, count 3 and right 100.
        while (pieceIdx < totalPieces) {

            boolean hasPiece = pieces != null && pieces[pieceIdx];
            if (hasPiece && startIndex == -1) startIndex = pieceIdx;

            if (!hasPiece || pieceIdx == totalPieces - 1) {

                if (startIndex != -1) {
                    int saveCount = canvas.save();
                    // The padding shift is undone after each rectangle, so it does not build up
                    // across runs.
                    canvas.translate(getPaddingStart(), getPaddingTop());

                           if (startIndex == 0) trackRect.left = 0;
                    else trackRect.left = (int) (getPieceWidth() * startIndex);

                    // A run ended by a missing piece does not include that piece.
                    int piecesCount = pieceIdx - startIndex + (hasPiece ? 1 : 0);
                    // At least 1 pixel, so a slice narrower than a pixel still shows.
                    int width = (int) Math.max(getPieceWidth() * piecesCount, 1);

                    // the last run is stretched to the end of the track
                    if (!hasPiece) {
                               trackRect.right = trackRect.left + width;
                    }
                    else trackRect.right = getTrackWidth();

                    canvas.drawRect(trackRect, paint);
                    startIndex = -1;
                    canvas.restoreToCount(saveCount);
                }
            }
            else {
                if (startIndex == -1) startIndex = pieceIdx;
            }
            pieceIdx ++;
        }
    }

    public final void updateMetrics()
    {
        // Example: a 320 px view with 10 px padding on each side gives 300, and with 100 slices
        // pieceWidth is 3.0.
        trackWidth  = (int) (viewWidth - (getPaddingStart() + getPaddingEnd()));
        trackHeight = (int) (viewHeight - (getPaddingTop() + getPaddingBottom()));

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
        if (changed) updateMetrics();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is stored first because updateMetrics reads viewWidth and viewHeight.
        viewWidth  = w;
        viewHeight = h;
        updateMetrics();
    }

    public void setHasPieces(boolean[] pieces)
    {
        // Compared by reference, so passing the same array again after editing it in place neither
        // recomputes nor redraws.
        if (pieces != this.pieces) {
            this.pieces   = pieces;
            this.totalPieces = pieces == null ? 0 : pieces.length;
            Log.d("PiecesProgressBar", "Pieces    : " + totalPieces);
            // Metrics are recomputed before invalidate so the redraw uses the new slice width.
            updateMetrics();
            invalidate();
        }
    }

    public void setPiecesColor(int piecesColor)
    {
        this.piecesColor = piecesColor;
    }

}
