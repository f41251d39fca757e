/*
 * Watches the scrolling of its ListView child and calls onLoadMore once per list length when the
 * last row comes into view. It then stays quiet until the caller clears the flag with
 * setLoading(false) and the list grows or is scrolled away from and back to its end.
 */
package com.bralera.myvoicetalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的 SwipeRefreshLayout，内含一个 ListView。
 * 列表滚动到最后一项且已有至少 itemCount 条（满一页）时，回调一次 onLoadMore；
 * 数据条数变化或离开底部后才会再次回调。
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private ListView mListView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading = false;
    /**
     * At 0, any non-empty list may ask for more.
     */
    private int mItemCount = 0;
    // 已回调过加载更多的条数，-1 表示未在底部
    private int mLoadedAt = -1;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a ListView in the first child slot is wired, and only once. Its scroll listener is
        // replaced by this one.
        if (mListView == null && getChildCount() > 0 && getChildAt(0) instanceof ListView) {
            mListView = (ListView) getChildAt(0);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: firstVisibleItem 5 with 6 visible of 11 gives 5 + 6 >= 11, so the
                    // list is at its end.
                    checkLoadMore(firstVisibleItem + visibleItemCount >= totalItemCount, totalItemCount);
                }
            });
        }
        super.onLayout(changed, l, t, r, b);
    }

    // count is the list's own item count: the adapter's data may already hold rows that the list
    // has not been told of yet.
    private void checkLoadMore(boolean atBottom, int count) {
        // Leaving the end clears mLoadedAt, so coming back with the same count asks again.
        if (!atBottom || count == 0) {
            mLoadedAt = -1;
            return;
        }
        if (isLoading || isRefreshing() || mOnLoadMoreListener == null
                || count < mItemCount || count == mLoadedAt) {
            return;
        }
        mLoadedAt = count;
        // The flag is set before the callback, so a listener that finishes synchronously can clear
        // it inside onLoadMore.
        setLoading(true);
        mOnLoadMoreListener.onLoadMore();
    }

    /**
     * 满一页的条数：列表至少有这么多条时才加载更多
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }
}
