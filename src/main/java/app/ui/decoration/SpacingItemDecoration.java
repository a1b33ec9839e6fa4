package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing around RecyclerView items, either one even value on all sides or a separate value
 * for each side.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	public int leftSpacing;
	public int rightSpacing;
	public int topSpacing;
	public int bottomSpacing;
	public int evenSpacing;

	public SpacingMode spacingMode = SpacingMode.ALL_SIDES_EVEN;

	/**
	 * Creates a ItemDecoration with all sides being even widths.
	 *
	 * @param spacing the spacing in pixels.
	 */
	public SpacingItemDecoration(int spacing) {
		evenSpacing = spacing;
	}

	/**
	 * Creates an ItemDecoration specifying the width of each side(left, right, top, bottom).
	 *
	 * @param left   the left spacing
	 * @param right  the right spacing
	 * @param top    the top spacing
	 * @param bottom the bottom spacing
	 */
	public SpacingItemDecoration(int left, int right, int top, int bottom) {
		spacingMode = SpacingMode.ALL_SIDES_CUSTOM;
		this.leftSpacing = left;
		this.rightSpacing = right;
		this.topSpacing = top;
		this.bottomSpacing = bottom;
	}


	@Override
	public void getItemOffsets(@NonNull Rect outRect,
	                           @NonNull View child,
	                           @NonNull RecyclerView parent,
	                           @NonNull RecyclerView.State state) {
		// Custom mode leaves outRect untouched unless the layout manager is a LinearLayoutManager
		// or a subclass; even mode always sets all four sides before trimming.
		switch (spacingMode) {
			case ALL_SIDES_CUSTOM:
				//check if the LayoutManager is Linear.
				if (parent.getLayoutManager() instanceof LinearLayoutManager) {
					boolean isRTL = child.isLayoutDirectionResolved()
							&& child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

					// In RTL the two horizontal values swap, so leftSpacing stays on the start
					// side.
					if (isRTL) {
						outRect.left = rightSpacing;
						outRect.right = leftSpacing;
					} else {
						outRect.left = leftSpacing;
						outRect.right = rightSpacing;
					}

					outRect.top = topSpacing;
					outRect.bottom = bottomSpacing;

					//get the orientation from the layout manager
					int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();

					// Only the first item keeps its leading gap and every other item gets 0 there,
					// so gaps don't double up. For example, a vertical list with top and bottom at
					// 8 gets 8 above the first item and 8 between items, not 16.
					if (orientation == LinearLayoutManager.VERTICAL) {
						//check if the item is the first item
						if (parent.getChildAdapterPosition(child) == 0) {
							outRect.top = topSpacing;
						} else {
							outRect.top = 0;
						}
					} else {
						if (isRTL) {
							//check if the item is the first, in an RTL context.
							if (parent.getChildAdapterPosition(child) == 0) {
								outRect.right = leftSpacing;
							} else {
								outRect.right = 0;
							}
						} else {
							//check if the item is the first, in an LTR context.
							if (parent.getChildAdapterPosition(child) == 0) {
								outRect.left = leftSpacing;
							} else {
								outRect.left = 0;
							}
						}
					}

				}
				break;
			case ALL_SIDES_EVEN:
				outRect.left = evenSpacing;
				outRect.right = evenSpacing;
				outRect.bottom = evenSpacing;
				outRect.top = evenSpacing;

				if (parent.getLayoutManager() instanceof LinearLayoutManager) {
					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
					// Items whose index is at most lastItemIndex count as the first row or column.
					// For a plain LinearLayoutManager this is only index 0; for a grid whose H is
					// 3 it is indexes 0 to 2.
					int lastItemIndex = 0;

					if (linearLayoutManager instanceof GridLayoutManager) {
						lastItemIndex = ((GridLayoutManager) linearLayoutManager).getSpanCount() - 1;
					}

					int orientation = linearLayoutManager.getOrientation();
					int index = parent.getChildAdapterPosition(child);

					// Trimming the leading side past the first row or column leaves exactly one
					// evenSpacing between neighbours, taken from the previous item's trailing
					// side.
					if (orientation == LinearLayoutManager.VERTICAL) {
						//check if the item is in the first row
						if (index <= lastItemIndex) {
							outRect.top = evenSpacing;
						} else {
							outRect.top = 0;
						}
					} else {
						//check if the item is in the first column
						if (index <= lastItemIndex) {
							outRect.left = evenSpacing;
						} else {
							outRect.left = 0;
						}
					}
				}

				break;
		}
	}

	/**
	 * The modes the {@link SpacingItemDecoration} supports.
	 */
	public enum SpacingMode {

		/**
		 * Even spacing on all sides of each item
		 */
		ALL_SIDES_EVEN,
		/**
		 * Custom spacing for each side of the items
		 */
		ALL_SIDES_CUSTOM
	}

}
