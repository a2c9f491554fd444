/*
 * Adds pull-to-refresh and load-more to a ListView by adding an inflated header and footer and
 * watching raw touches in dispatchTouchEvent. A downward drag at the top is taken over from the
 * list: the header grows with the finger and, if released past threshold, stays open and calls
 * onRefresh until stopRefresh closes it. Load-more starts from a footer click, or when an upward
 * swipe leaves the footer row on screen. It stays blocked until stopLoadMore. The listener is
 * optional, and callbacks are skipped while it is null.
 */
package com.lanmevel.ssd.XList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevel.ssd.R;

/**
 * 下拉刷新、上拉加载更多的 ListView
 */
public class XListView extends ListView {
    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private View footerContent;
    private TextView footerHint;
    private IXListViewListener listener;
    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    /**
     * Set when a refresh starts and cleared only by stopRefresh. A new pull cannot start while it
     * is set.
     */
    private boolean refreshing;
    /**
     * Keeps startLoadMore from firing again until stopLoadMore clears it.
     */
    private boolean loading;
    /**
     * True while the current gesture resizes the header instead of scrolling the list.
     */
    private boolean pulling;
    /**
     * Set once the finger has moved up more than touchSlop since touch-down. Merely reaching the
     * footer without such a swipe never starts a load.
     */
    private boolean scrolledUp;
    private float startY;
    private float lastY;
    private final int threshold;
    private final int touchSlop;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Release point for a refresh: 60 dp in pixels, for example 180 px at density 3.0.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Passing false makes the header unselectable. It is still position 0, so
        // getFirstVisiblePosition() == 0 means the header row is on screen.
        addHeaderView(header, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        // Hides the footer's content but leaves the footer view in the list.
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapses the header. Because refreshing is already false, the hint returns to the pull
        // text.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerHint.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, which happens when the finger drags back above its
        // starting point.
        headerContent.getLayoutParams().height = Math.max(height, 0);
        headerContent.requestLayout();
        // Hint priority: the refreshing text wins, then whether the height has reached threshold.
        // With threshold 180, a height of 200 shows the release text.
        headerHint.setText(refreshing ? "正在刷新..." : height >= threshold ? "松开刷新" : "下拉刷新");
    }

    private void startLoadMore() {
        if (loadEnable && !loading) {
            loading = true;
            // Clearing scrolledUp means later scroll events of the same swipe cannot start another
            // load after stopLoadMore.
            scrolledUp = false;
            footerHint.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void checkLoadMore() {
        // getCount includes the header and footer rows, so the last position is the footer.
        if (scrolledUp && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Re-checks load-more whenever a scroll is reported, not only when the finger lifts.
        checkLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // startY measures total travel for the slop tests, and lastY gives the per-event
                // delta. Both reset on each new gesture.
                startY = lastY = ev.getY();
                scrolledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken before lastY moves on.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Takes over only when the drag has gone more than touchSlop below the touch-down
                // point while the header row is visible and no refresh is running.
                if (!pulling && refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && ev.getY() - startY > touchSlop) {
                    pulling = true;
                    // The list gets a cancel so it drops its own scroll or press handling before
                    // the header starts moving. The copy from obtain goes back to the pool with
                    // recycle.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // The header follows the finger at 1/1.8 speed, so a 90 px drag adds 50 px.
                    // Returning true keeps the list from scrolling under the pull.
                    setHeaderHeight((int) (headerContent.getLayoutParams().height + dy / 1.8f));
                    return true;
                }
                if (startY - ev.getY() > touchSlop) {
                    scrolledUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A release at or beyond threshold holds the header at exactly threshold until
                    // stopRefresh; a shorter one collapses it.
                    if (headerContent.getLayoutParams().height >= threshold) {
                        // refreshing is set before setHeaderHeight so the hint shows the
                        // refreshing text.
                        refreshing = true;
                        setHeaderHeight(threshold);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // The list already saw a cancel, so the release is not passed on.
                    return true;
                }
                // A plain release checks whether an upward swipe has brought the footer row into
                // view.
                checkLoadMore();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
