/*
 * Renders forum post markup in a TextView: bracket tags such as [b], [color=..], [url=..],
 * [img=..] and emoticon codes become styled, clickable or image spans, and bare web addresses
 * become links. setText always routes through buildSpannable, which normalizes line breaks, runs
 * one regex pass per tag in a fixed order over a shared ObservableSpannableBuilder, then appends a
 * grid of image attachments and a list of file attachments. The view observes that builder, and
 * update re-applies the same text at most once per 40 ms. Every link click goes through
 * confirmOpenExternal, which asks for confirmation before openUrl starts an external viewer.
 * Expand and collapse work by saving and swapping the maximum height.
 */
package net.vallanex.view.bbs;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.DynamicLayout;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.vallanex.R;
import net.vallanex.activity.PhotoPreviewActivity;
import net.vallanex.application.ActivityStack;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.ScreenUtils;

/**
 * A TextView that observes the spannable it displays, so image spans can ask it to re-apply its
 * text. Attachments, indent and span count must be set before setText, because buildSpannable
 * reads them while building.
 */
public class BBSTextView extends AppCompatTextView implements Observer {

    private static final String TAG = BBSTextView.class.getName();

    /**
     * Tag patterns use reluctant groups, so each match ends at the nearest closing tag. Patterns
     * built with DOTALL can match a tag body that spans several lines; the others match only
     * within a single line.
     */
    private static Pattern EMAIL_PATTERN = Pattern.compile("\\[email=(.+?)\\](.*?)\\[/email\\]", Pattern.DOTALL);
    private static Pattern COLOR_PATTERN = Pattern.compile("\\[color=(.+?)\\](.*?)\\[/color\\]", Pattern.DOTALL);
    private static Pattern SIZE_PATTERN = Pattern.compile("\\[size=(.+?)\\](.*?)\\[/size\\]", Pattern.DOTALL);
    private static Pattern CODE_PATTERN = Pattern.compile("\\[code=(.+?)\\](.*?)\\[/code\\]", Pattern.DOTALL);
    /**
     * The body class here matches any character, including line breaks.
     */
    private static Pattern FACE_PATTERN = Pattern.compile("\\[face=(.+?)\\]([\\s\\S\\W\\w]*?)\\[/face\\]", Pattern.DOTALL);
    /**
     * Matches "[em" plus at least one more character up to the first "]"; for "[em12]", group 1 is
     * "em12", which is used as the animation key.
     */
    private static Pattern EMOTICON_PATTERN = Pattern.compile("\\[(em.+?)\\]");
    private static Pattern BOLD_PATTERN = Pattern.compile("\\[b\\](.*?)\\[/b\\]", Pattern.DOTALL);
    /**
     * This pattern has to run before BOLD_PATTERN and COLOR_PATTERN; otherwise those passes would
     * split the combined tag into two separate spans.
     */
    private static Pattern BOLD_COLOR_PATTERN = Pattern.compile("\\[b\\]\\[color=(.*?)\\](.*?)\\[/color\\]\\[/b\\]", Pattern.DOTALL);
    private static Pattern ITALIC_PATTERN = Pattern.compile("\\[i\\](.*?)\\[/i\\]");
    private static Pattern UNDERLINE_PATTERN = Pattern.compile("\\[u\\](.*?)\\[/u\\]");
    private static Pattern URL_PATTERN = Pattern.compile("\\[url=(.+?)\\](.*?)\\[/url\\]");
    private static Pattern IMAGE_PATTERN = Pattern.compile("\\[img=(.+?)\\](.*?)\\[/img\\]");
    private static Pattern SWF_PATTERN = Pattern.compile("\\[swf=(.+?)\\](.*?)\\[/swf\\]");
    private static Pattern MP3_PATTERN = Pattern.compile("\\[mp3=(.+?)\\](.*?)\\[/mp3\\]");
    private static Pattern MAP_PATTERN = Pattern.compile("\\[map=(.+?)\\](.*?)\\[/map\\]");
    private static Pattern UPLOAD_PATTERN = Pattern.compile("\\[upload=(.+?)\\]\\[/upload\\]");
    private static Pattern LINK_PATTERN = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?");

    /**
     * Both values are set in every constructor. contentWidth (screen width minus 30 dp) is the
     * size given to inline [img] attachments.
     */
    private int sidePadding;
    private int contentWidth;

