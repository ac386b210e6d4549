package net.vallanex.support.expDto;

/**
 * The user's points balance.
 */
public class ExpScoreDto {
    private int total;

    public int getTotal() {
        return total;
    }
}
