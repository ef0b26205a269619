/*
 * Pages an in-memory list in chunks of pageSize as a NestedScrollView scrolls. The constructor
 * shows the first page through onFirstDataSet. Reaching the bottom either slices the next page
 * locally (loadNextPage, then onDataUpdate) or, when useCallback is set, hands the request to
 * onPageRequested. isLoading blocks repeat requests until setLoading(false) clears it.
 */
package app.content;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

public abstract class PagedListLoader<T> implements NestedScrollView.OnScrollChangeListener {

    public int pageIndex = 0, pageSize = 10;
    public ArrayList allItems, currentItems;
    public boolean isLoading = false, isLastPage = false, useCallback = false;
    public int pageCount;

    public PagedListLoader(ArrayList allItems, boolean useCallback, int pageSize) {
        this.allItems = allItems;
        this.pageSize = pageSize;
        this.useCallback = useCallback;
        // Integer division: 25 items with pageSize 10 gives pageCount 2, so indexes 0 to 2 cover
        // every item. With 20 items, page 2 is an empty slice, subList(20, 20). A pageSize of 0
        // throws an ArithmeticException.
        pageCount = allItems.size() / pageSize;

        // This runs inside the constructor, so a subclass's onFirstDataSet executes before that
        // subclass's own field initializers.
        loadFirstPage();
    }

    abstract public void onLoading(boolean loading);

    public void onLastPage(boolean lastPage) {

    }

    public void onPageRequested(int pageIndex, int pageCount, int pageSize, ArrayList<T> currentItems) {

    }

    public void loadNextPage() {

        // Once the index passes pageCount, no slice is taken and the loading state is simply
        // cleared.
        if (pageIndex > pageCount) {
            finishLoading();
            return;
        }
        setLastPage(false);

        ArrayList<T> list = new ArrayList<>();
        setLoading(false);

        // the last page may hold fewer than pageSize items
        int end = Math.min((pageIndex + 1) * pageSize, allItems.size());
        // For pageIndex 2, pageSize 10 and 25 items, this takes subList(20, 25). The slice is
        // copied into a new list.
        ArrayList newPageItems = new ArrayList(allItems.subList(pageIndex * pageSize, end));
        onDataUpdate(newPageItems);
    }

    public void finishLoading() {
        setLastPage(false);
        setLoading(false);
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;

        if (lastPage) {
            onLastPage(true);
            return;
        }

    }

    public final void loadFirstPage() {
        // When the list fits in one page, currentItems is the same object as allItems, not a copy.
        currentItems = allItems;
        if (allItems.size() > pageSize) {
            currentItems = new ArrayList(allItems.subList(0, pageSize));
        }
        onFirstDataSet(currentItems);
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        onLoading(loading);
    }

    public void onDataUpdate(ArrayList<T> newPageItems) {
        setLastPage(false);
        setLoading(false);
    }

    public void onReachLimit(ArrayList<T> newPageItems) {
        setLastPage(false);
        setLoading(false);
    }

    @Override
    public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // scrolled to the very bottom while no request is running: move to the next page
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !isLoading) {
            setLoading(true);

            // The index is raised before either branch runs, so onPageRequested receives the index
            // of the page to load.
            pageIndex = pageIndex + 1;
            if (!useCallback) {
                loadNextPage();
            } else {
                onPageRequested(pageIndex, pageCount, pageSize, currentItems);
            }
            return;
        }

        // within 20px of the bottom
        if (scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - 20) {
            // Past the last page, onLastPage(false) is reported instead of marking the last page.
            if (pageIndex > pageCount) {
                onLastPage(false);
                return;
            }
            setLastPage(true);

        }
    }

    public abstract void onFirstDataSet(ArrayList<T> list);
}
