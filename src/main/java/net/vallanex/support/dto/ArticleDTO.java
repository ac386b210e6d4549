/*
 * Holds an article as read from JSON, with Gson @SerializedName mapping snake_case keys such as
 * attachment_list and board_id onto the camel-case fields. Besides getters and setters, it derives
 * three values. getFullFaceUrl turns a bare face file name into a full URL, getType supplies a
 * default type, and replyShowContent builds a short quoted preview of the body, using UbbFormatter
 * to strip quoted and footer parts.
 */
package net.vallanex.support.dto;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.view.richtext.UbbFormatter;

public class ArticleDTO {
    /**
     * Gson fills this from the "attachment_list" key; without the annotation it would look for
     * "attachmentList".
     */
    @SerializedName( "attachment_list")
    private List<AttachmentDTO> attachmentList;
    /**
     * Filled from "image_list" into a list separate from attachmentList, though both hold
     * AttachmentDTO items.
     */
    @SerializedName("image_list")
    private List<AttachmentDTO> imageList;

    private Long attachments;
    private UserDTO author;
    @SerializedName( "author_id")
    private String authorId;
    private BoardDTO board;
    @SerializedName( "board_id")
    private String boardId;
    private Long flag;
    @SerializedName( "face_url")
    private String faceUrl;
    private Integer images;
    private String type;
    private String subject;
    private Long time;
    @SerializedName( "timeline_id")
    private Long timelineId;
    @SerializedName("thread_id")
    private Long threadId;
    private Long id;
    @SerializedName( "reply_id")
    private Long replyId;
    private String body;

    public List<AttachmentDTO> getAttachmentList() {
        return attachmentList;
    }

    public Long getAttachments() {
        return attachments;
    }

    public UserDTO getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public BoardDTO getBoard() {
        return board;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBody() {
        return body;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public Long getFlag() {
        return flag;
    }

    /**
     * Blank values and values starting with "http" are returned unchanged. Otherwise the name goes
     * under a fixed upload base, in a subfolder named by its first character in upper case:
     * "alice.png" ends in "/A/alice.png".
     */
    public String getFullFaceUrl() {
        if(StringUtils.isBlank((CharSequence) faceUrl)||(faceUrl.startsWith("http")||faceUrl.startsWith("https"))) {
            return faceUrl;
        }else {
            String eUser = "";
            if(!StringUtils.isBlank((CharSequence) faceUrl)){
                eUser = faceUrl.substring(0,1).toUpperCase();
            }
            return StringUtils.isBlank((CharSequence) faceUrl) ? "" : "http://images.bbs.example/nForum/uploadFace/" + eUser + "/" + faceUrl;
        }
    }

    public Long getId() {
        return id;
    }

    public List<AttachmentDTO> getImageList() {
        return imageList;
    }

    public Integer getImages() {
        return images;
    }

    public Long getReplyId() {
        return replyId;
    }

    public String getSubject() {
        return subject;
    }

    public Long getThreadId() {
        return threadId;
    }

    public Long getTime() {
        return time;
    }

    public Long getTimelineId() {
        return timelineId;
    }

    /**
     * Falls back to "1" when the stored type fails the StringUtils.isBlank check.
     */
    public String getType() {
        return StringUtils.isBlank((CharSequence) type)?"1":type;
    }

    /**
     * Builds a short reply preview. Reference lines, quote headers and footer lines are removed in
     * that order. The text is then cut to 60 characters, newlines included, before it is split
     * into lines. At most 4 lines that pass StringUtils.isNotBlank are kept, each as ":" + line + "\n". For example,
     * "hi\n\nthere" gives ":hi\n:there\n". Returns "" when body fails the StringUtils.isNotBlank check.
     */
    public String replyShowContent(){
        String result = "";
        if(StringUtils.isNotBlank((CharSequence) body)) {
            String removedQuotes = UbbFormatter.removeFooterLines(UbbFormatter.removeQuoteHeaders(UbbFormatter.removeReferenceLines(body)));
            // The 60-character cut happens before the text is split into lines, so one long first
            // line can use the whole budget and leave later lines out.
            String removedQuotes4Show = StringUtils.isNotBlank((CharSequence) removedQuotes)&&removedQuotes.length()>60?removedQuotes.substring(0,60):removedQuotes;
            BufferedReader br = new BufferedReader(new StringReader(removedQuotes4Show));
            try {
                int line=0;
                for (String it = br.readLine(); line < 4&&it != null; it = br.readLine()) {
                    if(StringUtils.isNotBlank((CharSequence) it)) {
                        result += ":" + it+"\n";
                        line = line+1;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader is closed in finally; an IOException from reading or closing is
                // printed, and result keeps the lines gathered so far.
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void setAttachmentList(List<AttachmentDTO> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setAttachments(Long attachments) {
        this.attachments = attachments;
    }

    public void setAuthor(UserDTO author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBoard(BoardDTO board) {
        this.board = board;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setFlag(Long flag) {
        this.flag = flag;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageList(List<AttachmentDTO> imageList) {
        this.imageList = imageList;
    }

    public void setImages(Integer images) {
        this.images = images;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTimelineId(Long timelineId) {
        this.timelineId = timelineId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
