/*
 * Renders bulletin-board post and mail bodies written in UBB bracket markup as HTML fragments, and
 * offers helpers that strip bracket-style terminal codes and drop quote header, footer and
 * reference lines from quoted text. Both rendering paths run the same steps in order: terminal
 * codes are stripped, the text is HTML-escaped, each newline becomes a paragraph break, and only
 * then are face, size, color, b, i, u, url, img and emoticon tags rewritten. The mail and article
 * paths then resolve upload tags against the DTO's attachment list by 1-based index and append
 * every attachment that no tag referenced. All methods are static and share no mutable state.
 */
package net.vallanex.view.richtext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.util.CollectionUtils;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.Validator;
import net.vallanex.support.dto.ArticleDTO;
import net.vallanex.support.dto.AttachmentDTO;
import net.vallanex.support.dto.MailDTO;

/**
 * Converts UBB markup to HTML.
 */
public class UbbFormatter {

    private static final String TAG = "net.vallanex.view.richtext.b";

    /**
     * Escapes the five HTML-significant characters one at a time, and null yields "" so callers
     * can concatenate without checks. Square brackets are not escaped, so UBB tags survive this
     * step, while quotes inside tag arguments are already entities by the time the tags are
     * rewritten: the argument 'red' becomes &#39;red&#39;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the url unchanged unless it begins with a scheme other than http, https, ftp or
     * mailto, in which case "#" is returned. Spaces and control characters (0x00 to 0x20) are
     * removed only for the check, so "java script:x" compacts to "javascript:x" and yields "#".
     * "/board/1" has no colon, so it passes through.
     */
    private static String linkHref(String url) {
        String compact = url.replaceAll("[\\x00-\\x20]", "");
        int colon = compact.indexOf(':');
        // The scheme must start with a letter, so "12:30 today" is not treated as a scheme and is
        // returned as given.
        if (colon > 0 && compact.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.\\-]*")) {
            String scheme = compact.substring(0, colon).toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https")
                    && !scheme.equals("ftp") && !scheme.equals("mailto")) {
                return "#";
            }
        }
        // The original string is returned, not the compacted copy used for the check.
        return url;
    }

    /**
     * A non-numeric argument such as "a" gives 0, which the callers treat as no attachment, so the
     * tag is replaced with an empty string.
     */
    private static int parseUploadIndex(String idx) {
        try {
            return Integer.parseInt(idx);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Renders without an attachment context: mail is null, so the attachment block is skipped and
     * any [upload=...][/upload] tags stay in the output as literal text.
     */
    public static String toHtml(String content) {
        return toMailHtml(content, null);
    }

    /**
     * Removes bracket-style terminal codes that lack the escape character: colour runs such as
     * "[1;31m" or "[m", single-letter cursor codes such as "[K" or "[2J", counted moves such as
     * "[3A", and positions such as "[10;20H". The lookahead skips a letter code that is followed
     * by a letter or "]", so the UBB tag "[u]" is left intact. Null, empty or blank input is
     * returned as it is.
     */
    public static String stripAnsiCodes(String appSpec) {
        if (StringUtils.isNotBlank(appSpec)) {
            return appSpec.replaceAll("\\[(\\d{1,2};?)*m|\\[([ABCDsuKH]|2J)(?![a-zA-Z\\]])|\\[\\d{1,2}[ABCD]|\\[\\d{1,2};\\d{1,2}H", "");
        } else {
            return appSpec;
        }
    }

    /**
     * After stripping codes, deletes each run from a colon to the end of its line together with
     * the newlines that follow it. Text before the colon on that line is kept, so "Re: hi\nbody"
     * becomes "Rebody". Blank input returns "" rather than the input.
     */
    public static String removeQuoteHeaders(String contentFomQuote) {
        if (StringUtils.isNotBlank(contentFomQuote)) {
            String contentByStrippedAnsiCodes = stripAnsiCodes(contentFomQuote);
            String headerRegEx = ":.*\\n+";
            return contentByStrippedAnsiCodes.replaceAll(headerRegEx, "");
        }
        return "";
    }
    /**
     * Rebuilds the text from the kept lines, each prefixed with "\n", so non-empty output starts
     * with a newline. A line is dropped when the untrimmed line begins with "-" and contains 来自,
     * or when its trimmed form starts with ※ or "--". Trailing empty lines disappear because
     * String.split discards trailing empty strings.
     */
    public static String removeFooterLines(String contentFomQuote) {
        String result = "";
        if (StringUtils.isNotBlank(contentFomQuote)) {
            String contentByStrippedAnsiCodes = stripAnsiCodes(contentFomQuote);
            String[] rows = contentByStrippedAnsiCodes.split("\\n");
            if (rows != null && rows.length >= 1) {
                for (String line : rows) {
                    if (line.trim().indexOf("来自") > -1 && line.indexOf("-") == 0) {
                        continue;
                    } else if (line.trim().indexOf("※") == 0) {
                        continue;
                    } else if (line.trim().indexOf("--") == 0) {
                        continue;
                    }
                    result += "\n" + line;
                }
            }
        }
        return result;
    }
    /**
     * Uses the same line-by-line rebuild as removeFooterLines, including the leading "\n" on each
     * kept line, but drops any line that contains 的大作中提到 or 的来信中提到 anywhere.
     */
    public static String removeReferenceLines(String contentFomQuote) {
        String result = "";
        if (StringUtils.isNotBlank(contentFomQuote)) {
            String contentByStrippedAnsiCodes = stripAnsiCodes(contentFomQuote);
            String[] rows = contentByStrippedAnsiCodes.split("\\n");
            if (rows != null && rows.length >= 1) {
                for (String line : rows) {
                    if (line.trim().indexOf("的大作中提到") > -1) {
                        continue;
                    } else if (line.trim().indexOf("的来信中提到") > -1) {
                        continue;
                    }
                    result += "\n" + line;
                }
            }
        }
        return result;
    }

    /**
     * Blank content is returned unchanged, so null stays null. Attachment URLs for this path come
     * from the mail's position.
     */
    public static String toMailHtml(String content, MailDTO mail) {
        if (StringUtils.isNotBlank(content)) {
            content = "<p>" + escapeHtml(stripAnsiCodes(content));
            // Newlines are replaced before any tag matching, so "." in the patterns never meets a
            // newline. A tag opened on one line and closed on a later line still matches, and its
            // body then contains "</p><p>". For example, "a\nb" becomes "<p>a</p><p>b</p>".
            content = content.replaceAll("\n", "</p><p>");
            content += "</p>";

            Pattern imgpattern = Pattern.compile("\\[face=(.+?)\\](.+?)\\[/face\\]");
            Matcher matcher = imgpattern.matcher(content);
            // The matcher scans the string it was built on, while String.replace rewrites every
            // identical occurrence in the current content. A repeated identical tag is therefore
            // converted on its first find, and later finds replace nothing.
            while (matcher.find()) {
                content = content.replace(matcher.group(), "<font face='" + matcher.group(1) + "'>" + matcher.group(2) + "</font>");
            }
            Pattern sizePattern = Pattern.compile("\\[size=(.+?)\\](.+?)\\[/size\\]");
            Matcher sizeMatcher = sizePattern.matcher(content);
            while (sizeMatcher.find()) {
                content = content.replace(sizeMatcher.group(), "<font size='" + sizeMatcher.group(1) + "'>" + sizeMatcher.group(2) + "</font>");
            }
            Pattern colorPattern = Pattern.compile("\\[color=(.+?)\\](.+?)\\[/color\\]");
            Matcher colorMatcher = colorPattern.matcher(content);
            while (colorMatcher.find()) {
                content = content.replace(colorMatcher.group(), "<font color='" + colorMatcher.group(1) + "'>" + colorMatcher.group(2) + "</font>");
            }

            Pattern boldpattern = Pattern.compile("\\[b\\](.+?)\\[/b\\]");
            Matcher boldmatcher = boldpattern.matcher(content);
            while (boldmatcher.find()) {
                content = content.replace(boldmatcher.group(), "<b>" + boldmatcher.group(1) + "</b>");
            }

            Pattern italicpattern = Pattern.compile("\\[i\\](.+?)\\[/i\\]");
            Matcher italicmatcher = italicpattern.matcher(content);
            while (italicmatcher.find()) {
                content = content.replace(italicmatcher.group(), "<i>" + italicmatcher.group(1) + "</i>");
            }

            Pattern underlinepattern = Pattern.compile("\\[u\\](.+?)\\[/u\\]");
            Matcher underlinematcher = underlinepattern.matcher(content);
            while (underlinematcher.find()) {
                content = content.replace(underlinematcher.group(), "<u>" + underlinematcher.group(1) + "</u>");
            }

            Pattern linkpattern = Pattern.compile("\\[url=(.+?)\\](.+?)\\[/url\\]");
            Matcher linkmatcher = linkpattern.matcher(content);
            while (linkmatcher.find()) {
                // Only the target passes through linkHref; the link text stays in its escaped
                // form.
                content = content.replace(linkmatcher.group(), "<a target='_blank' href='" + linkHref(linkmatcher.group(1)) + "'>" + linkmatcher.group(2) + "</a>");
            }

            Pattern imageUbbPattern = Pattern.compile("\\[img=(.+?)\\]\\[/img\\]");
            Matcher imgmatcher = imageUbbPattern.matcher(content);
            while (imgmatcher.find()) {
                content = content.replace(imgmatcher.group(), "<img src='" + imgmatcher.group(1) + "'/>");
            }

            // Matches "em", at most one more character, then one digit. "[em1]" backtracks to
            // group 1 "em" and group 2 "1", giving em/1.gif. "[em12]" gives group 1 "em1" and
            // group 2 "2", so em1/2.gif.
            Pattern emPattern = Pattern.compile("\\[(em.?)(\\d)\\]");
            Matcher emMatcher = emPattern.matcher(content);
            while (emMatcher.find()) {
                content = content.replace(emMatcher.group(), "<img src='http://www.bbs.example/nForum/img/ubb/" + emMatcher.group(1) + "/" + emMatcher.group(2) + ".gif'/>");
            }

            //附件正则表达式
            if (mail != null && CollectionUtils.isNotEmpty(mail.getAttachmentList())) {
                List<AttachmentDTO> attachmentList = mail.getAttachmentList();
                // The list runs parallel to attachmentList, and entry i turns true once any upload
                // tag has referred to attachment i. Entries still false after the tag pass are the
                // attachments appended below the body.
                List<Boolean> hadAssociated = new ArrayList<>();//已经关联过UBB标记的附件标记
                for (int i = 0; i < attachmentList.size(); i++) {
                    hadAssociated.add(false);
                }
                //收集内容中指定图片的位置，按下标设定hadAssociated标记
                Pattern uploadPattern = Pattern.compile("\\[upload=(.+?)\\]\\[/upload\\]");
                Matcher uploadMatcher = uploadPattern.matcher(content);
                while (uploadMatcher.find()) {
                    String markUbb = uploadMatcher.group();
                    String matchersDefineIdx = uploadMatcher.group(1);
                    AttachmentDTO attachment = null;
                    // Upload indices are 1-based, so [upload=1][/upload] takes list element 0. An
                    // index of 0, a negative or non-numeric index, or one above the list size
                    // leaves attachment null, and the tag is replaced with "".
                    int defineIndex = Validator.isNotEmpty(matchersDefineIdx) ? parseUploadIndex(matchersDefineIdx) : 0;
                    if (defineIndex > 0 && defineIndex <= attachmentList.size()) {
                        int definePosition = defineIndex - 1;
                        attachment = attachmentList.get(definePosition);
                        hadAssociated.set(definePosition, true);
                    }
                    String attachmentUrl = "";
                    boolean isImage = false;
                    if (attachment != null) {
                        attachmentUrl = attachment.formatUrlForMail(mail.getPosition());
                        isImage = MediaFileUtils.isImageName(attachment.getName());
                    }
                    String formatAttach = "";
                    if (attachment != null) {
                        // An attachment whose name MediaFileUtils judges to be an image becomes an
                        // inline img. Any other becomes a link labelled with the escaped file
                        // name.
                        formatAttach = isImage ? "<img src='" + attachmentUrl + "'/>" :
                                "附件：<a href='" + attachmentUrl + "' target='_blank'>" + escapeHtml(attachment.getName()) + "</a>";
                    }
                    content = content.replace(markUbb, formatAttach);
                }
                //匹配下标设定的未附加到正文的部分将其附加
                for (int i = 0; i < attachmentList.size(); i++) {
                    if (hadAssociated.get(i) == false) {
                        AttachmentDTO attachment = attachmentList.get(i);
                        boolean isImage = MediaFileUtils.isImageName(attachment.getName());
                        String attachmentUrl = attachment.formatUrlForMail(mail.getPosition());
                        String html = "";
                        if (isImage) {
                            html = "<img src='" + attachmentUrl + "'/>";
                        } else {
                            html = "附件：<a href='" + attachmentUrl +
                                    "' target='_blank'>" + escapeHtml(attachment.getName()) + "</a>";
                        }
                        content += ("<p style='margin-top: 0.2rem;'>" + html + "</p>");
                    }
                }

            }

        }
        return content;
    }
    /**
     * Follows the same steps and tag order as toMailHtml. Blank content is returned unchanged, and
     * attachment URLs are built from the article's board id and article id instead of a mail
     * position.
     */
    public static String toArticleHtml(String content, ArticleDTO article) {
        if (StringUtils.isNotBlank(content)) {
            content = "<p>" + escapeHtml(stripAnsiCodes(content));
            // Replacing newlines first lets paired tags span lines, exactly as in the mail path.
            content = content.replaceAll("\n", "</p><p>");

            content += "</p>";

            Pattern imgpattern = Pattern.compile("\\[face=(.+?)\\](.+?)\\[/face\\]");
            Matcher matcher = imgpattern.matcher(content);
            while (matcher.find()) {
                content = content.replace(matcher.group(), "<font face='" + matcher.group(1) + "'>" + matcher.group(2) + "</font>");
            }
            Pattern sizePattern = Pattern.compile("\\[size=(.+?)\\](.+?)\\[/size\\]");
            Matcher sizeMatcher = sizePattern.matcher(content);
            while (sizeMatcher.find()) {
                content = content.replace(sizeMatcher.group(), "<font size='" + sizeMatcher.group(1) + "'>" + sizeMatcher.group(2) + "</font>");
            }
            Pattern colorPattern = Pattern.compile("\\[color=(.+?)\\](.+?)\\[/color\\]");
            Matcher colorMatcher = colorPattern.matcher(content);
            while (colorMatcher.find()) {
                content = content.replace(colorMatcher.group(), "<font color='" + colorMatcher.group(1) + "'>" + colorMatcher.group(2) + "</font>");
            }

            Pattern boldpattern = Pattern.compile("\\[b\\](.+?)\\[/b\\]");
            Matcher boldmatcher = boldpattern.matcher(content);
            while (boldmatcher.find()) {
                content = content.replace(boldmatcher.group(), "<b>" + boldmatcher.group(1) + "</b>");
            }

            Pattern italicpattern = Pattern.compile("\\[i\\](.+?)\\[/i\\]");
            Matcher italicmatcher = italicpattern.matcher(content);
            while (italicmatcher.find()) {
                content = content.replace(italicmatcher.group(), "<i>" + italicmatcher.group(1) + "</i>");
            }

            Pattern underlinepattern = Pattern.compile("\\[u\\](.+?)\\[/u\\]");
            Matcher underlinematcher = underlinepattern.matcher(content);
            while (underlinematcher.find()) {
                content = content.replace(underlinematcher.group(), "<u>" + underlinematcher.group(1) + "</u>");
            }

            Pattern linkpattern = Pattern.compile("\\[url=(.+?)\\](.+?)\\[/url\\]");
            Matcher linkmatcher = linkpattern.matcher(content);
            while (linkmatcher.find()) {
                content = content.replace(linkmatcher.group(), "<a target='_blank' href='" + linkHref(linkmatcher.group(1)) + "'>" + linkmatcher.group(2) + "</a>");
            }

            Pattern imageUbbPattern = Pattern.compile("\\[img=(.+?)\\]\\[/img\\]");
            Matcher imgmatcher = imageUbbPattern.matcher(content);
            while (imgmatcher.find()) {
                content = content.replace(imgmatcher.group(), "<img src='" + imgmatcher.group(1) + "'/>");
            }

            // Uses the same emoticon rule as the mail path: "[em12]" yields em1/2.gif.
            Pattern emPattern = Pattern.compile("\\[(em.?)(\\d)\\]");
            Matcher emMatcher = emPattern.matcher(content);
            while (emMatcher.find()) {
                content = content.replace(emMatcher.group(), "<img src='http://www.bbs.example/nForum/img/ubb/" + emMatcher.group(1) + "/" + emMatcher.group(2) + ".gif'/>");
            }

            //附件正则表达式
            if (article != null && CollectionUtils.isNotEmpty(article.getAttachmentList())) {
                List<AttachmentDTO> attachmentList = article.getAttachmentList();
                List<Boolean> hadAssociated = new ArrayList<>();//已经关联过UBB标记的附件标记
                for (int i = 0; i < attachmentList.size(); i++) {
                    hadAssociated.add(false);
                }
                //收集内容中指定图片的位置，按下标设定hadAssociated标记
                Pattern uploadPattern = Pattern.compile("\\[upload=(.+?)\\]\\[/upload\\]");
                Matcher uploadMatcher = uploadPattern.matcher(content);
                while (uploadMatcher.find()) {
                    String markUbb = uploadMatcher.group();
                    String matchersDefineIdx = uploadMatcher.group(1);
                    AttachmentDTO attachment = null;
                    // The index is 1-based, and an out-of-range or non-numeric index leaves
                    // attachment null, so the tag is removed.
                    int defineIndex = Validator.isNotEmpty(matchersDefineIdx) ? parseUploadIndex(matchersDefineIdx) : 0;
                    if (defineIndex > 0 && defineIndex <= attachmentList.size()) {
                        int definePosition = defineIndex - 1;
                        attachment = attachmentList.get(definePosition);
                        hadAssociated.set(definePosition, true);
                    }
                    String attachmentUrl = "";
                    boolean isImage = false;
                    if (attachment != null) {
                        // Article attachment URLs depend on both the board id and the article id,
                        // so the same attachment renders differently under different boards.
                        attachmentUrl = attachment.formatUrlForArticle(article.getBoardId(), article.getId());
                        isImage = MediaFileUtils.isImageName(attachment.getName());
                    }
                    String formatAttach = "";
                    if (attachment != null) {
                        formatAttach = isImage ? "<img src='" + attachmentUrl + "'/>" :
                                "附件：<a href='" + attachmentUrl + "' " +
                                        "target='_blank'>" + escapeHtml(attachment.getName()) + "</a>";
                    }
                    content = content.replace(markUbb, formatAttach);
                }
                //匹配下标设定的未附加到正文的部分将其附加
                for (int i = 0; i < attachmentList.size(); i++) {
                    if (hadAssociated.size() > i && hadAssociated.get(i) == false) {
                        AttachmentDTO attachment = attachmentList.get(i);
                        boolean isImage = MediaFileUtils.isImageName(attachment.getName());
                        String attachmentUrl = attachment.formatUrlForArticle(article.getBoardId(), article.getId());
                        String html = "";
                        if (isImage) {
                            html = "<img src='" + attachmentUrl + "'/>";
                        } else {
                            html = "附件：<a href='" + attachmentUrl +
                                    "' target='_blank'>" + escapeHtml(attachment.getName()) + "</a>";
                        }
                        content += ("<p style='margin-top: 0.2rem;'>" + html + "</p>");
                    }
                }

            }
        }
        return content;
    }

}
