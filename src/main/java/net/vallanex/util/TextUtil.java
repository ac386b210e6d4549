/*
 * Cleans up and splits plain-text board posts, and converts small pieces of HTML. filterLines is
 * the shared line filter: it drops mail and post header lines, edit and source notes, a lone "--"
 * line and, unless asked to keep them, app source tags, and it can stop after a given number of
 * kept lines. getBody and getQuotedLines run it first, remove the quote header, then sort lines by
 * whether they start with an ASCII or full-width colon. The summary and clean-content methods cut
 * off the signature before filtering. The HTML helpers are independent regex or Html.fromHtml
 * conversions.
 */
package net.vallanex.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TextUtil {
    private static final String tag = "TextUtil";
    /**
     * Group 1 is the quoted author, with the spaces around it left out of the group. Used without
     * DOTALL, so the whole header must sit on one line.
     */
    private static final String quoteRegex = "【.*?在 *(.+?) *的大作中提到:.*?】";
    private static final String authorQuoteRegex = "【 *?在(.+)的大作中提到: *?】";  // 如【 在 ... 的大作中提到: 】
    private static final String signatureSeparator = "--";
    private static final String newline = "\n";

    /**
     * Every line, including the last, gets a ":" prefix and a trailing newline, so "a\nb" becomes
     * ":a\n:b\n". split drops trailing empty pieces, so "a\n" gives just ":a\n".
     */
    public static String addQuotePrefix(final String quote) {
        if (TextUtils.isEmpty(quote)) {
            return "";
        }

        final String[] lines = quote.split(newline);
        String result = "";
        for (String l : lines) {
            result += ":" + l + newline;
        }
        return result;
    }

    public static String getAuthorFromBody(final String body) {
        if (StringUtils.isNotBlank(body)) {
            // DOTALL together with the greedy group lets the author span lines. One leading and
            // one trailing newline are then removed before the whitespace trim.
            Pattern p = Pattern.compile(authorQuoteRegex, Pattern.DOTALL);

            final Matcher quoteHeaderMatcher = p.matcher(body);
            if (quoteHeaderMatcher.find()) {
                String result = trimNewlines(quoteHeaderMatcher.group(1));
                return result.trim();
            }
        }
        return "";
    }

    /**
     * 对有引用的贴子，获取作者信息(如 【 在 *s* 的大作中提到: 】)
     */
    public static String getQuoteHeader(final String body) {
        if (StringUtils.isNotBlank(body)) {
            final Matcher quoteHeaderMatcher = Pattern.compile(quoteRegex).matcher(body);
            if (quoteHeaderMatcher.find()) {
                // Returns the whole matched header (group 0), not just the author.
                return trimNewlines(quoteHeaderMatcher.group(0));
            }
        }
        return "";
    }

    /**
     * 获取贴子的正文，即贴子除去引用的部分。
     */
    public static String getBodyText(final String body) {
        return getBody(body, -1);
    }

    /**
     * 对有引用的贴子，获取作者信息(如 【 在 *s* 的大作中提到: 】)
     */
    public static String getQuoteAuthor(final String body) {
        if (StringUtils.isNotBlank(body)) {
            final Matcher quoteHeaderMatcher = Pattern.compile(quoteRegex).matcher(body);
            if (quoteHeaderMatcher.find()) {
                // Returns only the author group, with no further trimming.
                return quoteHeaderMatcher.group(1);
            }
        }
        return "";
    }

    /**
     * 获取引用内容，不带头和尾，只保留被引用的内容
    */
    public static String getQuotedLines(final String body) {
        String result = "";
        if (StringUtils.isNotBlank(body)) {

            // Header and source lines are removed first, then the quote header. Only the remaining
            // lines that start with ":" or "：" are kept.
            String filteredText = getFilteredText(body);
            filteredText = filteredText.replaceAll(quoteRegex, "");

            List<String> output = new ArrayList<>();
            // 带":" 或者 "："
            for (String s : filteredText.split("\n")) {
                if (!StringUtils2.isEmpty(s) && (s.startsWith(":") || s.startsWith("："))) {
                    output.add(s);
                }
            }

            result = StringUtils2.join("\n", output);
            result = trimNewlines(result);
        }

        return result;
    }

    public static String getSummary(final String body, int lines) {
        String result = "";
        if (StringUtils.isNotBlank(body)) {
            String stripped = "";
            // Splits on "--" anywhere in the text, not only on a separator line, so "hi -- there"
            // keeps "hi ". filterLines then keeps at most `lines` lines.
            String[] parts = body.split("--");
            stripped = parts.length > 1 ? parts[0] : body;
            result = filterLines(stripped, lines);
            result = trimNewlines(result);
        }
        return result;
    }

    private static String filterLines(final String body, int lines) {
       return filterLines(body, lines, false);
    }

    private static String filterLines(final String body, int lines, boolean keepSource) {
        return filterLines(body, lines, keepSource, false);
    }

    /**
     * Core line filter. "&nbsp;" becomes a space. Each kept line is appended with "\n", and only
     * kept lines count toward `lines`; zero or a negative number means no limit. For example, with
     * lines=2, "发信人: x\na\nb\nc" gives "a\nb\n". If reading fails, the error is logged and the
     * lines gathered so far are returned.
     */
    private static String filterLines(final String body, int lines, boolean keepSource, boolean removeEmptyLine) {
        String result = "";
        int i = 0;
        String tmp = body.replaceAll("&nbsp;", " ");

        if (!keepSource) {
            // Removes the app version tag even when it sits in the middle of a line.
            tmp = tmp.replaceAll("- ?来自 ?示例论坛APP ?v[0-9]+\\.[0-9]+\\.[0-9]+", "");
       }

        BufferedReader r = new BufferedReader(new StringReader(tmp));
        String line = null;
        try {
            line = r.readLine();

            while (line != null) {
                if (line.startsWith("【 以下文字") && line.endsWith("讨论区 】")) {
                    line = r.readLine();
                    continue;
                }

                if (line.startsWith("寄信人:") || line.startsWith("发信人:") || line.startsWith("标  题:") || line.startsWith("发信站:")) {
                    line = r.readLine();
                    continue;
                }

                if (line.contains("修改:") && line.contains("修改本文") && line.contains("[FROM:")) {
                    line = r.readLine();
                    continue;
                }

                if (line.contains("来源:") && line.contains("[FROM:")) {
                    line = r.readLine();
                    continue;
                }

                Pattern p = Pattern.compile( "^来 *源[:：]");
                Matcher m = p.matcher(line);
                if (m.find()) {
                    line = r.readLine();
                    continue;
                }

                if(line.equals( "--")){  // 签名档
                    line = r.readLine();
                    continue;
                }

                if (!keepSource && line.startsWith("- 来自")) {
                    line = r.readLine();
                    continue;
                }

                if (removeEmptyLine && TextUtils.isEmpty(line)) {
                    line = r.readLine();
                    continue;
                }

                result += line + "\n";
                i += 1;

                line = r.readLine();

                // The limit is checked after a line is appended, so lines=1 returns the first kept
                // line.
                if (lines <= 0) {
                    continue;
                }
                if (i >= lines) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logError(tag, e.getMessage(), e);
        } finally {
            try {
                r.close();
            }catch (Exception e) {
                Logger.logError(tag, e.getMessage(), e);
            }
        }

        return result;
    }

    public static String getBody(final String body, int lines) {
        return getBody(body, lines ,false);
    }

    public static String getBody(final String body, int lines, boolean keepSpecialText) {
        return getBody(body, lines ,keepSpecialText, false);
    }

    public static String getBody(final String body, int lines, boolean keepSpecialText, boolean removeEmptyLine) {
        String tmp = "";
        if (StringUtils.isNotBlank(body)) {
            String result = "";
            String filteredText = getFilteredText(body);
            // Removes the quote header after header and source lines are gone. The loop below then
            // keeps only the lines without a colon prefix, i.e. the author's own text.
            filteredText = filteredText.replaceAll(quoteRegex, "");

            List<String> output = new ArrayList<>();

            for (String s : filteredText.split("\n")) {
                // 去掉":" 或者 "："
                if (!StringUtils2.isEmpty(s) && (!s.startsWith(":") && !s.startsWith("："))) {
                    output.add(s);
                }
            }

            result = StringUtils2.join("\n", output);
            result = trimNewlines(result);
            tmp = result;
        }
        // A blank body leaves tmp empty, so the result is "". keepSpecialText is passed as
        // keepSource to the final filterLines pass.
        return trimNewlines(filterLines(tmp, lines, keepSpecialText, removeEmptyLine));
    }

    /**
     * 获取贴子完整的创要信息，即去掉签名档部分
     */
    public static String getFullSummary(final String body) {
        return getSummary(body, -1);
    }

    /**
     * 获取去掉信头、来源等行之后的内容
     */
    public static String getNonBlankText(final String body) {
        if (StringUtils.isBlank(body)) {
            return "";
        }
        String filterText = getFilteredText(body);
        return filterText;
    }

    private static String getFilteredText(final String body) {
        return filterLines(body, -1);
    }

    /**
     * 获取清理后的贴子内容，去掉签名档。
     */
    public static String getCleanContent(final String body) {
        return cleanContent(body, false);
    }

    public static String cleanContent(final String body, boolean removeUploadTag) {
        return cleanContent(body, removeUploadTag, false);
    }

    public static String cleanContent(final String body, boolean removeUploadTag, boolean removeEmptyLine) {
        if (StringUtils.isBlank(body)) {
            return "";
        }
        String filteredText = body.trim();

        // Cuts at the last separator line "\n--\n", so "text\n--\nsig" keeps "text". The trim
        // first makes a separator at the very end count too.
        int index = filteredText.lastIndexOf("\n" + signatureSeparator + "\n");
        if (-1 != index) {
            filteredText = filteredText.substring(0, index);
        }

        String tmp = filterLines(filteredText, -1, false, removeEmptyLine);

        if (removeUploadTag) {
            // Removes upload tags written as [upload=N][/upload], where N is digits.
            String regex = "\\[upload\\=\\d+\\]\\[\\/upload\\]";
            tmp = tmp.replaceAll(regex, "");
        }
        return tmp;
    }

    /**
     * Removes at most one leading and one trailing newline, so "\n\na\n" becomes "\na" and "\n"
     * becomes "".
     */
    private static String trimNewlines(final String body) {
        String tmpString = body;
        if (tmpString.startsWith("\n")) {
            tmpString = tmpString.replaceFirst("\n", "");
        }

        if (tmpString.endsWith("\n")) {
            tmpString = tmpString.substring(0, tmpString.lastIndexOf("\n"));
        }
        return tmpString;
    }

    public static String stripHtmlTags(final String string) {
        String s = "";
        if (StringUtils.isNotBlank(string)) {
            // Removes named entities of up to nine letters, such as "&nbsp;", but not numeric ones
            // such as "&#39;". Then removes every tag.
            s = string.replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll("<[^>]*>", "");
        }
        return s;
    }

    public static String stripHtmlKeepParagraphs(final String html) {
        String s = "";
        if (StringUtils.isNotBlank(html)) {
            // "</p>" is turned into a newline before tags are removed, so paragraph breaks
            // survive.
            s = html.replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll("</p>", "\n").replaceAll("<[^>]*>", "");
        }
        return s;
    }

    public static String htmlToPlainText(String html) {
        String plainText = "";
        if (StringUtils.isNotBlank(html)) {
            Spanned spanned = Html.fromHtml(html.replaceAll("<p></p>", ""));
            plainText = spanned.toString();
            // A single non-overlapping pass, so "\n\n\n" becomes "\n\n", not "\n".
            plainText = plainText.replaceAll("\\n\\n", "\n");
            int lastLfPos = plainText.lastIndexOf('\n');
            // Cuts the string at its last newline: "a\nb\n" becomes "a\nb", and "a\nb" becomes
            // "a".
            if (lastLfPos > -1) {
                plainText = plainText.substring(0, lastLfPos);
            }
        }
        return plainText;
    }

    public static String htmlToText(String html) {
        String plainText = "";
        if (StringUtils.isNotBlank(html)) {
            Spanned spanned = Html.fromHtml(html.replaceAll("&nbsp;", " "));
            plainText = spanned.toString();
            plainText = plainText.replaceAll("\\n\\n", "\n");
        }
        return plainText;
    }

    public static String fitImages(String html) {
        String fixedHtml = "";
        if (StringUtils.isNotBlank(html)) {
            // The lazy group stops at the first ">", so the style attribute is inserted just
            // before the tag closes.
            fixedHtml = html.replaceAll("<img(.+?)>", "<img$1 style='width:100%;'>");
        }
        return fixedHtml;
    }

    public static String encodeUrl(String url){
        try {
            // The one-argument form encodes with the platform default charset. If encoding throws,
            // the input is returned unchanged.
            return URLEncoder.encode(url);
        } catch (Exception e) {
            Logger.logInfo(tag, "decode失败");
        }
        return url;
    }

    public static String decodeUrl(String url){
        try {
            // Malformed escapes such as "%zz" throw IllegalArgumentException. The exception is
            // caught here and the original string is returned.
            return URLDecoder.decode(url);
        } catch (Exception e) {
            Logger.logInfo(tag, "decode失败");
        }
        return url;
    }
}
