/*
 * A bottom action sheet built entirely in code: a full-window FrameLayout holds a dimmed overlay
 * with a vertical menu of buttons in front of it, and a cancel button always comes last in that
 * menu. The constructor loads the Style, builds the views and sets up a transparent,
 * bottom-aligned window. addButtons or setButtonViews fill buttonViews, and each call rebuilds the
 * menu through layoutButtons. show2 puts the views in the window and plays the slide and fade in.
 * A tap on a button, or on the overlay when allowed, plays the slide-out, dismisses the dialog and
 * reports menu buttons to the listener, while the dismissed flag keeps shows and dismissals
 * paired.
 */
package net.vallanex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.vallanex.R;

public class ActionSheet extends Dialog implements View.OnClickListener{

    /**
     * The cancel button's id; menu button i gets BUTTON_ID + 1 + i, so onClick gets the index back
     * as id - BUTTON_ID - 1 (third button: i = 2, id 103, index 2).
     */
    private static final int BUTTON_ID = 100;
    /**
     * Kept apart from BUTTON_ID so onClick can tell an overlay tap from the cancel button.
     */
    private static final int OVERLAY_ID = 10;
    /**
     * Milliseconds, shared by the fade and the slide so overlay and menu move together.
     */
    private static final int ANIM_DURATION_IN = 300;
    private static final int ANIM_DURATION_OUT = 300;

    /**
     * Loaded once in the constructor; createContentView and layoutButtons read it, so it must
     * exist before either runs.
     */
    private Style style;

    /**
     * Built in the constructor but only placed in the window by show2.
     */
    private View contentView;
    private LinearLayout menuLayout;
    private View overlay;

    /**
     * Starts false, so overlay taps are ignored until setCancelableOnOverlay(true) is called.
     */
    private boolean cancelable;
    /**
     * True while the sheet is not on screen; show2 clears it and dismissAnimated sets it the
     * moment the slide-out starts.
     */
    private boolean dismissed = true;
    private Context context;
    /**
     * Read only when layoutButtons runs, so setCancelTitle must come before addButtons or
     * setButtonViews to reach the cancel button.
     */
    private String cancelTitle = "";
    private List<CharSequence> buttonTitles;
    /**
     * The views that onClick indexes; filled from buttonTitles by createButtons or given directly
     * through setButtonViews.
     */
    private List<TextView> buttonViews;
    private OnButtonClickListener listener;

