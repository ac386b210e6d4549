/*
 * A frame container that inflates a layout holding one image into itself and shows an icon
 * drawable read from the itemIconDrawable entry of the property styleable. Each constructor stores
 * the context first, because both attribute reading and inflation use it. Attributes are read
 * before inflating, so the icon is ready when it is applied to the image view.
 */
package net.vallanex.view.override;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.vallanex.R;

public class FloatButton extends FrameLayout {

  private static final int DEFAULT_DURATION = 200;

  private Context context;

  private View rootView;
  private ImageView imageView;
  private Drawable icon;

  public FloatButton(Context context) {
    super(context);
    this.context = context;
    // Without attributes the icon stays null, so the image view is shown with no drawable.
    initView();
  }

  public void onShow() {

  }

  public void onHide() {

  }

  private void readAttributes(AttributeSet attrs) {
    loadDrawable(attrs, 0);
  }

  private void initView() {
    // Inflating with this view as the root attaches the layout here and returns this view itself.
    rootView = LayoutInflater.from(context).inflate(R.layout.float_button_layout, this);
    imageView = (ImageView) findViewById(R.id.mImage);
    imageView.setImageDrawable(icon);
  }


  private void loadDrawable(AttributeSet attrs, int defStyleAttr) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.property);
    icon = ta.getDrawable(R.styleable.property_itemIconDrawable);
    ta.recycle();
  }

  public FloatButton(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    readAttributes(attrs);
    initView();
  }


  public FloatButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    loadDrawable(attrs, defStyleAttr);
    initView();
  }
}
