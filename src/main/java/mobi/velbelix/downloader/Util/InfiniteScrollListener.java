package mobi.velbelix.downloader.Util;

import android.widget.AbsListView;

public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Number of items left below the visible ones at which the next
	 * page starts loading.
	 */
	private int bufferItemCount = 20;
	private int currentPage = 0;
	private int itemCount = 0;
	private boolean isLoading = true;

	public InfiniteScrollListener(int bufferItemCount) {
		this.bufferItemCount = bufferItemCount;
	}

	/**
	 * Defines the process for actually loading more data based on page
	 */
	public abstract void loadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// When the item count shrinks, the list was reloaded: we go back to the
		// first page, update our item count and, if the list was emptied, reset
		// the load state.
		if(totalItemCount < itemCount) {
			this.currentPage = 0;
			this.itemCount = totalItemCount;
			if(totalItemCount == 0) {
				this.isLoading = true; }
		}

		// While loading, a grown item count means the new page has
		// arrived: stop loading and move to the next page.
		if(isLoading && (totalItemCount > itemCount)) {
			isLoading = false;
			itemCount = totalItemCount;
			currentPage++;
		}

		// We initiate load when we're currently not loading and our
		// visible item count plus our current first visible item is
		// greater than or equal to our total item count less our
		// desired buffer count. I.e. Determines if we've surpassed
		// our desired buffer count.
		if (!isLoading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + bufferItemCount)) {
			loadMore(currentPage+1, totalItemCount);
			isLoading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
