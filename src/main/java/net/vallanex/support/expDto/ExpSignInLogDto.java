/*
 * Holds the time of one sign-in, read through its getter.
 */
package net.vallanex.support.expDto;

/**
 * One daily sign-in.
 */
public class ExpSignInLogDto {
    private long signInTime;

    public long getSignInTime() {
        return signInTime;
    }
}
