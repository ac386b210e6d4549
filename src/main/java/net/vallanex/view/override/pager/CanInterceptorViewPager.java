/*
 * Wraps ViewPager so that an interceptor can hold the user on the current page and hide the
 * blocked swipe from listeners. Listeners added from outside go into a private list instead of to
 * ViewPager. One internal listener, registered with ViewPager, receives each event and forwards it
 * to that list only while the interceptor does not block the remembered page, currentPage. When a
 * selection is blocked, the pager snaps back to currentPage without animation and onIntercepted is
 * called. setCurrentItem calls are checked the same way, against getCurrentItem, before they reach
 * ViewPager.
 */
package net.vallanex.view.override.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以在指定情况下禁止使用滑动的ViewPager
 */
public class CanInterceptorViewPager extends ViewPager {

  /**
   * Decides for each page index whether leaving that page is blocked. onIntercepted receives the
   * index of the page that was kept.
   */
  public interface SwipeInterceptor {
    boolean shouldIntercept(int currentIndex);
    void onIntercepted(int index);
  }

  private SwipeInterceptor interceptor;
  /**
   * Created lazily on the first add, so it is null until then and every dispatch checks for null.
   * Null entries are skipped when dispatching.
   */
  private List<OnPageChangeListener> pageListeners;

  public CanInterceptorViewPager(@NonNull Context context) {
    super(context);
    registerInternalListener();
  }
  public CanInterceptorViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    registerInternalListener();
  }

  /**
   * The listener is not passed to ViewPager. It only receives what the internal listener forwards,
   * so blocked scrolls and selections never reach it. Adding the same listener twice makes it fire
   * twice.
   */
  @Override
  public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
    if (pageListeners == null) {
      pageListeners = new ArrayList<>();
    }
    pageListeners.add(listener);
  }

  @Override
  public void clearOnPageChangeListeners() {
    // Emptying ViewPager's own list also drops the internal listener, so it is registered again
    // below; without that, no events would be forwarded afterwards.
    super.clearOnPageChangeListeners();
    if (pageListeners != null) {
      pageListeners.clear();
    }
    registerInternalListener();
  }

  @Override
  public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
    if (pageListeners != null) {
      pageListeners.remove(listener);
    }
  }

  private void registerInternalListener() {
    // Removing before adding keeps the internal listener registered at most once, whichever
    // constructor or clear call runs this.
    super.removeOnPageChangeListener(internalPageListener);
    super.addOnPageChangeListener(internalPageListener);
  }

  /**
   * ViewPager notifies this listener. Each callback passes the interceptor check before anything
   * reaches pageListeners.
   */
  private OnPageChangeListener internalPageListener = new OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      onInternalPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
      selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      onInternalScrollStateChanged(state);
    }
  };

  public void selectPage(int position) {
    // Example: currentPage 2 is blocked and a swipe selects 3, so onIntercepted(2) fires and the
    // pager jumps back to 2. If the same page is selected again, nothing is reported. When the
    // page is not blocked, currentPage follows the new position and listeners receive
    // onPageSelected.
    if (interceptor != null && interceptor.shouldIntercept(currentPage)) {
      if (position != currentPage) {
        interceptor.onIntercepted(currentPage);
      }
      super.setCurrentItem(currentPage, false);
    } else {
      currentPage = position;
      dispatchOnPageSelected(position);
    }
  }

  /**
   * 内部监听ViewPager滚动状态
   *
   * @param state 滚动状态
   */
  public void onInternalScrollStateChanged(int state) {
    // Scroll state changes are dropped entirely while currentPage is blocked, so listeners see no
    // dragging or settling for a swipe that gets reverted.
    if (interceptor == null || !interceptor.shouldIntercept(currentPage)) {
      dispatchOnScrollStateChanged(state);
    }
  }

  private void dispatchOnScrollStateChanged(int state) {
    if (pageListeners != null) {
      for (int i = 0, z = pageListeners.size(); i < z; i++) {
        OnPageChangeListener listener = pageListeners.get(i);
        if (listener != null) {
          listener.onPageScrollStateChanged(state);
        }
      }
    }
  }

  /**
   * 内部监听ViewPager的滚动
   * @param position, 页码
   * @param positionOffset, 偏移量
   * @param positionOffsetPixels，偏移像素
   */
  private void onInternalPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Same check as for scroll states: offsets from a blocked swipe are not forwarded.
    if (interceptor == null ||  !interceptor.shouldIntercept(currentPage)) {
      dispatchOnPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  private void dispatchOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (pageListeners != null) {
      for (int i = 0, z = pageListeners.size(); i < z; i++) {
        OnPageChangeListener listener = pageListeners.get(i);
        if (listener != null) {
          listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
      }
    }
  }

  private void dispatchOnPageSelected(int position) {
    if (pageListeners != null) {
      for (int i = 0, z = pageListeners.size(); i < z; i++) {
        OnPageChangeListener listener = pageListeners.get(i);
        if (listener != null) {
          listener.onPageSelected(position);
        }
      }
    }
  }

  public void setSwipeInterceptor(SwipeInterceptor interceptor) {
    this.interceptor = interceptor;
  }

  @Override
  public void setCurrentItem(int item) {
    // Checks the page shown now, via getCurrentItem, rather than currentPage. When that page is
    // blocked, the request is dropped and onIntercepted receives it.
    if (interceptor == null || !interceptor.shouldIntercept(getCurrentItem())) {
      super.setCurrentItem(item);
    } else {
      if (interceptor != null) {
        interceptor.onIntercepted(getCurrentItem());
      }
    }
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    if (interceptor == null ||  !interceptor.shouldIntercept(getCurrentItem())) {
      super.setCurrentItem(item, smoothScroll);
    } else {
      if (interceptor != null) {
        interceptor.onIntercepted(getCurrentItem());
      }
    }
  }

  /**
   * The last selected page that passed the interceptor check. It starts at 0 and only selectPage
   * updates it; the scroll and state checks ask the interceptor about this index, not about the
   * scrolling position.
   */
  private int currentPage;

  @Override
  public void setOnPageChangeListener(OnPageChangeListener listener) {
    // Appends to pageListeners, so listeners set earlier stay registered.
    addOnPageChangeListener(listener);
  }

  private int reservedIndex;
  private int threshold = 100;
}