    /**
     * The builder from the most recent setText. update re-applies it without parsing again.
     */
    private ObservableSpannableBuilder content;

    /**
     * Attachment positions present as keys are left out of the appended grid and file list. Only
     * setAttachments clears it.
     */
    private Map skippedIndexes = CollectionUtils.newHashMap();

    /**
     * attachments is the caller's list. imageAttachments is filled in the order image spans are
     * built, and that order becomes the preview index. fileAttachments holds the non-image
     * attachments shown as a list at the end.
     */
    private List<AttachmentInfo> attachments = CollectionUtils.toList(new AttachmentInfo[0]);
    private List<AttachmentInfo> imageAttachments = CollectionUtils.toList(new AttachmentInfo[0]);
    private List<AttachmentInfo> fileAttachments = CollectionUtils.toList(new AttachmentInfo[0]);
    /**
     * Stays -1 until updateExpandable or toggleExpand saves the current maximum height before
     * lifting the limit.
     */
    private int savedMaxHeight = -1;
    /**
     * Number of images per row in the attachment grid. It is the divisor and modulus for row and
     * column padding, so it must be positive.
     */
    private int spanCount = 3;

    /**
     * Indent measured in the same pixel units as getTextSize(). buildSpannable turns it into a
     * count of invisible leading characters.
     */
    private int indent = 0;

    /**
     * Time of the last update that was acted on. Starting at 0 means the first notification always
     * passes the 40 ms check.
     */
    private long lastUpdateTime = 0;

    private boolean expanded = false;

    /**
     * When null, auto-detected links take their color from the bottom activity's theme attribute.
     * Tag-made links ignore this field.
     */
    private Integer linkColor = null;

    /**
     * Read from XML only in the two-argument constructor. The other constructors leave it false
     * unless setCollapsible is called.
     */
    private boolean collapsible = false;

