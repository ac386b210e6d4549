package net.vallanex.entity;

import java.util.List;

/**
 * The default home tabs, as /profile/navigation wraps them.
 */
public class DefauteHomeTitileEntity {
    private List<HomeTitleEntity> data;

    public List<HomeTitleEntity> getData() {
        return data;
    }
}
