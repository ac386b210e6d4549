/*
 * Search-box header: it binds a search container, placeholder text and search icon from
 * header_view_search, forwards container taps to a SearchClickListener, and registers color
 * transitions for the box, placeholder, icon and status bar. createSpacerView does that
 * registration, both from onViewsBound and again from refreshTheme. It keeps the three listeners
 * in colorListeners so the next run can pass them to busListeners.remove first. The placeholder
 * text comes from headerPlaceholder or from setPlaceholder.
 */
package net.vallanex.view.header;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.vallanex.R;
import net.vallanex.event.color.ColorListener;
import net.vallanex.color.ScrollColorTransition;
import net.vallanex.color.ScrollListener;
import net.vallanex.color.TextColorTransition;
import net.vallanex.util.DeviceUtils;
import net.vallanex.view.icon.FontIconView;

/**
 * Header with a search box.
 */
public class SearchViewHeader extends BaseHeader {
  private SearchClickListener searchClickListener;
  private View searchContainer;
  private ColorListener colorSwitchListener;
  private FontIconView searchIcon;
  private String placeholder;
  private TextView placeholderView;
  private Toolbar toolbar2;
  /**
   * The three listeners from the latest createSpacerView call; null until the first call.
   */
  private List<ScrollListener> colorListeners;

  public SearchViewHeader(Context context) {
    this(context, null);
  }

  public SearchViewHeader(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * Registers the search box, placeholder and icon for header color changes.
   */
  private void createSpacerView() {
    // All three transitions run from search_placeholder_light_color to
    // search_placeholder_normal_color.
    int beginTextColor = getResources().getColor(R.color.search_placeholder_light_color);
    int endTextColor = getResources().getColor(R.color.search_placeholder_normal_color);
    // refreshTheme registers the colors again, so the last ones come off first.
    if (colorListeners != null) {
      busListeners.remove(colorListeners);
    }

    // Its target is the search container, and it also sets the status bar color.
    PlaceholderColorListener colorListener = new PlaceholderColorListener(searchContainer, beginTextColor, endTextColor);
    busListeners.add(colorListener);

    TextColorTransition signColor = new TextColorTransition(placeholderView, beginTextColor, endTextColor);
    busListeners.add(signColor);

    TextColorTransition iconColor = new TextColorTransition(searchIcon, beginTextColor, endTextColor);
    busListeners.add(iconColor);
    colorListeners = Arrays.<ScrollListener>asList(colorListener, signColor, iconColor);
  }



  public class PlaceholderColorListener extends ScrollColorTransition<View> {

    public PlaceholderColorListener(View view, int colorFrom, int colorTo) {
      super(view, colorFrom, colorTo);
    }

    /**
     * Requires an Activity context, or the cast fails. Each applied color goes to the status bar.
     * The container shows header_search_input_background_2 only when the color equals
     * search_placeholder_normal_color exactly, which is the colorTo that createSpacerView passes,
     * and header_search_input_background for every other value.
     */
    @Override
    public void applyColor(View target, int color) {
      int normal_target_color = SearchViewHeader.this.getResources().getColor(R.color.search_placeholder_normal_color);
      DeviceUtils.setStatusBarColor((Activity) SearchViewHeader.this.getContext(), color);
      if(color == normal_target_color) {
        target.setBackgroundResource(R.drawable.header_search_input_background_2);
      } else {
        target.setBackgroundResource(R.drawable.header_search_input_background);
      }
    }
  }

  /**
   * Returns early when there is no context, before any view is touched.
   */
  @Override
  public void refreshTheme() {
    Context context = getContext();
    if(context == null) {
      return;
    }

    super.refreshTheme();
    toolbar2.setBackgroundColor(ContextCompat.getColor(context, R.color.home_search_background));
    // Each refresh adds another toolbar and status bar transition, from header_light_color to
    // header_normal_color.
    setupStatusBarTint(ContextCompat.getColor(context, R.color.header_light_color), ContextCompat.getColor(context, R.color.header_normal_color));

    Drawable background = ContextCompat.getDrawable(context, R.drawable.header_search_input_background);
    searchContainer.setBackground(background);

    searchIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
    placeholderView.setTextColor(ContextCompat.getColor(context, R.color.white));

    // These colors reach only layouts inflated later through setLeftLayout or setRightLayout.
    setBeginTextColor(ContextCompat.getColor(context, R.color.header_light_text_color));
    setEndTextColor(ContextCompat.getColor(context, R.color.header_normal_text_color));

    // Re-registers the box, placeholder and icon transitions after the colors above were reset.
    createSpacerView();
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.header_view_search;
  }

  /**
   * Runs inside the base constructor before attributes are read; these fields have no
   * initializers, so what is set here survives. toolbar2 is the same R.id.toolbar view the base
   * class binds.
   */
  @Override
  protected void onViewsBound() {
    searchContainer = findViewById(R.id.search_container);
    toolbar2 = (Toolbar) findViewById(R.id.toolbar);

    placeholderView = (TextView) findViewById(R.id.search_placeholder);
    searchIcon = (FontIconView) findViewById(R.id.search_image);
    createSpacerView();

    searchContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at tap time, so it may be set after construction.
        if (searchClickListener != null) {
          searchClickListener.onClick(v);
        }
      }
    });
  }

  /**
   * Called twice during construction, from onReadAttributes and then by the base readAttributes,
   * so the attribute placeholder shows before any setPlaceholder call.
   */
  @Override
  protected void applyBackground() {
    super.applyBackground();
    placeholderView.setText(placeholder);
  }

  public void setPlaceholder(String placeholder) {
    this.placeholder = placeholder;
    placeholderView.setText(this.placeholder);
  }

  public void setSearchClickListener(SearchClickListener searchClickListener) {
    this.searchClickListener = searchClickListener;
  }

  public interface SearchClickListener {
    void onClick(View view);
  }

  /**
   * getString yields null when headerPlaceholder is absent.
   */
  @Override
  protected void onReadAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.header);
    placeholder = ta.getString(R.styleable.header_headerPlaceholder);
    ta.recycle();
    applyBackground();
  }

}
