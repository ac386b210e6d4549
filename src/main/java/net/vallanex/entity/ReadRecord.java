package net.vallanex.entity;

import android.text.TextUtils;

import com.orm.dsl.Table;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

import net.vallanex.R;
import net.vallanex.util.DateUtils;

/**
 * A topic the user has opened, kept for the read history and to grey out read topics in lists.
 * One row per board and topic id: reading it again refreshes the row.
 */
@Table
public class ReadRecord extends BaseEntity {

    private String expId;        // topic id

    private String boardName;

    private String boardTitle;

    private Long kbsId;

    private String authorId;     // the author's account name

    private String subject;

    private String authorFace;   // the author's avatar path

    private Long readTime;

    /**
     * Stores that the topic was read now, with what the history list shows of it.
     */
    public static void record(String expId, String boardName, String boardTitle, Long kbsId,
                              String authorId, String subject, String authorFace) {
        ReadRecord record = Select.from(ReadRecord.class)
                .where(Condition.prop("BOARD_NAME").eq(boardName), Condition.prop("EXP_ID").eq(expId))
                .first();
        if (record == null) {
            record = new ReadRecord();
            record.expId = expId;
        }
        record.boardName = boardName;
        record.boardTitle = boardTitle;
        record.kbsId = kbsId;
        record.authorId = authorId;
        record.subject = subject;
        record.authorFace = authorFace;
        record.readTime = System.currentTimeMillis();
        record.save();
    }

    public static boolean isRead(String boardName, String expId) {
        return Select.from(ReadRecord.class)
                .where(Condition.prop("BOARD_NAME").eq(boardName), Condition.prop("EXP_ID").eq(expId))
                .count() > 0;
    }

    /**
     * At most count records, the most recently read first, skipping the first offset ones.
     */
    public static List<ReadRecord> readList(int offset, int count) {
        return Select.from(ReadRecord.class)
                .orderBy("READ_TIME DESC")
                .limit(offset + "," + count)
                .list();
    }

    public String getAuthorFace() {
        return authorFace;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBoardName() {
        return boardName;
    }

    /**
     * An author without an avatar of its own shows the bundled default avatar.
     */
    public boolean isDefaultAvatar() {
        return TextUtils.isEmpty(authorFace);
    }

    public int getDefaultAvatar() {
        return R.drawable.default_avatar;
    }

    public String getExpId() {
        return expId;
    }

    /**
     * How long ago the topic was read, e.g. "5分钟前".
     */
    public String getReadTime() {
        return DateUtils.formatTimeBefore(readTime);
    }

    public String getSubject() {
        return subject;
    }
}
