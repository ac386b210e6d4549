/*
 * Builds an app-bar header from a subclass-supplied layout that must hold a Toolbar and two
 * LinearLayout icon rows under the ids toolbar, leftIconList and rightIconList. The constructor
 * inflates that layout, binds the views, reads the header styleable attributes, then sets
 * elevation, clipping and a background. Each side shows either a list of drawable icons or a list
 * of custom views, and rebuildIcons puts them into the row whenever a setter changes one of these
 * lists. Color transitions for the toolbar, the status bar and text are registered on
 * busListeners, which starts when the view attaches to a window and stops when it detaches.
 */
package net.vallanex.view.header;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.color.TextColorTransition;
import net.vallanex.color.ViewColorTransition;
import net.vallanex.color.WindowScrollListeners;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ScreenUtils;
import net.vallanex.h.ui.ViewUtils;
import net.vallanex.view.icon.FontIconView;

/**
 * Header View
 */
public abstract class BaseHeader extends AppBarLayout {
  /**
   * Side codes bound into each click handler and mapped back to a listener by
   * getIconClickListener; BaseShadowHeader uses them too.
   */
  public static final int LEFT_SIDE = 1;
  public static final int RIGHT_SIDE = 2;
  private Toolbar toolbar;
  private LinearLayout leftIconList;
  private LinearLayout rightIconList;
  private IconClickListener leftIconClickListener;
  private IconClickListener rightIconClickListener;
  /**
   * Drawable resource ids for the left row; when non-empty they take precedence over
   * leftLayoutViews in rebuildIcons.
   */
  private List<Integer> leftIcons = new ArrayList<>();
  private List<? extends View> leftLayoutViews = new ArrayList<>();
  private List<Integer> rightIcons = new ArrayList<>();
  private List<? extends View> rightLayoutViews = new ArrayList<>();
  /**
   * Text colors handed to each TextColorTransition that applyTextColors creates; changing them
   * affects only layouts inflated afterwards, not transitions already registered.
   */
  private int beginTextColor = 0;
  private int endTextColor = 0;
  /**
   * Gap in pixels between neighbouring items in a row; zero or less means no spacer views are
   * inserted.
   */
  private int iconSpacing = 0;
  /**
   * Set from headerEnableTheme while attributes are read; gates both the toolbar and status bar
   * tint and the text color transitions.
   */
  private boolean themeEnabled = false;
  /**
   * Protected so subclasses can register their own color listeners, as SearchViewHeader does.
   */
  protected final WindowScrollListeners busListeners = new WindowScrollListeners("headerChange");

  public BaseHeader(Context context) {
    this(context, null);
  }

  /**
   * Order matters: bindViews must run before readAttributes because the attribute-driven setters
   * rebuild the icon rows. Both subclass hooks, onViewsBound and onReadAttributes, run inside this
   * constructor before the subclass's own field initializers, so a subclass field set from a hook
   * keeps its value only if it is declared without an initializer.
   */
  public BaseHeader(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.attributeSet = attributeSet;
    LayoutInflater.from(context).inflate(getLayoutRes(), this);
    bindViews();
    readAttributes(context, attributeSet);
    applyElevation();
    setClipChildren(false);
    setClipToPadding(false);
    setBackgroundColor(getResources().getColor(R.color.none));
  }

  @LayoutRes
  protected abstract int getLayoutRes();

  /**
   * Hook called from bindViews once the base views are found, so subclasses can look up their own
   * views; it runs before any attribute is read.
   */
  protected void onViewsBound() {
  }

  /**
   * Hook called near the end of readAttributes, after the base attributes and icons are set and
   * before applyBackground.
   */
  protected void onReadAttributes(Context context, AttributeSet attributeSet) {
  }

