package com.sylevo.cp365.caibodata;

/** Answer of updateUserHead; result "succ" = the new head is saved. */
public class UpdateUserData {
    /**
     * Any value but "succ" means the new head was not saved.
     */
    public String result;
}
