/*
 * Sets per-item offsets for a RecyclerView whose layout manager is a LinearLayoutManager or
 * subclass. setCustomSpacing switches sidesMode to custom mode and stores the inner spacing.
 * setEvenSpacing only stores the edge values, which custom mode puts on sides that ListUtils
 * reports as an edge. getItemOffsets reads these fields on each call, and other layout managers
 * leave outRect untouched.
 */
package ui.recycler.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ListUtils

/**
 * Simple class for setting spacing between RecyclerView items
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * In custom mode these replace the custom value on edge sides. setEvenSpacing writes them
     * without changing sidesMode.
     */
    var evenStartSpacing: Int = 0
    var evenEndSpacing: Int = 0
    var evenTopSpacing: Int = 0
    var evenBottomSpacing: Int = 0
    /**
     * Inner spacing is given in left and right terms; for right-to-left views the two horizontal
     * values swap.
     */
    var customLeft: Int = 0
    var customRight: Int = 0
    var customTop: Int = 0
    var customBottom: Int = 0
    /**
     * Only setCustomSpacing changes the mode, and nothing here switches it back to even.
     */
    var sidesMode = SpacingMode.ALL_SIDES_EVEN

    enum class SpacingMode {
        ALL_SIDES_EVEN,
        ALL_SIDES_CUSTOM,
    }

    /**
     * The argument order is start, top, end, bottom, unlike setCustomSpacing's left, right, top,
     * bottom.
     */
    fun setEvenSpacing(start: Int, top: Int, end: Int, bottom: Int) {
        evenStartSpacing = start
        evenTopSpacing = top
        evenEndSpacing = end
        evenBottomSpacing = bottom

    }

    fun setCustomSpacing(
            customLeft: Int,
            customRight: Int,
            customTop: Int,
            customBottom: Int
    ) {
        sidesMode = SpacingMode.ALL_SIDES_CUSTOM
        this.customLeft = customLeft
        this.customRight = customRight
        this.customTop = customTop
        this.customBottom = customBottom
    }

    /**
     * Each side of outRect is assigned rather than added to, so the last value written for a side
     * wins.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (sidesMode) {
            SpacingMode.ALL_SIDES_EVEN -> {
                if (parent.layoutManager is LinearLayoutManager) {
                    val linearLayoutManager = parent.layoutManager as LinearLayoutManager
                    // A plain LinearLayoutManager counts as one column; a GridLayoutManager with 3
                    // spans puts positions 0 to 2 in the first row.
                    var spanCount = 1
                    if (linearLayoutManager is GridLayoutManager) {
                        spanCount = linearLayoutManager.getSpanCount()
                    }
                    outRect.left = 0
                    outRect.right = 0
                    outRect.bottom = 0
                    outRect.top = 0
                    val viewHolder = parent.getChildViewHolder(view)
                    // This branch reads layoutPosition, not the adapter position; NO_POSITION is
                    // used only when no holder is found.
                    val adapterPos: Int = if (viewHolder != null) {
                        viewHolder.layoutPosition
                    } else {
                        RecyclerView.NO_POSITION
                    }
                    if (linearLayoutManager.orientation == RecyclerView.VERTICAL) {
                        if (adapterPos >= spanCount) {
                            outRect.top = 0
                        }
                        // Position modulo spanCount gives the column; with 3 spans, position 4
                        // falls in column 1.
                        if (adapterPos % spanCount != 0) {
                            outRect.left = 0
                        }
                    } else {
                        if (adapterPos >= spanCount) {
                            outRect.left = 0
                        }
                        if (adapterPos % spanCount != 0) {
                            outRect.top = 0
                        }
                    }
                }
            }
            SpacingMode.ALL_SIDES_CUSTOM -> {
                // Custom mode also requires an adapter; without one, outRect keeps the values it
                // came in with.
                if (parent.layoutManager is LinearLayoutManager && parent.adapter != null) {
                    val manager = parent.layoutManager as LinearLayoutManager
                    val adapterPosition = parent.getChildAdapterPosition(view)

                    //set custom spacing values
                    val layoutDirectionLeftToRight = !(view.isLayoutDirectionResolved && view.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    // A view counts as right-to-left only once its direction is resolved. With
                    // customLeft 4 and customRight 8, an RTL item gets left 8 and right 4.
                    if (layoutDirectionLeftToRight) {
                        outRect.left = customLeft
                        outRect.right = customRight
                    } else {
                        outRect.left = customRight
                        outRect.right = customLeft
                    }
                    outRect.top = customTop
                    outRect.bottom = customBottom

                    //adjust for edge position
                    if (manager.orientation == RecyclerView.VERTICAL) {
                        // Edge checks run after the base values so they override them; customTop 4
                        // with evenTopSpacing 16 gives a top-edge item a top of 16.
                        if (ListUtils.isTopEdge(parent, adapterPosition)) {
                            outRect.top = evenTopSpacing
                        }
                        if (ListUtils.isBottomEdge(parent, adapterPosition)) {
                            outRect.bottom = evenBottomSpacing
                        }
                        if (layoutDirectionLeftToRight) {
                            if (ListUtils.isStartEdge(parent, adapterPosition)) {
                                outRect.left = evenStartSpacing
                            }
                            if (ListUtils.isEndEdge(parent, adapterPosition)) {
                                outRect.right = evenEndSpacing
                            }
                        } else {
                            // In RTL the start side is the right, so evenStartSpacing goes to
                            // right and evenEndSpacing goes to left.
                            if (ListUtils.isStartEdge(parent, adapterPosition)) {
                                outRect.right = evenStartSpacing
                            }
                            if (ListUtils.isEndEdge(parent, adapterPosition)) {
                                outRect.left = evenEndSpacing
                            }
                        }
                    } else {
                        // Horizontal lists pair the checks the other way: isStartEdge and
                        // isEndEdge set top and bottom, while isTopEdge and isBottomEdge set the
                        // start and end sides.
                        if (ListUtils.isStartEdge(parent, adapterPosition)) {
                            outRect.top = evenTopSpacing
                        }
                        if (ListUtils.isEndEdge(parent, adapterPosition)) {
                            outRect.bottom = evenBottomSpacing
                        }
                        if (layoutDirectionLeftToRight) {
                            if (ListUtils.isTopEdge(parent, adapterPosition)) {
                                outRect.left = evenStartSpacing
                            }
                            if (ListUtils.isBottomEdge(parent, adapterPosition)) {
                                outRect.right = evenEndSpacing
                            }
                        } else {
                            // RTL mirrors again: a bottom-edge item takes evenEndSpacing on the
                            // left, and a top-edge item takes evenStartSpacing on the right.
                            if (ListUtils.isBottomEdge(parent, adapterPosition)) {
                                outRect.left = evenEndSpacing
                            }
                            if (ListUtils.isTopEdge(parent, adapterPosition)) {
                                outRect.right = evenStartSpacing
                            }
                        }
                    }
                }
            }
        }
    }

}
