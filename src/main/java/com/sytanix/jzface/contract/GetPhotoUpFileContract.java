/*
 * Groups the interfaces for uploading a file from a path. Model and presenter both take two
 * strings, the second named code in the model and fileName in the presenter, and success carries
 * no payload.
 */
package com.sytanix.jzface.contract;

public interface GetPhotoUpFileContract {
    interface View {
        void getPhotoUpSuccess();

        void getPhotoUpFailure(int type, String msg);

        void getPhotoUpError(String msg);

    }

    interface Model {
        void getPhotoUpFile(String filePath, String code, GetPhotoUpFileCallback getPhotoUpFileCallback);

        interface GetPhotoUpFileCallback {
            void getPhotoUpSuccess();

            void getPhotoUpFailure(int type, String msg);

            void getPhotoUpError(String msg);

        }
    }

    interface Presenter {
        void getPhotoUpFile(String filePath, String fileName);

    }
}
