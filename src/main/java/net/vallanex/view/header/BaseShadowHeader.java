/*
 * A RelativeLayout version of the same header: it inflates a subclass layout with a Toolbar and
 * two LinearLayout icon rows, reads the header styleable attributes, and fills each row with
 * drawable icons or custom views through rebuildIcons. Unlike BaseHeader, it gives toolbar colors
 * a plain ViewColorTransition with no status bar handling. It registers text transitions for every
 * inflated layout whatever headerEnableTheme says, and its refreshTheme sets the toolbar to white
 * and rebuilds the rows. The side codes come from BaseHeader, and busListeners is private here.
 */
package net.vallanex.view.header;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.color.TextColorTransition;
import net.vallanex.color.ViewColorTransition;
import net.vallanex.color.WindowScrollListeners;
import net.vallanex.util.CollectionUtils;
import net.vallanex.view.icon.FontIconView;

/**
 * Header View
 */
public abstract class BaseShadowHeader extends RelativeLayout {
  private Toolbar toolbar;
  private LinearLayout leftIconList;
  private LinearLayout rightIconList;
  private ShadowIconClickListener leftIconClickListener;
  private ShadowIconClickListener rightIconClickListener;
  /**
   * Drawable ids for the left row; when non-empty they take precedence over leftLayoutViews.
   */
  private List<Integer> leftIcons = new ArrayList<>();
  private List<? extends View> leftLayoutViews = new ArrayList<>();
  private List<Integer> rightIcons = new ArrayList<>();
  private List<? extends View> rightLayoutViews = new ArrayList<>();
  /**
   * Set only in readAttributes and read only by applyTextColors; no setters exist here, so they
   * stay fixed after construction.
   */
  private int beginTextColor = 0;
  private int endTextColor = 0;
  /**
   * Pixel gap between neighbouring items; zero means no spacers are added.
   */
  private int iconSpacing = 0;
  /**
   * Private, so subclasses cannot add listeners to it; it starts and stops with window attach and
   * detach.
   */
  private final WindowScrollListeners busListeners = new WindowScrollListeners("headerChange");

  public BaseShadowHeader(Context context) {
    this(context, null);
  }

  /**
   * bindViews runs before readAttributes because the attribute setters rebuild the rows. The hooks
   * run during this constructor, before subclass field initializers.
   */
  public BaseShadowHeader(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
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

  protected void onViewsBound() {
  }

  protected void onReadAttributes(Context context, AttributeSet attributeSet) {
  }

  /**
   * Runs only above LOLLIPOP. Every state animates elevation to 0, and the catch-all empty state
   * does so with zero duration.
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

  /**
   * Sets the toolbar background to the white color and rebuilds both rows. Icon rows get freshly
   * inflated views, while layout rows re-add the same views.
   */
  public void refreshTheme() {
    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
    rebuildIcons();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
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
   * Only a non-null getBackgroundDrawable replaces the toolbar background; this is called last in
   * readAttributes.
   */
  protected void applyBackground() {
    if (getBackgroundDrawable() != null) {
      toolbar.setBackground(getBackgroundDrawable());
    }
  }

  /**
   * Square blank view, iconSpacing pixels per side, inserted between items.
   */
  private View createSpacerView() {
    int iconSize = this.iconSpacing;
    ViewGroup.LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
    View spacerView = new View(getContext());
    spacerView.setLayoutParams(layoutParams);
    return spacerView;
  }

  private boolean hasIconSpacing() {
    return this.iconSpacing > 0;
  }

  /**
   * Read at click time, so setting it before or after the icons gives the same result.
   */
  public void setLeftIconClickListener(ShadowIconClickListener onLeftIconClickListener) {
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
   * Inflates each layout without attaching it, registers its text color transition and passes the
   * views on; they show only while leftIcons is empty.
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

  public void setRightIconClickListener(ShadowIconClickListener rightIconClickListener) {
    this.rightIconClickListener = rightIconClickListener;
  }

  public void setRightIcons(@NonNull List<Integer> rightIcons) {
    this.rightIcons = rightIcons;
    rebuildIcons();
  }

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

  private void bindViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    leftIconList = (LinearLayout) findViewById(R.id.leftIconList);
    rightIconList = (LinearLayout) findViewById(R.id.rightIconList);
    onViewsBound();
  }

  /**
   * On each side icons win over layout views, and when both lists are empty the row is left alone.
   * Spacers sit only between items, so two icons with spacing give icon, spacer, icon, three
   * children with click positions 0 and 1.
   */
  private void rebuildIcons() {
    if (leftIcons.size() > 0) {
      // Rebuild left icons
      leftIconList.removeAllViews();
      for (int index = 0; index < leftIcons.size(); index++) {
        Integer icon = leftIcons.get(index);
        leftIconList.addView(createIconView(icon, index, leftIconList, BaseHeader.LEFT_SIDE));
        if (leftIcons.size() > 1 && index < leftIcons.size() - 1 && hasIconSpacing()) {
          leftIconList.addView(createSpacerView());
        }
      }
    } else if (leftLayoutViews.size() > 0) {
      // Rebuild left layout
      leftIconList.removeAllViews();
      for (int index = 0; index < leftLayoutViews.size(); index++) {
        View view = leftLayoutViews.get(index);
        leftIconList.addView(bindIconClick(view, index, BaseHeader.LEFT_SIDE));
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
        rightIconList.addView(createIconView(icon, index, rightIconList, BaseHeader.RIGHT_SIDE));
        if (rightIcons.size() > 1 && index < rightIcons.size() - 1 && hasIconSpacing()) {
          rightIconList.addView(createSpacerView());
        }
      }
    } else if (rightLayoutViews.size() > 0) {
      // Rebuild right layout
      rightIconList.removeAllViews();
      for (int index = 0; index < rightLayoutViews.size(); index++) {
        View view = rightLayoutViews.get(index);
        rightIconList.addView(bindIconClick(view, index, BaseHeader.RIGHT_SIDE));
        if (rightLayoutViews.size() > 1 && index < rightLayoutViews.size() - 1 && hasIconSpacing()) {
          rightIconList.addView(createSpacerView());
        }
      }
    }
  }

  /**
   * Adds a toolbar ViewColorTransition from beginColor to endColor; it is called only from
   * readAttributes, when headerEnableTheme is true.
   */
  private void registerHeaderColors(int beginColor, int endColor) {
    ViewColorTransition colorTransition = new ViewColorTransition(toolbar, beginColor, endColor);
    busListeners.add(colorTransition);
  }

  private View createIconView(@DrawableRes int icon, final int position, final ViewGroup parent, final int side) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.header_view_icon, parent, false);
    ImageView imageView = (ImageView) view.findViewById(R.id.iv);
    imageView.setImageResource(icon);
    bindIconClick(view, position, side);
    return view;
  }