  /**
   * Runs only on API levels strictly above LOLLIPOP. Every one of the three state entries animates
   * elevation to 0: the first two use the duration from app_bar_elevation_anim_duration, and the
   * empty state set is the catch-all with zero duration.
   */
  protected void applyElevation() {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      int duration = getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
      StateListAnimator sla = new StateListAnimator();
      sla.addState(new int[]{
              android.R.attr.enabled, R.attr.state_liftable, -R.attr.state_lifted},
          ObjectAnimator.ofFloat(this, "elevation", 0).
              setDuration(duration));
      sla.addState(new int[]{android.R.attr.enabled},
          ObjectAnimator.ofFloat(this, "elevation", 0).
              setDuration(duration));
      sla.addState(new int[]{},
          ObjectAnimator.ofFloat(this, "elevation", 0).
              setDuration(0));
      setStateListAnimator(sla);
    }
  }

  public void refreshTheme() {

  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // busListeners starts only after the view is attached and stops before detaching, so
    // transitions run only while the header is in a window.
    busListeners.onAttached();
  }

  @Override
  protected void onDetachedFromWindow() {
    busListeners.onDetached();
    super.onDetachedFromWindow();
  }

  protected Drawable getBackgroundDrawable() {
    return null;
  }

  /**
   * The default getBackgroundDrawable returns null, so the toolbar keeps its layout background
   * unless a subclass supplies one. Because this runs after onReadAttributes, subclasses override
   * it to finish setup that needs their own attributes.
   */
  protected void applyBackground() {
    if (getBackgroundDrawable() != null) {
      toolbar.setBackground(getBackgroundDrawable());
    }
  }

  /**
   * Square blank view, iconSpacing pixels wide and high, placed between two neighbouring items.
   */
  private View createSpacerView() {
    int iconSize = this.iconSpacing;
    ViewGroup.LayoutParams layoutParams = new AppBarLayout.LayoutParams(iconSize, iconSize);
    View spacerView = new View(getContext());
    spacerView.setLayoutParams(layoutParams);
    return spacerView;
  }

  private boolean hasIconSpacing() {
    return this.iconSpacing > 0;
  }

  public void setBeginTextColor(int beginTextColor) {
    this.beginTextColor = beginTextColor;
  }

  public void setEndTextColor(int endTextColor) {
    this.endTextColor = endTextColor;
  }

  /**
   * The listener is looked up at click time, so it can be set before or after the icons.
   */
  public void setLeftIconClickListener(IconClickListener onLeftIconClickListener) {
    this.leftIconClickListener = onLeftIconClickListener;
  }

  /**
   * Set icons cannot be null
   *
   * @param leftIcons
   */
  public void setLeftIcons(@NonNull List<Integer> leftIcons) {
    this.leftIcons = leftIcons;
    rebuildIcons();
  }

  /**
   * Inflates each layout id without attaching it, registers text color transitions for it, and
   * hands the list to setLeftLayoutView. These views show only while leftIcons is empty.
   */
  public void setLeftLayout(@NonNull List<Integer> leftLayoutIds) {
    List<View> views = CollectionUtils.toList();
    for (Integer leftLayout : leftLayoutIds) {
      View view = LayoutInflater.from(getContext()).inflate(leftLayout, leftIconList, false);
      applyTextColors(view);
      views.add(view);
    }
    setLeftLayoutView(views);
  }

  public void setLeftLayoutView(@NonNull List<? extends View> leftLayoutViews) {
    this.leftLayoutViews = leftLayoutViews;
    rebuildIcons();
  }

  public void setRightIconClickListener(IconClickListener rightIconClickListener) {
    this.rightIconClickListener = rightIconClickListener;
  }

  public void setRightIcons(@NonNull List<Integer> rightIcons) {
    this.rightIcons = rightIcons;
    rebuildIcons();
  }

  /**
   * Right-side counterpart of setLeftLayout; the inflated views show only while rightIcons is
   * empty.
   */
  public void setRightLayout(@NonNull List<Integer> rightLayoutIds) {
    List<View> views = CollectionUtils.toList();
    for (Integer rightLayoutId : rightLayoutIds) {
      View view = LayoutInflater.from(getContext()).inflate(rightLayoutId, rightIconList, false);
      applyTextColors(view);
      views.add(view);
    }
    setRightLayoutView(views);
  }

  public void setRightLayoutView(@NonNull List<? extends View> rightLayoutViews) {
    this.rightLayoutViews = rightLayoutViews;
    rebuildIcons();
  }

  /**
   * The casts assume the subclass layout uses a Toolbar and two LinearLayouts under these ids.
   */
  private void bindViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    leftIconList = (LinearLayout) findViewById(R.id.leftIconList);
    rightIconList = (LinearLayout) findViewById(R.id.rightIconList);
    onViewsBound();
  }

  /**
   * Rebuilds both rows on every call. On each side drawable icons win over layout views, and if
   * both lists are empty the row is left untouched. Spacers go only between items: three icons
   * with spacing 8 give icon, spacer, icon, spacer, icon, which is five children, while their
   * click positions stay 0, 1 and 2.
   */
  private void rebuildIcons() {
    if (leftIcons.size() > 0) {
      // Rebuild left icons
      leftIconList.removeAllViews();
      for (int index = 0; index < leftIcons.size(); index++) {
        Integer icon = leftIcons.get(index);
        leftIconList.addView(createIconView(icon, index, leftIconList, LEFT_SIDE));
        if (leftIcons.size() > 1 && index < leftIcons.size() - 1 && hasIconSpacing()) {
          leftIconList.addView(createSpacerView());
        }
      }
    } else if (leftLayoutViews.size() > 0) {
      // Rebuild left layout
      leftIconList.removeAllViews();
      // Re-adds the same View instances from the list, which removeAllViews has just detached from
      // the row.
      for (int index = 0; index < leftLayoutViews.size(); index++) {
        View view = leftLayoutViews.get(index);
        leftIconList.addView(bindIconClick(view, index, LEFT_SIDE));
        if (leftLayoutViews.size() > 1 && index < leftLayoutViews.size() - 1 && hasIconSpacing()) {
          leftIconList.addView(createSpacerView());
        }
      }
    }

    if (rightIcons.size() > 0) {
      // Rebuild right icons
      rightIconList.removeAllViews();
      for (int index = 0; index < rightIcons.size(); index++) {
        Integer icon = rightIcons.get(index);
        rightIconList.addView(createIconView(icon, index, rightIconList, RIGHT_SIDE));
        if (rightIcons.size() > 1 && index < rightIcons.size() - 1 && hasIconSpacing()) {
          rightIconList.addView(createSpacerView());
        }
      }
    } else if (rightLayoutViews.size() > 0) {
      // Rebuild right layout
      rightIconList.removeAllViews();
      for (int index = 0; index < rightLayoutViews.size(); index++) {
        View view = rightLayoutViews.get(index);
        rightIconList.addView(bindIconClick(view, index, RIGHT_SIDE));
        if (rightLayoutViews.size() > 1 && index < rightLayoutViews.size() - 1 && hasIconSpacing()) {
          rightIconList.addView(createSpacerView());
        }
      }
    }
  }

  /**
   * Registers a ViewColorTransition on the toolbar from beginTint to endTint. Each time it applies
   * a color while the context is an Activity, it passes true to ScreenUtils.setStatusBarLightMode
   * exactly when the color equals endTint, and false for every other value. Every call adds
   * another transition and removes none registered before.
   */
  public void setupStatusBarTint(int beginTint, final int endTint) {
    ViewColorTransition colorTransition = new ViewColorTransition(toolbar, beginTint, endTint) {
      @Override
      public void applyColor(View target, int color) {
        super.applyColor(target, color);
        if (BaseHeader.this.getContext() instanceof Activity) {
          boolean light = endTint == color;
          ScreenUtils.setStatusBarLightMode(ViewUtils.getActivity(BaseHeader.this).getWindow(), light);
        }
      }
    };
    busListeners.add(colorTransition);
  }

  /**
   * Inflates header_view_icon for the given row without attaching it, sets the drawable on its iv
   * ImageView and wires the click.
   */
  private View createIconView(@DrawableRes int icon, final int position, final ViewGroup parent, final int side) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.header_view_icon, parent, false);
    ImageView imageView = (ImageView) view.findViewById(R.id.iv);
    imageView.setImageResource(icon);
    bindIconClick(view, position, side);
    return view;
  }

  /**
   * position is the index in the icon or view list, not the child index, so spacers never shift
   * it. The listener for the side is fetched on each click, and a null listener makes the click do
   * nothing.
   */
  private View bindIconClick(final View view, final int position, final int side) {
    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        IconClickListener clickListener = getIconClickListener(side);
        if (clickListener != null) {
          clickListener.onIconClick(position, v);
        }
      }
    });
    return view;
  }

  private AttributeSet attributeSet;

  /**
   * Reading order matters: themeEnabled and the text colors must be set before setLeftLayout or
   * setRightLayout, whose applyTextColors reads them, and iconSpacing must be set before any
   * setter triggers rebuildIcons. Missing color attributes fall back to header_light_color and
   * header_light_text_color.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.header);

    int beginTintColor = ta.getColor(R.styleable.header_headerBeginColor, context.getResources().getColor(R.color.header_light_color));
    int endTintColor = ta.getColor(R.styleable.header_headerEndColor, context.getResources().getColor(R.color.header_light_color));
    themeEnabled = ta.getBoolean(R.styleable.header_headerEnableTheme, false);
    if (themeEnabled) {
      setupStatusBarTint(beginTintColor, endTintColor);
    }

    beginTextColor = ta.getColor(R.styleable.header_headerBeginTextColor, context.getResources().getColor(R.color.header_light_text_color));
    endTextColor = ta.getColor(R.styleable.header_headerEndTextColor, context.getResources().getColor(R.color.header_light_text_color));

    iconSpacing = ta.getDimensionPixelSize(R.styleable.header_headerIconSpacing, 0);

    // Parse left side icons/layout
    int leftIconResId = ta.getResourceId(R.styleable.header_headerLeftIcon, -1);
    // getResourceId returns -1 when the attribute is absent; when an icon attribute is present,
    // the layout attribute for that side is not read.
    if (leftIconResId != -1) {
      setLeftIcons(CollectionUtils.singletonList(leftIconResId));
    } else {
      int leftLayoutResId = ta.getResourceId(R.styleable.header_headerLeftLayout, -1);
      if (leftLayoutResId != -1) {
        setLeftLayout(CollectionUtils.singletonList(leftLayoutResId));
      }
    }

    // Parse right side icons/layout
    int rightIconResId = ta.getResourceId(R.styleable.header_headerRightIcon, -1);
    if (rightIconResId != -1) {
      setRightIcons(CollectionUtils.singletonList(rightIconResId));
    } else {
      int rightLayoutResId = ta.getResourceId(R.styleable.header_headerRightLayout, -1);
      if (rightLayoutResId != -1) {
        setRightLayout(CollectionUtils.singletonList(rightLayoutResId));
      }
    }

    // Recycled before the hook, which obtains its own TypedArray in onReadAttributes.
    ta.recycle();
    onReadAttributes(context, attrs);
    applyBackground();
  }

  /**
   * Registers text color transitions for a textview or iconfont_view child, but only when the
   * theme is enabled. Each lookup is wrapped separately, so a ClassCastException from a view of
   * another type under that id skips only that part.
   */
  private void applyTextColors(View v) {
    try {
      TextView textview = (TextView) v.findViewById(R.id.textview);
      if (textview != null && themeEnabled) {
        busListeners.add(new TextColorTransition(textview, beginTextColor, endTextColor));
      }
    } catch (Exception e) {}

    try {
      FontIconView iconfontView = (FontIconView) v.findViewById(R.id.iconfont_view);
      if (iconfontView != null && themeEnabled) {
        busListeners.add(new TextColorTransition(iconfontView, beginTextColor, endTextColor));
      }
    } catch (Exception e) {}

  }

  /**
   * Any side other than LEFT_SIDE or RIGHT_SIDE yields null.
   */
  private IconClickListener getIconClickListener(int side) {
    IconClickListener result = null;
    switch (side) {
      case LEFT_SIDE:
        result = leftIconClickListener;
        break;
      case RIGHT_SIDE:
        result = rightIconClickListener;
        break;
    }
    return result;
  }

  public interface IconClickListener {
    void onIconClick(int position, View view);
  }

}
