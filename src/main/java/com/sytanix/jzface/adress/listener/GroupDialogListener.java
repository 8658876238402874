/*
 * Lets the picker pass a close request, or the chosen group's id and name, to its host.
 */
package com.sytanix.jzface.adress.listener;

public interface GroupDialogListener {
    abstract void onDismiss();

    void getGroup(String GroupId, String GroupName);
}
