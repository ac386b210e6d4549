/*
 * Holds one search hit for an article: its board, body, subject, post time and the kbs ids.
 * replyShowContent builds the quoted text for a reply from the body, following the same steps as
 * MailDTO's method of the same name, so the two should be changed together to keep quoting alike.
 */
package net.vallanex.support.dto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.view.richtext.UbbFormatter;

public class SearchArticleDTO {

    private SearchBoardDTO board;
    private String body;
    private Long kbsGroupId;
    private Long kbsId;
    private Long kbsReplyId;
    private Long postTime;
    private String subject;

    public SearchBoardDTO getBoard() {
        return board;
    }

    public String getBody() {
        return body;
    }

    public Long getKbsGroupId() {
        return kbsGroupId;
    }

    public Long getKbsId() {
        return kbsId;
    }

    public Long getKbsReplyId() {
        return kbsReplyId;
    }

    public Long getPostTime() {
        return postTime;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Cleans the body through UbbFormatter, removing reference lines, then quote headers, then
     * footer lines, and prefixes each kept line with ":" and ends it with a newline; e.g.
     * "a\n\n\nb" gives ":a\n:b\n". Blank lines do not count toward the limit; a null or empty body
     * returns an empty string.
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
                // An IOException is printed and whatever lines were collected so far are returned.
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

    public void setBoard(SearchBoardDTO board) {
        this.board = board;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setKbsGroupId(Long kbsGroupId) {
        this.kbsGroupId = kbsGroupId;
    }

    public void setKbsId(Long kbsId) {
        this.kbsId = kbsId;
    }

    public void setKbsReplyId(Long kbsReplyId) {
        this.kbsReplyId = kbsReplyId;
    }

    public void setPostTime(Long postTime) {
        this.postTime = postTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
