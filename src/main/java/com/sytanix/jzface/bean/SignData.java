package com.sytanix.jzface.bean;

/**
 * Mutable holder for one day's sign state: a training id, a date string, an open flag and four
 * SignInfo slots for morning and afternoon sign-in and sign-out, each slot replaced wholesale by
 * its setter.
 */
public class SignData {
    private int TrainingId;

    public int getTrainingId() {
        return TrainingId;
    }

    public void setTrainingId(int trainingId) {
        TrainingId = trainingId;
    }

    /**
     * The four SignInfo slots start as null and stay null until set, so a reader must null-check
     * each one before reading its times or flag.
     */
    private SignInfo PmSignOut;
    private SignInfo PmSignIn;
    private SignInfo AmSignOut;
    private SignInfo AmSignIn;
    private boolean OpenFlag;
    private String SignInDate;

    public SignInfo getPmSignOut() {
        return PmSignOut;
    }

    public void setPmSignOut(SignInfo signInfo) {
        this.PmSignOut = signInfo;
    }

    public SignInfo getPmSignIn() {
        return PmSignIn;
    }

    public void setPmSignIn(SignInfo signInfo) {
        this.PmSignIn = signInfo;
    }

    public SignInfo getAmSignOut() {
        return AmSignOut;
    }

    public void setAmSignOut(SignInfo signInfo) {
        this.AmSignOut = signInfo;
    }

    public SignInfo getAmSignIn() {
        return AmSignIn;
    }

    public void setAmSignIn(SignInfo signInfo) {
        this.AmSignIn = signInfo;
    }

    public boolean isOpenFlag() {
        return OpenFlag;
    }

    public void setOpenFlag(boolean OpenFlag) {
        this.OpenFlag = OpenFlag;
    }

    public String getSignInDate() {
        return SignInDate;
    }

    public void setSignInDate(String SignInDate) {
        this.SignInDate = SignInDate;
    }
}
