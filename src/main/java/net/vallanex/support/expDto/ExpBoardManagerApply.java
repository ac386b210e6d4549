/*
 * Holds one application to take a role on a board: the applicant's details, the board, references
 * to document images, times and review state. applyType and state are string codes, and the
 * constants at the end name their accepted values. getStateName turns the state code into a
 * display label. Every other member only stores or returns a value.
 */
package net.vallanex.support.expDto;

public class ExpBoardManagerApply {
    private String id;
    private String applyType; // 1: 版主, 2: 驻版
    private String name;
    private String idcard;
    private String mobile;
    private String state; // 1: 待审核, 2: 审核通过, 3: 审核拒绝
    /**
     * Primitive longs, so an unset time reads as 0, not null.
     */
    private long applyTime;
    private long checkTime;
    private String boardId;
    private String userId;
    private ExpBoardDto board;
    /**
     * Stored separately from board, and nothing here keeps the two in step.
     */
    private String boardTitle;
    private String userName;
    private String training;
    private String managed;
    private String intro;
    private String idcardPicFront;
    private String idcardPicBack;
    private String idcardPicHandle;

    public long getApplyTime() {
        return applyTime;
    }

    public String getApplyType() {
        return applyType;
    }

    public ExpBoardDto getBoard() {
        return board;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public String getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdcardPicBack() {
        return idcardPicBack;
    }

    public String getIdcardPicFront() {
        return idcardPicFront;
    }

    public String getIdcardPicHandle() {
        return idcardPicHandle;
    }

    public String getIntro() {
        return intro;
    }

    public String getManaged() {
        return managed;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    /**
     * Maps state through a string switch, which compares by equals against the STATE_ constants,
     * so "1", "2" and "3" give their labels. A null state returns "" before the switch, since
     * switching on a null String throws NullPointerException. Any other code, such as "4", also
     * gives "".
     */
    public String getStateName() {
        if (state == null) {
            return "";
        }
        switch (state) {
            case STATE_NEW_APPLY:
                return "待审核";
            case STATE_APPLY_PASS:
                return "审核通过";
            case STATE_APPLY_REFUSE:
                return "审核拒绝";
        }
        return "";
    }

    public String getTraining() {
        return training;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setBoard(ExpBoardDto board) {
        this.board = board;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIdcardPicBack(String idcardPicBack) {
        this.idcardPicBack = idcardPicBack;
    }

    public void setIdcardPicFront(String idcardPicFront) {
        this.idcardPicFront = idcardPicFront;
    }

    public void setIdcardPicHandle(String idcardPicHandle) {
        this.idcardPicHandle = idcardPicHandle;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setManaged(String managed) {
        this.managed = managed;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTraining(String training) {
        this.training = training;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Values expected in applyType. They are strings, so compare with equals or TextUtils.equals,
     * not ==.
     */
    public static final String APPLY_TYPE_BOARD_MANANGE = "1"; // 版主
    public static final String APPLY_TYPE_STAYED = "2";        // 驻版

    /**
     * Values expected in state and the only ones getStateName recognises. Because they are
     * compile-time constants, they can serve as case labels there.
     */
    public static final String STATE_NEW_APPLY = "1";    // 待审核
    public static final String STATE_APPLY_PASS = "2";   // 审核通过
    public static final String STATE_APPLY_REFUSE = "3"; // 审核拒绝
}
