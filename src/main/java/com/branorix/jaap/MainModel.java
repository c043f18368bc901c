/*
 * Carries one home-list entry as five read-only values, filled in from the stored keys and read
 * back only through the getters.
 */
package com.branorix.jaap;

/**
 * One child of "manTbl", as the home list reads it. The fields carry the names of the stored keys,
 * so the database maps each child onto them.
 */
public class MainModel {

    private String manTitle;
    private long cnt;
    private String image;
    private String man;
    private String manButtons;

    public String getManTitle() {
        return manTitle;
    }

    /**
     * Boxes the primitive long, so this never returns null; a count that was never filled in reads
     * 0.
     */
    public Long getCnt() {
        return cnt;
    }

    public String getImage() {
        return image;
    }

    public String getMan() {
        return man;
    }

    public String getManButtons() {
        return manButtons;
    }
}