    /**
     * Invalidates, then posts itself again 100 ms later. Once started, it keeps repeating for as
     * long as the view's handler runs posted work.
     */
    private void startRedrawLoop() {
        postInvalidate();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRedrawLoop();
            }
        }, 100l);
    }

    /**
     * Detaches this view from the current content builder, so later builder notifications no
     * longer reach update. setText must have run first, or content is null.
     */
    public void registerImageObserver() {
        content.removeObserver(this);
    }

    public void disableLongClick() {
        this.setLongClickable(false);
    }

    /**
     * The two branches work as a pair with updateExpandable. When expanded is true, the current
     * limit is saved and the height is unbounded; otherwise the flag is set and the saved limit is
     * restored. If savedMaxHeight is still -1, that -1 is passed to setMaxHeight.
     */
    public void toggleExpand() {
        if (expanded) {
            savedMaxHeight = this.getMaxHeight();
            this.setMaxHeight(Integer.MAX_VALUE);
            expanded = false;
        } else {
            expanded = true;
            this.setMaxHeight(savedMaxHeight);
        }
    }

    /**
     * Through reflection, caps the visible line count of the static StaticLayout held inside
     * DynamicLayout to getMaxLines() for the duration of super.onMeasure, then sets it to
     * Integer.MAX_VALUE. Any reflection failure is printed and measuring goes ahead without the
     * cap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StaticLayout sStaticLayout = null;
        try {
            // The field is static, so the argument passed to get is not used to locate it.
            Field lock = DynamicLayout.class.getDeclaredField("sStaticLayout");
            lock.setAccessible(true);
            sStaticLayout = (StaticLayout) lock.get(DynamicLayout.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // limit the shared static layout's visible lines while measuring, restore it afterwards
        Field field = null;
        if (sStaticLayout != null) {
            try {
                field = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                field.setAccessible(true);
                // getMaxLines() returns -1 when no line limit is set in lines. In that case the
                // cap becomes 1.
                field.setInt(sStaticLayout, getMaxLines() != -1?getMaxLines():1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The reset runs only if both reflective lookups succeeded. It always writes
        // Integer.MAX_VALUE, not the value that was there before.
        if (sStaticLayout != null && field != null)
            try {
                field.setInt(sStaticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

    }

    /**
     * Call before setText, because buildSpannable reads attachments. imageAttachments and
     * fileAttachments are emptied only here, so calling this before each setText stops a rebuild
     * from appending duplicate entries.
     */
    public void setAttachments(List<AttachmentInfo> attachments) {
        this.attachments = attachments;
        imageAttachments.clear();
        fileAttachments.clear();
        skippedIndexes.clear();
    };

    /**
     * Read only while building, so it takes effect on the next setText.
     */
    public void setIndent(int indent) {
        this.indent = indent;
    }

    /**
     * updateDrawState reads this field on every draw, so a new value shows on the next redraw
     * without rebuilding.
     */
    public void setLinkColor(@ColorInt int linkColor) {
        this.linkColor = linkColor;
    }

    /**
     * Read when the attachment grid is built. A value of zero makes index/spanCount throw
     * ArithmeticException.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Goes to the overridden setText(CharSequence, BufferType), so plain strings are parsed too.
     */
    public void setText(String text) {
        setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Throttles builder notifications. For notifications at 0, 30 and 50 ms after the last
     * accepted one, only the one at 50 is acted on, since 30 is not greater than 40.
     */
    @Override
    public void update(Observable o, Object arg) {
        Logger.logWarn(TAG, "收到通知图片刷新==============================" + Thread.currentThread().getName());
        if (System.currentTimeMillis() - lastUpdateTime > 40) {
            lastUpdateTime = System.currentTimeMillis();
            this.requestLayout();
            this.invalidate();
            // Calls super.setText with the already built content, skipping the override so the
            // markup is not parsed again and observers are not added again.
            super.setText(content, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Sends every collected image URL to the preview screen. The start position is the last index
     * whose URL equals imageUrl, or 0 if none does; for URLs [a, b, a], clicking a gives
     * curPosition 2.
     */
    private void showImagePreview(String imageUrl) {
        List<String> imgUrls = new ArrayList<>();
        String log = "previewImage1===========" + imageUrl;
        int curPosition = 0;
        for (int i=0; i<imageAttachments.size();i++) {
            AttachmentInfo attachment = imageAttachments.get(i);
            imgUrls.add(attachment.getUrl());
            String log2 = "previewImage2===========" + attachment.getUrl();
            if (attachment.getUrl().equals(imageUrl)){
                curPosition = i;
            }
        }
        String log3 = "previewImage3===========" + curPosition;

        Bundle bundle = new Bundle();
        bundle.putStringArray("imageUrls", imgUrls.toArray(new String[imgUrls.size()]));
        bundle.putInt("curPosition", curPosition);

        Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and a set of color names.
     * Empty or unparsable input gives null, so the caller can keep the text without a color.
     */
    private static Integer parseColorOrNull(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Builds the displayed text in stages: join lines, strip code tags, then one pass per tag type
     * in a fixed order, then auto-link plain addresses, then append attachment images, file links
     * and the indent. Each tag pass finds the tag again with indexOf on the current text and
     * replaces it there, so if the same tag text occurs twice, the first occurrence is replaced.
     */
    public ObservableSpannableBuilder buildSpannable(String content) {
        // split drops trailing empty strings, so trailing blank lines never reach the loop.
        String[] lines = content.split("\n");
        String format1st = "";
        boolean lastIsUpload = false;
        // Upload lines are joined with no break between them. The line right after an upload run
        // gets a break before and after it. Other non-empty lines end with one break, and blank
        // lines elsewhere are dropped. For "[upload=1][/upload]", "[upload=2][/upload]", "text",
        // the result is "[upload=1][/upload][upload=2][/upload]\ntext\n".
        for (String line:lines) {
            if (line.startsWith("[upload")) {
                format1st += line;
                lastIsUpload = true;
            } else if (lastIsUpload == true){
                format1st += "\n" + line + "\n";
                lastIsUpload = false;
            } else {
                if (!TextUtils.isEmpty(line)) {
                    format1st += line + "\n";
                }
            }
        }
        // Removes only one leading and one trailing break, which is enough for the output of the
        // loop above.
        if (format1st.startsWith("\n")) {
            format1st = format1st.substring(1);
        }
        if (format1st.endsWith("\n")) {
            format1st = format1st.substring(0, format1st.length() - 1);
        }
        // 去掉 code tag 前后的换行
        format1st = format1st.replaceAll("\\[code=.+?\\]\n?","");
        format1st = format1st.replaceAll("\n?\\[/code\\]","");
        final ObservableSpannableBuilder builder = new ObservableSpannableBuilder(format1st);
        // Email tags keep only their display text. The address is captured but not attached to any
        // span.
        Matcher matcher = EMAIL_PATTERN.matcher(builder);
        while (matcher.find()) {
            String c = matcher.group(0);
            final String email = matcher.group(1);
            String displayText = matcher.group(2);

            SpannableString capturegroup = new SpannableString(displayText);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // The tag's name is used as the font family of a TypefaceSpan over the body.
        Matcher faceM = FACE_PATTERN.matcher(builder);
        while (faceM.find()) {
            String faceTag = faceM.group(0);
            String faceName = faceM.group(1);
            String faceValue = faceM.group(2);

            SpannableString capturegroup = new SpannableString(faceValue);
            capturegroup.setSpan(new TypefaceSpan(faceName), 0, faceValue.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(faceTag);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + faceTag.length(), capturegroup);
            }
        }

        Matcher matcherCode = CODE_PATTERN.matcher(builder);
        while (matcherCode.find()) {
            String c = matcherCode.group(0);
            String type = matcherCode.group(1);
            final String source = matcherCode.group(2);

            SpannableString capturegroup = new SpannableString(source);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // The size value is dropped and the body text stays unstyled.
        Matcher size = SIZE_PATTERN.matcher(builder);
        while (size.find()) {
            String c = size.group(0);
            String type = size.group(1);
            final String source = size.group(2);

            SpannableString capturegroup = new SpannableString(source);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // For "[b][color=#FF0000]Hi[/color][/b]", "Hi" is drawn bold and red. With an unparsable
        // color it is bold only, because the draw-state override skips setColor on null.
        Matcher boldColor = BOLD_COLOR_PATTERN.matcher(builder);
        while (boldColor.find()) {
            String c = boldColor.group(0);
            final String color = boldColor.group(1);
            String displayText = boldColor.group(2);
            final Integer parsedBoldColor = parseColorOrNull(color);

            SpannableString capturegroup = new SpannableString(displayText);

            capturegroup.setSpan(new StyleSpan(Typeface.BOLD) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (parsedBoldColor != null) {
                        ds.setColor(parsedBoldColor);
                    }
                }
            }, 0, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // Matches against a snapshot String, not the live builder. The replacement position is
        // still found again in the builder.
        Matcher matcherColor = COLOR_PATTERN.matcher(builder.toString());
        while (matcherColor.find()) {
            String c = matcherColor.group(0);
            String color = matcherColor.group(1);
            String displayText = matcherColor.group(2);

            SpannableString colorString = new SpannableString(displayText);
            Integer parsedColor = parseColorOrNull(color);
            if (parsedColor != null) {
                colorString.setSpan(new ForegroundColorSpan(parsedColor), 0, displayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), colorString);
            }
        }

        // The span covers the tag's own characters, which stay in the text, so the matcher's
        // offsets stay valid. When the cache has no animation for the key, the tag text shows as
        // written.
        Matcher matcherGif = EMOTICON_PATTERN.matcher(builder);
        while (matcherGif.find()) {
            String c = matcherGif.group(0);
            String fileName = matcherGif.group(1);

            AnimatedGifDrawable drawable = AnimatedDrawableCache.getAnimation(getContext(), fileName);
            if (drawable != null) {
                int startIndex = matcherGif.start();
                AnimatedImageSpan imageSpan = new AnimatedImageSpan(drawable);
                builder.setSpan(imageSpan, startIndex, startIndex + c.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Runs after BOLD_COLOR_PATTERN, so only bold tags without a leading color tag are left
        // here.
        Matcher matcherB = BOLD_PATTERN.matcher(builder);
        while (matcherB.find()) {
            String c = matcherB.group(0);
            String bold = matcherB.group(1);
            SpannableString boldString = new SpannableString(bold);
            boldString.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), boldString);
            }
        }

        // The italic and underline patterns lack DOTALL, so a tag whose body crosses a line break
        // is left as literal text.
        Matcher matcherI = ITALIC_PATTERN.matcher(builder);
        while (matcherI.find()) {
            String c = matcherI.group(0);
            String italic = matcherI.group(1);
            SpannableString italicString = new SpannableString(italic);
            italicString.setSpan(new StyleSpan(Typeface.ITALIC), 0, italic.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), italicString);
            }
        }
        Matcher matcherU = UNDERLINE_PATTERN.matcher(builder);
        while (matcherU.find()) {
            String c = matcherU.group(0);
            String underline = matcherU.group(1);
            SpannableString underlineString = new SpannableString(underline);
            underlineString.setSpan(new UnderlineSpan(),0, underline.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex >= 0) {
                builder.replace(startIndex, startIndex + c.length(), underlineString);
            }
        }

        // An empty display text shows the address followed by a space, with no click handling.
        // Otherwise the display text opens the address after confirmation.
        Matcher url = URL_PATTERN.matcher(builder);
        while (url.find()) {
            String c = url.group(0);
            final String urlString = url.group(1);
            String displayText = url.group(2);

            if (TextUtils.isEmpty(displayText)) {
                displayText = urlString + " ";
                SpannableString capturegroup = new SpannableString(displayText);
                int startIndex = builder.toString().indexOf(c);
                if (startIndex > -1) {
                    builder.replace(startIndex, startIndex + c.length(), capturegroup);
                }
                continue;
            }

            SpannableString capturegroup = new SpannableString(displayText);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url = urlString;
                    if (urlString.indexOf("\u00a0") > -1) {
                        url = urlString.substring(0,urlString.indexOf("\u00a0"));
                    }
                    confirmOpenExternal(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Without a bottom activity, the paint keeps its current color, and only the
                    // underline is turned off.
                    if (ActivityStack.getBottom() != null) {
                        ds.setColor(
                                ActivityStack.getBottom().resolveColor(R.attr.publish_light_text_color));
                    }
                    ds.setUnderlineText(false);
                }
            };

            capturegroup.setSpan(span, 0, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex > -1) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // With an empty body, the image span covers the tag text in place. With a body, the tag
        // stays as text and the image goes on two characters appended at the end of the builder.
        // Either way the image is added to imageAttachments, which sets its preview position.
        Matcher imgM = IMAGE_PATTERN.matcher(builder);
        while (imgM.find()) {
            String c = imgM.group(0);
            final String imageUrl = imgM.group(1);
            String displayText = imgM.group(2);

            if (TextUtils.isEmpty(displayText)) {
                AttachmentInfo imageAttachment = new AttachmentInfo("image", "image", imageUrl, contentWidth, 0);

                // Both paddings are zero dp for inline images, unlike the grid images further
                // down.
                int verticalPadding = Dp2Px.convert(getContext(), 0.00f);
                int horizontalPadding = Dp2Px.convert(getContext(), 0.00f);

                AttachmentImageSpan imageSpan = new AttachmentImageSpan(getContext(), imageAttachment.getUrl(), imageAttachment.getSize(), imageAttachment.getStatus()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 图片预览
                        BBSTextView.this.showImagePreview(imageUrl);
                    }
                };

                imageSpan.setHorizontalPadding(horizontalPadding);
                imageSpan.setAscentExtra(0);
                imageSpan.setVerticalOffset(verticalPadding);

                int startIndex = imgM.start();
                if (startIndex > -1) {
                    builder.setSpan(imageSpan, startIndex, startIndex + c.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    imageAttachments.add(imageAttachment);
                }
            } else {
                AttachmentInfo imageAttachment = new AttachmentInfo("image", "image", imageUrl, contentWidth, 0);

                int verticalPadding = Dp2Px.convert(getContext(), 0.00f);
                int horizontalPadding = Dp2Px.convert(getContext(), 0.00f);

                AttachmentImageSpan imageSpan = new AttachmentImageSpan(getContext(), imageAttachment.getUrl(), imageAttachment.getSize(), imageAttachment.getStatus()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 图片预览
                        BBSTextView.this.showImagePreview(imageUrl);

                    }
                };

                imageSpan.setHorizontalPadding(horizontalPadding);
                imageSpan.setAscentExtra(0);
                imageSpan.setVerticalOffset(verticalPadding);

                // Appended at the end of the whole text, not where the tag was. The span is set
                // over exactly these two characters.
                builder.append("图片");
                builder.setSpan(imageSpan, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                imageAttachments.add(imageAttachment);
            }
        }

        // Same handling as [url]: an empty body becomes unclickable address text, and otherwise a
        // confirmed click opens the address, cut at the first non-breaking space.
        Matcher swfM = SWF_PATTERN.matcher(builder);
        while (swfM.find()) {
            String c = swfM.group(0);
            final String urlString = swfM.group(1);
            String displayText = swfM.group(2);

            if (TextUtils.isEmpty(displayText)) {
                displayText = urlString + " ";
                SpannableString capturegroup = new SpannableString(displayText);
                int startIndex = builder.toString().indexOf(c);
                if (startIndex > -1) {
                    builder.replace(startIndex, startIndex + c.length(), capturegroup);
                }
                continue;
            }

            SpannableString capturegroup = new SpannableString(displayText);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url = urlString;
                    if (urlString.indexOf("\u00a0") > -1) {
                        url = urlString.substring(0,urlString.indexOf("\u00a0"));
                    }
                    confirmOpenExternal(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (ActivityStack.getBottom() != null) {
                        ds.setColor(
                                ActivityStack.getBottom().resolveColor(R.attr.publish_light_text_color));
                    }
                    ds.setUnderlineText(false);
                }
            };

            capturegroup.setSpan(span, 0, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex > -1) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // Same handling as [url], applied to mp3 tags.
        Matcher mp3M = MP3_PATTERN.matcher(builder);
        while (mp3M.find()) {
            String c = mp3M.group(0);
            final String urlString = mp3M.group(1);
            String displayText = mp3M.group(2);

            if (TextUtils.isEmpty(displayText)) {
                displayText = urlString + " ";
                SpannableString capturegroup = new SpannableString(displayText);
                int startIndex = builder.toString().indexOf(c);
                if (startIndex > -1) {
                    builder.replace(startIndex, startIndex + c.length(), capturegroup);
                }
                continue;
            }

            SpannableString capturegroup = new SpannableString(displayText);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url = urlString;
                    if (urlString.indexOf("\u00a0") > -1) {
                        url = urlString.substring(0,urlString.indexOf("\u00a0"));
                    }
                    confirmOpenExternal(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (ActivityStack.getBottom() != null) {
                        ds.setColor(
                                ActivityStack.getBottom().resolveColor(R.attr.publish_light_text_color));
                    }
                    ds.setUnderlineText(false);
                }
            };

            capturegroup.setSpan(span, 0, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex > -1) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // Same handling as [url]; the location value is passed to confirmOpenExternal as the
        // address to open.
        Matcher mapM = MAP_PATTERN.matcher(builder);
        while (mapM.find()) {
            String c = mapM.group(0);
            final String location = mapM.group(1);
            String displayText = mapM.group(2);

            if (TextUtils.isEmpty(displayText)) {
                displayText = location + " ";
                SpannableString capturegroup = new SpannableString(displayText);
                int startIndex = builder.toString().indexOf(c);
                if (startIndex > -1) {
                    builder.replace(startIndex, startIndex + c.length(), capturegroup);
                }
                continue;
            }

            SpannableString capturegroup = new SpannableString(displayText);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url = location;
                    if (location.indexOf("\u00a0") > -1) {
                        url = location.substring(0,location.indexOf("\u00a0"));
                    }
                    confirmOpenExternal(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (ActivityStack.getBottom() != null) {
                        ds.setColor(ActivityStack.getBottom().resolveColor(R.attr.publish_light_text_color));
                    }
                    ds.setUnderlineText(false);
                }
            };

            capturegroup.setSpan(span, 0, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int startIndex = builder.toString().indexOf(c);
            if (startIndex > -1) {
                builder.replace(startIndex, startIndex + c.length(), capturegroup);
            }
        }

        // With no attachments the tag is left in the text. Otherwise it is removed, and the images
        // appear in the attachment grid appended below.
        Matcher uploadM = UPLOAD_PATTERN.matcher(builder);
        while (uploadM.find()) {
            String c = uploadM.group(0);
            final String imgAtta = uploadM.group(1);

            if (attachments == null || attachments.size() == 0) {
                continue;
            }

            int startIndex = builder.toString().indexOf(c);
            if (startIndex > -1) {
                builder.replace(startIndex, startIndex + c.length(), "");
            }
        }

        // 链接自动转义
        Matcher linkM = LINK_PATTERN.matcher(builder);
        // Matches whose range already has a ClickableSpan, such as text from a [url] tag, are
        // skipped so they are not wrapped twice. The replacement has the same length as the match,
        // so later matcher offsets stay aligned.
        while (linkM.find()) {
            final String link = linkM.group(0);
            // The matched occurrence of the link text is checked and replaced.
            int startIndex = linkM.start();
            ClickableSpan[] replacedSpans = builder.getSpans(startIndex,
                    startIndex + link.length(), ClickableSpan.class);
            if (startIndex >= 0 && CollectionUtils.isEmpty(replacedSpans)) {

                SpannableString capturegroup = new SpannableString(link);

                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        confirmOpenExternal(link);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        if (ActivityStack.getBottom() != null) {
                            // A color set with setLinkColor overrides the theme color, but only
                            // when a bottom activity exists.
                            if (linkColor == null) {
                                ds.setColor(
                                        ActivityStack.getBottom().resolveColor(R.attr.publish_light_text_color));
                            } else {
                                ds.setColor(linkColor);
                            }
                        }
                        ds.setUnderlineText(false);
                    }
                };

                capturegroup.setSpan(span, 0, link.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                builder.replace(startIndex, startIndex + link.length(), capturegroup);
            }
        }

        // Image attachments become a grid of two-character image spans after one line break. Other
        // attachments are collected for the file list. index counts only images placed in the grid
        // and sets their row and column.
        if (CollectionUtils.isNotEmpty(attachments)) {
            int index = 0;
            for (int i=0;i<attachments.size();i++) {
                if (skippedIndexes.containsKey(i)) {
                    continue;
                }
                final AttachmentInfo attachment = attachments.get(i);
                if (attachment.isImage()) {

                    if (index == 0) {
                        builder.append("\n");
                    }
                    int verticalPadding;
                    // Images after the first row get vertical spacing. With spanCount 3, indices 3
                    // to 5 and later get Dp2Px.convert(10) while 0 to 2 get Dp2Px.convert(0).
                    if (index/spanCount>0) {
                        verticalPadding = Dp2Px.convert(getContext(), 10.00f);
                    } else {
                        verticalPadding = Dp2Px.convert(getContext(), 0.00f);
                    }

                    // The last column in a row gets no right padding and the others get 5 dp; with
                    // spanCount 3, indices 2, 5 and 8 get 0.
                    int horizontalPadding;
                    if (index % spanCount == spanCount-1) {
                        horizontalPadding = 0;
                    } else {
                        horizontalPadding = Dp2Px.convert(getContext(), 5.00f);
                    }

                    AttachmentImageSpan span = new AttachmentImageSpan(getContext(),attachment.getUrl(), attachment.getSize(), attachment.getStatus()) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // 图片预览
                            BBSTextView.this.showImagePreview(attachment.getUrl());
                        }
                    };

                    span.setHorizontalPadding(horizontalPadding);
                    span.setAscentExtra(0);
                    span.setVerticalOffset(verticalPadding);

                    // Each grid image takes two appended characters, and the span covers just
                    // those.
                    builder.append("附件");
                    builder.setSpan(span, builder.length()-2, builder.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    index++;
                    imageAttachments.add(attachment);
                } else {
                    fileAttachments.add(attachment);
                }
            }
        }

        // Lists file attachments one per line after an extra break. An entry needs both a URL and
        // display text, yet the line shows the attachment's name. The icon typeface is loaded from
        // assets once for each entry.
        if (CollectionUtils.isNotEmpty(fileAttachments)) {
            builder.append("\n");
            for (final AttachmentInfo attachment:fileAttachments) {
                if (TextUtils.isEmpty(attachment.getUrl()) || TextUtils.isEmpty(attachment.getDisplayText())) {
                    continue;
                }
                String displayText = attachment.getDisplayText();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                Typeface iconTypefaceFromAsset = Typeface.createFromAsset(getContext().getAssets(), "fonts/iconfont/font.ttf");
                // Html.fromHtml turns the entity into a single glyph character, which IconSpan
                // then draws with the icon font.
                Spanned iconText = Html.fromHtml("&#xe23a;");
                spanBuilder.append(iconText);
                spanBuilder.append(" " + attachment.getName());
                IconSpan iconSpan = new IconSpan(iconTypefaceFromAsset);
                spanBuilder.setSpan(iconSpan, 0, iconText.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String url = attachment.getUrl();
                        if (url.indexOf("\u00a0") > -1) {
                            url = url.substring(0,url.indexOf("\u00a0"));
                        }
                        confirmOpenExternal(url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // getColor(int) on Resources ignores the theme; the color comes from the
                        // color resource.
                        ds.setColor(getContext().getResources().getColor(R.color.mainColor));
                        ds.setUnderlineText(false);
                    }
                };

                spanBuilder.setSpan(span, 0, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("\n");
                builder.append(spanBuilder);
            }
        }

        // 缩进处理
        if (indent > 0) {
            // Inserts ceil(indent / textSize) characters at the start. With indent 50 and text
            // size 40, that is ceil(1.25) = 2. This treats each inserted character as roughly one
            // text size wide.
            float sp = this.getTextSize();
            int times = (int)Math.ceil(indent*1.0/sp);
            for (int i=0;i<times;i++) {
                builder.insert(0,"占");
            }
            // The transparent span covers the inserted characters, so they take up width but are
            // not seen.
            builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, times, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Every call parses again and subscribes this view to the new builder, so image spans can
     * trigger update. The click movement method is needed for the ClickableSpans and image spans
     * to receive taps.
     */
    @Override
    public void setText(CharSequence content, TextView.BufferType type) {
        this.content = buildSpannable(content.toString());
        this.content.addObserver(this);
        super.setText(this.content, type);
        this.setMovementMethod(SpanClickMovementMethod.getInstance());
    }


    /**
     * The TypedArray has to be recycled after reading, which is done here.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BBSTextView);
        collapsible = ta.getBoolean(R.styleable.BBSTextView_collapsible, false);
        ta.recycle();
    }

    /**
     * The only constructor that reads XML attributes, so collapsible from layout files is honoured
     * only through this path.
     */
    public BBSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sidePadding = Dp2Px.convert(context, 30.00f);
        contentWidth = ScreenUtils.getScreenWidth(context) - sidePadding;
        readAttributes(context, attrs);
    }

    public BBSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sidePadding = Dp2Px.convert(context, 30.00f);
        contentWidth = ScreenUtils.getScreenWidth(context) - sidePadding;
    }

    public BBSTextView(Context context) {
        super(context);
        sidePadding = Dp2Px.convert(context, 30.00f);
        contentWidth = ScreenUtils.getScreenWidth(context) - sidePadding;
    }

    /**
     * Starts an ACTION_VIEW intent with the parsed URI, using the view's context.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(intent);
    }

    /**
     * Shows a dialog naming the URL's host. Only after confirmation does openUrl run; returning
     * true from onConfirm signals the dialog that the confirmation was handled.
     */
    public void confirmOpenExternal(final String url) {
        Uri uri = Uri.parse(url);
        ConfirmDialog.ConfirmDialogBuilder.with(getContext())
                .setMessage(String.format("你要离开本APP，前往\n%s\n是否继续？", uri.getHost()))
                .setConfirmText("继续")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View button, ConfirmDialog d) {
                        openUrl(url);
                        return true;
                    }
                })
                .build()
                .show();
    }

    /**
     * Needs a layout, so call it after the view has been laid out. getLineTop(getLineCount())
     * gives the bottom of the last line. With 600 px of text, 20 px of padding and a maximum of
     * 400, the result is true and the limit stays. With a maximum of 800, the result is false, 800
     * is saved and the limit is lifted. getMaxHeight() is -1 when no pixel limit is set, which
     * also gives false.
     */
    public boolean updateExpandable() {
        Layout l = getLayout();
        int bottom = l.getLineTop(getLineCount()) + getCompoundPaddingTop() + getCompoundPaddingBottom();
        expanded = getMaxHeight() > -1 && bottom > getMaxHeight();
        if (!this.expanded) {
            savedMaxHeight = this.getMaxHeight();
            this.setMaxHeight(Integer.MAX_VALUE);
        }
        return expanded;
    }

    /**
     * Stores the flag, then requests a new measure and a redraw.
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        this.requestLayout();
        this.invalidate();
    }
}
