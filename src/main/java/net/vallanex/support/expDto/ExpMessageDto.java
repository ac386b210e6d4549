/*
 * Carries a private message's conversation, sender, subject, body and send time; the setters store
 * values unchanged, and only some fields have getters.
 */
package net.vallanex.support.expDto;

/**
 * A private message of a conversation.
 */
public class ExpMessageDto {
    private String conversationId;
    private String senderId;
    private String subject;
    private String body;
    /**
     * A boxed Long, so it stays null until a time is set.
     */
    private Long sendTime;

    public String getBody() {
        return body;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
