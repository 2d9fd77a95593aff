// Stand-in for the photo-picker library's scroll option, cn.finalteam.galleryfinal.g (own code,
// from the callers): the picker grid's scroll listener. While the grid scrolls (pauseOnScroll) or
// flings (pauseOnFling) the picker draws placeholders instead of thumbnails; when it comes to rest
// the grid redraws its cells through the image loader.
package cn.finalteam.galleryfinal;

import android.widget.AbsListView;

public class g implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private boolean paused;

    public g(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    boolean isPaused() {
        return paused;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean wasPaused = paused;
        paused = scrollState == SCROLL_STATE_TOUCH_SCROLL ? pauseOnScroll
                : scrollState == SCROLL_STATE_FLING && pauseOnFling;
        if (wasPaused && !paused) {
            view.invalidateViews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
