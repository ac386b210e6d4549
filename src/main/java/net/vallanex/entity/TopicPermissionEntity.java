package net.vallanex.entity;

/**
 * What the user may do in a board: read it and write (post) in it.
 */
public class TopicPermissionEntity {
    private Permission read;
    private Permission write;

    public Permission getRead() {
        return read;
    }

    public Permission getWrite() {
        return write;
    }

    public static class Permission {
        private boolean hasPerm;
        private String cause;   // why it is refused

        public String getCause() {
            return cause;
        }

        public boolean isHasPerm() {
            return hasPerm;
        }
    }
}