    /**
     * The views and style are built before the window is touched, and the light no-title theme
     * supplies the dialog's base look.
     */
    public ActionSheet(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        this.initAndAnimateIn();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A ColorDrawable with alpha 0 makes the window background invisible, so only the
            // overlay darkens the screen.
            Drawable drawable = new ColorDrawable();
            drawable.setAlpha(0);
            window.setBackgroundDrawable(drawable);
            // The strict comparison applies this from API 22 up.
            if (Build.VERSION.SDK_INT > 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 表示该Window可以绘制状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // On API 24 and up, a private DecorView field is set by reflection; if the class
                // or field cannot be reached, the exception is dropped and the window keeps the
                // settings made above.
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                        Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                    }catch (Exception e) {
                        //Ignore
                    }
                }
            }
        }
    }

    /**
     * animation
     *
     * @return animation for view
     */
    private Animation createFadeIn() {
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(ANIM_DURATION_IN);
        return anim;
    }

    private Animation createFadeOut() {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(ANIM_DURATION_OUT);
        // Fill-after keeps the overlay faded out until dismiss runs at the end of the slide-out.
        anim.setFillAfter(true);
        return anim;
    }

    private LinearLayout.LayoutParams createButtonLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds one Button per title, tinted with the style's text color, then lays them out; any
     * views set earlier through setButtonViews are dropped.
     */
    private void createButtons() {
        buttonViews = null;
        if (buttonTitles != null && buttonTitles.size() > 0) {
            for (int i = 0; i < buttonTitles.size(); i++) {
                Button button = new Button(context);
                button.setTextColor(style.buttonTextColor);
                button.setText(buttonTitles.get(i));
                if (this.buttonViews == null) {
                    this.buttonViews = new ArrayList<>();
                }
                this.buttonViews.add(button);
            }
        }
        layoutButtons();
    }

    private void layoutButtons() {
        // Buttons laid out before, and the cancel button, are replaced.
        menuLayout.removeAllViews();
        if (buttonViews != null && buttonViews.size() > 0) {
            for (int i = 0; i < buttonViews.size(); i++) {
                TextView button = buttonViews.get(i);
                // The id encodes the position, which onClick turns back into the index passed to
                // the listener.
                button.setId(BUTTON_ID + 1 + i);
                // This replaces any click listener a view given through setButtonViews had, so
                // clicks reach the sheet's onClick.
                button.setOnClickListener(this);
                button.setBackground(style.buttonBackground);
                // Pixel units, because style.textSize is already in pixels from dpToPx or
                // getDimensionPixelSize.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
                if (i > 0) {
                    // not first button
                    LinearLayout.LayoutParams params = createButtonLayoutParams();
                    // The margin between buttons leaves a gap through which menuLayout's
                    // background shows.
                    params.topMargin = style.buttonMargin;
                    menuLayout.addView(button, params);
                } else {
                    // The first button's background set above is replaced by the menu background.
                    button.setBackground(style.menuBackground);
                    menuLayout.addView(button);
                }
            }
        }

        // add cancel button
        Button bCancel = new Button(context);
        // Built anew on every layout, so the title and colors come from the style and cancelTitle
        // as they are at that moment.
        bCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        bCancel.setId(BUTTON_ID);
        bCancel.setBackground(style.cancelButtonBackground);
        bCancel.setText(cancelTitle);
        bCancel.setTextColor(style.cancelTextColor);
        bCancel.setOnClickListener(this);
        LinearLayout.LayoutParams params = createButtonLayoutParams();
        params.topMargin = style.cancelMargin;
        menuLayout.addView(bCancel, params);
        // Without a call to addButtons or setButtonViews this method never runs, and the menu then
        // has no cancel button either.
        menuLayout.setPadding(style.padding, style.padding, style.padding, style.padding);
    }

    private Animation createSlideIn() {
        // Moves from one full own height below its place (y 1) up to its place (y 0), so the menu
        // rises from the bottom edge.
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(ANIM_DURATION_IN);
        return anim;
    }

    private Animation createSlideOut() {
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        anim.setDuration(ANIM_DURATION_OUT);
        // Fill-after holds the menu below the screen edge until dismiss runs, so it does not snap
        // back first.
        anim.setFillAfter(true);
        return anim;
    }

    private View createContentView() {
        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout.LayoutParams) parent.getLayoutParams()).gravity = Gravity.BOTTOM;

        overlay = new View(context);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Black with alpha 136 of 255, about 53 % opacity.
        overlay.setBackgroundColor(Color.argb(136, 0, 0, 0));
        overlay.setId(OVERLAY_ID);
        // Overlay taps go to onClick, which ignores them unless the sheet is cancelable.
        overlay.setOnClickListener(this);

        menuLayout = new LinearLayout(context);
        menuLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) menuLayout.getLayoutParams()).gravity = Gravity.BOTTOM;
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackground(style.menuBackground);

        // The overlay is added first, so the menu draws on top of it and takes its own taps.
        parent.addView(overlay);
        parent.addView(menuLayout);

        return parent;
    }

    @Override
    public void onClick(View v) {
        // A non-cancelable sheet ignores the overlay entirely: no dismissal and no callback.
        if (v.getId() == OVERLAY_ID && !cancelable) {
            return;
        }
        dismissAnimated();
        // Only menu buttons report; cancel and overlay just dismiss. Id 101 gives index 0, and its
        // label is the button text as a String.
        if (v.getId() != BUTTON_ID && v.getId() != OVERLAY_ID) {
            if (listener != null) {
                int index = v.getId() - BUTTON_ID - 1;
                TextView bt = this.buttonViews.get(index);
                listener.onButtonClick(index, String.valueOf(bt.getText()));
            }
        }
    }

    private void dismissAnimated() {
        // The guard lets one slide-out start per show, because the flag is set before the
        // animation ends.
        if (dismissed) {
            return;
        }
        animateOut();
        dismissed = true;
    }

    /**
     * initialize view and start slide in and fade in animation
     */
    private void initAndAnimateIn() {
        // The cast means the context must be an Activity whenever the input method is active. The
        // keyboard is hidden so it does not cover the sheet.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        // The style comes first because createContentView reads style.menuBackground.
        style = loadStyle();
        contentView = createContentView();
        // These start before the views are in a window; show2 starts them again once the content
        // is set.
        overlay.startAnimation(createFadeIn());
        menuLayout.startAnimation(createSlideIn());
    }

    /**
     * The sheet leaves its window once the slide-out has run, so that the slide shows.
     */
    private void animateOut() {
        Animation slideOut = createSlideOut();
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss waits for the slide to end, and only the slide carries the listener
                // because both animations last equally long.
                ActionSheet.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuLayout.startAnimation(slideOut);
        overlay.startAnimation(createFadeOut());
    }

    private Style loadStyle() {
        Style style = new Style(context);
        int defStyle = R.attr.actionSheetStyle;
        // Attributes come from the theme through the default style attribute actionSheetStyle;
        // each drawable replaces the default only when the theme gives one.
        TypedArray types = context.getTheme().obtainStyledAttributes(
                null, R.styleable.ActionSheet, defStyle, 0);
        Drawable sheetBackground = types.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        if (sheetBackground != null) {
            style.sheetBackground = sheetBackground;
        }
        Drawable menuBackground = types.getDrawable(R.styleable.ActionSheet_menuBackground);
        if (menuBackground != null) {
            style.menuBackground = menuBackground;
        }
        Drawable buttonBackground = types.getDrawable(R.styleable.ActionSheet_buttonBackground);
        if (buttonBackground != null) {
            style.buttonBackground = buttonBackground;
        }
        Drawable topButtonBackground = types.getDrawable(R.styleable.ActionSheet_firstButtonBackground);
        if (topButtonBackground != null) {
            style.topButtonBackground = topButtonBackground;
        }
        Drawable cancelButtonBackground = types.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
        if (cancelButtonBackground != null) {
            style.cancelButtonBackground = cancelButtonBackground;
        }
        Drawable pressedBackground = types.getDrawable(R.styleable.ActionSheet_sheetTouchBackground);
        if (pressedBackground != null) {
            style.pressedBackground = pressedBackground;
        }
        Drawable highlightBackground = types.getDrawable(R.styleable.ActionSheet_sheetHighlightBackground);
        if (highlightBackground != null) {
            style.highlightBackground = highlightBackground;
        }
        Drawable disabledBackground = types.getDrawable(R.styleable.ActionSheet_sheetDisabledBackground);
        if (disabledBackground != null) {
            style.disabledBackground = disabledBackground;
        }
        Drawable cancelPressedBackground = types.getDrawable(R.styleable.ActionSheet_sheetPressedCancelBackground);
        if (cancelPressedBackground != null) {
            style.cancelPressedBackground = cancelPressedBackground;
        }
        // Colors and sizes fall back to the defaults set in Style's constructor when the theme has
        // no value.
        style.cancelTextColor = types.getColor(R.styleable.ActionSheet_cancelButtonTextColor, style.cancelTextColor);
        style.buttonTextColor = types.getColor(R.styleable.ActionSheet_sheetTextColor, style.buttonTextColor);
        // getDimension gives a float that the cast truncates, while the text size below goes
        // through getDimensionPixelSize, which rounds.
        style.padding = (int) types.getDimension(R.styleable.ActionSheet_actionSheetPadding, style.padding);
        style.buttonMargin = (int) types.getDimension(R.styleable.ActionSheet_sheetSpacing, style.buttonMargin);
        style.cancelMargin = (int) types.getDimension(R.styleable.ActionSheet_cancelButtonMargin, style.cancelMargin);
        style.textSize = types.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, (int) style.textSize);
        // The TypedArray is given back to the system once every value has been read.
        types.recycle();
        return style;
    }

    /**
     * Set the text of the cancel button.
     *
     * @param cancelTitle text to be displayed
     * @return self
     */
    public ActionSheet setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
        return this;
    }

    public ActionSheet setCancelTitle(int cancelTitleId) {
        return setCancelTitle(context.getString(cancelTitleId));
    }

    /**
     * Set whether a press on the overlay closes the ActionSheet.
     *
     * @param cancelable true to close on overlay press, false otherwise.
     * @return self
     */
    public ActionSheet setCancelableOnOverlay(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * set titles of other buttons
     *
     * @param buttonTitles titles list of other buttons except cancel button
     * @return self
     */
    public ActionSheet addButtons(CharSequence... buttonTitles) {
        // Null or empty input changes nothing and keeps the buttons already there.
        if (buttonTitles != null && buttonTitles.length != 0) {
            this.buttonTitles = Arrays.asList(buttonTitles);
            createButtons();
        }
        return this;
    }

    /**
     * The views are used as given; they must not sit in another parent, since addView rejects a
     * child that already has one, but the same views can be passed again because layoutButtons
     * removes them first.
     */
    public ActionSheet setButtonViews(TextView... buttons) {
        if (buttons != null && buttons.length != 0) {
            this.buttonViews = Arrays.asList(buttons);
            layoutButtons();
        }
        return this;
    }

    /**
     * Register a callback to be invoked when a button is clicked
     *
     * @param listener The callback that will be called.
     * @return self
     */
    public ActionSheet setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show2() {
        // A sheet closed by the back key or a touch outside is no longer showing.
        if (!dismissed && isShowing()) {
            return;
        }
        // The content view is set on every show, after the dialog is shown.
        this.show();
        if (getWindow() != null) {
            getWindow().setContentView(contentView);
        }
        // A sheet shown again slides in anew, in place of the filled end of its slide-out.
        overlay.startAnimation(createFadeIn());
        menuLayout.startAnimation(createSlideIn());
        // Cleared only after showing, so a tap during the slide-in can still dismiss the sheet.
        dismissed = false;
    }

    /**
     * Shows the sheet with its buttons (the same as show2()).
     */
    public void showMenu() {
        show2();
    }

    /**
     * The setters from here down forward to the ones above under other names.
     */
    public ActionSheet setCancelButtonTitle(String cancelTitle) {
        return setCancelTitle(cancelTitle);
    }

    public ActionSheet setOtherButtonTitles(CharSequence... buttonTitles) {
        return addButtons(buttonTitles);
    }

    public ActionSheet setListener(OnButtonClickListener listener) {
        return setOnButtonClickListener(listener);
    }

    public ActionSheet setCancelableOnTouchOutside(boolean cancelable) {
        return setCancelableOnOverlay(cancelable);
    }

    /**
     * index counts only the menu buttons, starting at 0; the cancel button and the overlay never
     * reach this callback.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int index, String label);
    }

    /**
     * Holds the sheet's look: the constructor sets the defaults and loadStyle overwrites them with
     * theme values.
     */
    private class Style {

        private Context context;
        private Drawable sheetBackground;
        private Drawable menuBackground;
        private Drawable buttonBackground;
        private Drawable topButtonBackground;
        private Drawable cancelButtonBackground;
        private Drawable pressedBackground;
        private Drawable highlightBackground;
        private Drawable disabledBackground;
        private Drawable cancelPressedBackground;
        private int padding;
        private int buttonMargin;
        private int cancelMargin;
        private int cancelTextColor;
        private int buttonTextColor;
        private float textSize;

        private Style(Context context) {
            this.context = context;

            ColorDrawable white = new ColorDrawable(Color.WHITE);
            ColorDrawable gray = new ColorDrawable(Color.GRAY);
            this.sheetBackground = new ColorDrawable(Color.TRANSPARENT);
            this.menuBackground = gray;
            this.buttonBackground = gray;
            this.topButtonBackground = white;
            this.cancelButtonBackground = new ColorDrawable(Color.BLACK);
            this.pressedBackground = white;
            this.highlightBackground = white;
            this.disabledBackground = white;
            this.cancelPressedBackground = white;
            this.cancelTextColor = Color.WHITE;
            this.buttonTextColor = Color.BLACK;
            // Defaults in dp, turned into pixels for this display: no padding, 1 dp gaps and 16 dp
            // text.
            this.padding = dpToPx(0);
            this.buttonMargin = dpToPx(1);
            this.cancelMargin = dpToPx(1);
            this.textSize = dpToPx(16);
        }

        private int dpToPx(int dp) {
            // The cast truncates, so a fractional pixel result is rounded down.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        private Drawable loadHighlightBackground() {
            if (highlightBackground instanceof StateListDrawable) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(null,
                        R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
                this.highlightBackground = typedArray.getDrawable(R.styleable.ActionSheet_sheetHighlightBackground);
                typedArray.recycle();
            }
            return highlightBackground;
        }
    }

}
