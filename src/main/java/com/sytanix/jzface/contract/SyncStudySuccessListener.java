/*
 * Single callback that reports, as a boolean, whether a study sync succeeded.
 */
package com.sytanix.jzface.contract;

public interface SyncStudySuccessListener {
    void isSuccess(boolean isSuc);
}
