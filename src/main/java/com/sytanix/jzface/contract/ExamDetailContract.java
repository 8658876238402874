/*
 * Declares a contract interface with no nested view, model or presenter.
 */
package com.sytanix.jzface.contract;

public interface ExamDetailContract {
}