  /**
   * The tap looks up the side's listener and passes it the list index; a null listener means
   * nothing happens.
   */
  private View bindIconClick(final View view, final int position, final int side) {
    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ShadowIconClickListener clickListener = getIconClickListener(side);
        if (clickListener != null) {
          clickListener.onIconClick(position, v);
        }
      }
    });
    return view;
  }

  /**
   * Order matters: the text colors must be read before setLeftLayout or setRightLayout register
   * transitions with them, and iconSpacing before any rebuild. Absent resource attributes come
   * back as -1, and an icon on a side means that side's layout attribute is not read.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.header);

    int beginTintColor = ta.getColor(R.styleable.header_headerBeginColor, context.getResources().getColor(R.color.header_light_color));
    int endTintColor = ta.getColor(R.styleable.header_headerEndColor, context.getResources().getColor(R.color.header_light_color));
    boolean enabled = ta.getBoolean(R.styleable.header_headerEnableTheme, false);
    if (enabled) {
      registerHeaderColors(beginTintColor, endTintColor);
    }

    beginTextColor = ta.getColor(R.styleable.header_headerBeginTextColor, context.getResources().getColor(R.color.header_light_text_color));
    endTextColor = ta.getColor(R.styleable.header_headerEndTextColor, context.getResources().getColor(R.color.header_light_text_color));

    iconSpacing = ta.getDimensionPixelSize(R.styleable.header_headerIconSpacing, 0);

    // Parse left side icons/layout
    int leftIconResId = ta.getResourceId(R.styleable.header_headerLeftIcon, -1);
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

    // Recycled before onReadAttributes, which obtains its own TypedArray; applyBackground runs
    // last so overrides can see subclass attributes.
    ta.recycle();
    onReadAttributes(context, attrs);
    applyBackground();
  }

  /**
   * Registers a text color transition for any textview child, whether or not the theme is enabled;
   * a ClassCastException from a view of another type under that id is swallowed.
   */
  private void applyTextColors(View v) {
    try {
      TextView textview = (TextView) v.findViewById(R.id.textview);
      if (textview != null) {
        busListeners.add(new TextColorTransition(textview, beginTextColor, endTextColor));
      }
    } catch (Exception e) {}

    try {
      FontIconView iconfontView = (FontIconView) v.findViewById(R.id.iconfont_view);
    } catch (Exception e) {}

  }

  /**
   * Unknown side values return null.
   */
  private ShadowIconClickListener getIconClickListener(int side) {
    ShadowIconClickListener result = null;
    switch (side) {
      case BaseHeader.LEFT_SIDE:
        result = leftIconClickListener;
        break;
      case BaseHeader.RIGHT_SIDE:
        result = rightIconClickListener;
        break;
    }
    return result;
  }

  public interface ShadowIconClickListener {
    void onIconClick(int position, View view);
  }

}
