package com.sylevo.cp365.event;

/** The home tabs switched between the user (0) and the anchor (1) view. */
public class RoleChangeEvent {
    /**
     * 0 or 1 by the convention above, though nothing here checks the value.
     */
    private final int role;

    public RoleChangeEvent(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
