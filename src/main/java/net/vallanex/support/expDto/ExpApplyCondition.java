package net.vallanex.support.expDto;

/**
 * One condition of a board-manager application; satisfied is "1" when met, "0" when not.
 */
public class ExpApplyCondition {
    private String condition;
    private String satisfied;

    public String getCondition() {
        return condition;
    }

    public String getSatisfied() {
        return satisfied;
    }
}
