package net.vallanex.entity;

import java.util.Date;

public class LoginUser extends BaseEntity {
    
    private String accessToken;
    
    private Long age;
    
    private String extToken;
    
    private String faceUrl;
    
    private Date firstLogin;
    
    private Long gender;
    
    private Date lastLogin;
    
    private String level;
    
    private String life;
    
    private String loginState;
    
    private Long logins;
    
    private String nick;
    
    private String pd;
    
    private Long posts;
    
    private Long score;
    
    private String title;
    
    private Long uid;
    
    private String userId;

    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @return the age
     */
    public Long getAge() {
        return age;
    }

    /**
     * @return the extToken
     */
    public String getExtToken() {
        return extToken;
    }

    /**
     * @return the faceUrl
     */
    public String getFaceUrl() {
        return faceUrl;
    }

    /**
     * @return the firstLogin
     */
    public Date getFirstLogin() {
        return firstLogin;
    }

    /**
     * @return the gender
     */
    public Long getGender() {
        return gender;
    }

    /**
     * @return the lastLogin
     */
    public Date getLastLogin() {
        return lastLogin;
    }

    /**
     * @return the level
     */
    public String getLevel() {
        return level;
    }

    /**
     * @return the life
     */
    public String getLife() {
        return life;
    }

    /**
     * @return the loginState
     */
    public String getLoginState() {
        return loginState;
    }

    /**
     * @return the logins
     */
    public Long getLogins() {
        return logins;
    }

    /**
     * @return the nick
     */
    public String getNick() {
        return nick;
    }

    /**
     * @return the pd
     */
    public String getPd() {
        return pd;
    }

    /**
     * @return the posts
     */
    public Long getPosts() {
        return posts;
    }

    /**
     * @return the score
     */
    public Long getScore() {
        return score;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the uid
     */
    public Long getUid() {
        return uid;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * @param age the age to set
     */
    public void setAge(Long age) {
        this.age = age;
    }

    /**
     * @param extToken the extToken to set
     */
    public void setExtToken(String extToken) {
        this.extToken = extToken;
    }

    /**
     * @param faceUrl the faceUrl to set
     */
    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    /**
     * @param firstLogin the firstLogin to set
     */
    public void setFirstLogin(Date firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(Long gender) {
        this.gender = gender;
    }

    /**
     * @param lastLogin the lastLogin to set
     */
    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * @param life the life to set
     */
    public void setLife(String life) {
        this.life = life;
    }

    /**
     * @param loginState the loginState to set
     */
    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    /**
     * @param logins the logins to set
     */
    public void setLogins(Long logins) {
        this.logins = logins;
    }

    /**
     * @param nick the nick to set
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * @param pd the pd to set
     */
    public void setPd(String pd) {
        this.pd = pd;
    }

    /**
     * @param posts the posts to set
     */
    public void setPosts(Long posts) {
        this.posts = posts;
    }

    /**
     * @param score the score to set
     */
    public void setScore(Long score) {
        this.score = score;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
}
