/*
 * Models a site message as mapped from JSON, with the author_id key mapped onto authorId by Gson's
 * SerializedName. replyShowContent builds the quoted text shown when replying: it cleans the body
 * with UbbFormatter and prefixes each kept line with a colon.
 */
package net.vallanex.support.dto;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.view.richtext.UbbFormatter;

//站内信
public class MailDTO {

    private List<AttachmentDTO> attachmentList;
    @SerializedName("author_id")
    private String authorId;
    private String body;
    private String flags;
    private Long position;
    private String subject;
    private Long time;

    public List<AttachmentDTO> getAttachmentList() {
        return attachmentList;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBody() {
        return body;
    }

    public String getFlags() {
        return flags;
    }

    public Long getPosition() {
        return position;
    }

    public String getSubject() {
        return subject;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Strips reference lines first, then quote headers, then footer lines, and reads the result
     * line by line. Each kept line becomes ":" + line + "\n"; e.g. body "hi\n\nthere" yields
     * ":hi\n:there\n". Empty lines are skipped without counting toward the limit. A null or empty
     * body returns an empty string.
     */
    public String replyShowContent() {
        String str = "";
        if (StringUtils.isNotEmpty(body)) {
            String keepReferText = UbbFormatter.removeFooterLines(UbbFormatter.removeQuoteHeaders(UbbFormatter.removeReferenceLines(body)));
            BufferedReader bufReader = new BufferedReader(new StringReader(keepReferText));
            try {
                // quote at most the first four non-empty lines
                String line = bufReader.readLine();
                for (int i = 0; i < 4 && line != null; line = bufReader.readLine()) {
                    if (StringUtils.isNotEmpty(line)) {
                        str += ":" + line + "\n";
                        i++;
                    }
                }
            } catch (IOException e) {
                // On an IOException the trace is printed and the lines collected so far are
                // returned.
                e.printStackTrace();
            } finally {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    public void setAttachmentList(List<AttachmentDTO> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
