/*
 * Shows formatted text in a WebView. Mail or article markup goes through UbbFormatter to HTML,
 * which is wrapped in a page that uses the background and text colours from styled attributes. The
 * constructor loads the page once while html is still null, so the background shows before any
 * content arrives. Each content setter replaces html and reloads the whole page.
 */
package net.vallanex.view.richtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.support.dto.ArticleDTO;
import net.vallanex.support.dto.MailDTO;

public class RichView extends RelativeLayout {
    private final static String TAG = RichView.class.getName();
    private Context context;
    private WebView webView;

    private int backgroundColor;
    private int textColor;
    private String html;
    private MailDTO mail;
    private ArticleDTO article;

    public RichView(Context context) {
        this(context, null);
    }

    public RichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        // The layout is inflated before initWebView, which looks up the WebView inside it.
        LayoutInflater.from(context).inflate(R.layout.rich_view, this);
        initWebView();
        // At this point html is null, so the page has only the styled background and an empty div.
        loadContent();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.property);
        int defaultBackground = getResources().getColor(R.color.white);
        int defaultTextColor = getResources().getColor(R.color.importTextColor);
        // Without these attributes, the background is white and the text uses the app's
        // importTextColor.
        this.backgroundColor = a.getColor(R.styleable.property_contentBackground, defaultBackground);
        this.textColor = a.getColor(R.styleable.property_contentTextColor, defaultTextColor);
        a.recycle();
    }

    private void initWebView() {
        webView = findViewById(R.id.rich_view_content);
        // Scrollbars are hidden on both axes.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Both error callbacks only pass the error on to the base WebViewClient.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public void setMailContent(String ubbText, MailDTO mailDTO) {
        // The DTO is kept and also handed to the formatter along with the markup.
        this.mail = mailDTO;
        this.html = UbbFormatter.toMailHtml(ubbText, mailDTO);
        loadContent();
    }

    public void setArticleContent(String ubbText, ArticleDTO articleDTO) {
        // Same as the mail path, but uses the article formatter and keeps the article DTO.
        this.article = articleDTO;
        this.html = UbbFormatter.toArticleHtml(ubbText, articleDTO);
        loadContent();
    }

    private void loadContent() {
        // The mask drops the alpha byte of the ARGB colour and %06x keeps six digits: 0xFF336699
        // gives "336699".
        String backgroundHex = String.format("%06x", backgroundColor & 0xFFFFFF);
        String textHex = String.format("%06x", textColor & 0xFFFFFF);
        // The viewport disables zoom, the reset removes default spacing, and images shrink to the
        // page width while keeping their aspect ratio.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>body{background-color:#" + backgroundHex + ";}" +
                "*{margin:0px;padding:0px;}" +
                "img{max-width: 100%; width:auto; height:auto;}" +
                "</style></head>";
        // The html is inserted only when StringUtils.isNotBlank(html) holds; otherwise the div stays empty.
        String page = "<html>" + head +
                "<body>" +
                "<div style='color:#" + textHex + ";'>" +
                (StringUtils.isNotBlank(html) ? html : "") +
                "</div>" +
                "<body>" +
                "</html>";
        // No base URL is given, so the page is loaded from the string alone.
        webView.loadDataWithBaseURL(null, page, "text/html", "charset=UTF-8", null);
    }
}
