/*
 * Describes one photo by its file path, name and a time value, and treats two photos as equal when
 * their paths match ignoring case, for example "/a/B.jpg" and "/A/b.jpg". hashCode lowercases the
 * path, so equal entries land in the same hash bucket.
 */
package net.vallanex.view.image.model;

import java.util.Locale;

public class PhotoInfo {

    public String path;
    public String name;
    public long time;

    public PhotoInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // A null path makes equals and hashCode throw, so path must be set.
        if (o == null) {
            return false;
        }
        if (o instanceof PhotoInfo) {
            PhotoInfo other = (PhotoInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return path.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", time=" + time +
                '}';
    }
}
