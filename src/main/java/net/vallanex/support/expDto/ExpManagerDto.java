package net.vallanex.support.expDto;

import java.io.Serializable;

/**
 * A board manager as listed in a board's "manager" array. Serializable because ExpBoardDto is.
 */
public class ExpManagerDto implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
