/*
 * Callback interface delivering one boolean success result to its implementer.
 */
package com.sytanix.jzface;

public interface SyncStudySuccessListener {
    void isSuccess(boolean isSucceess);
}
