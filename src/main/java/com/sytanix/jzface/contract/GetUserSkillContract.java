/*
 * Groups the interfaces for a parameterless load of a UserSkill list. Results flow through
 * UserSkillCallback, whose success, failure and error methods share the view's signatures, so each
 * can be handed straight to the view.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.UserSkill;

import java.util.List;

public interface GetUserSkillContract {
    interface View {
        void getUserSkillSuccess(List<UserSkill> userSkillList);

        void getUserSkillFailure(int type, String msg);

        void getUserSkillError(String msg);

    }

    interface Model {
        void getUserSkill(UserSkillCallback skillCallback);

        interface UserSkillCallback {
            void getUserSkillSuccess(List<UserSkill> userSkillList);

            void getUserSkillFailure(int type, String msg);

            void getUserSkillError(String msg);

        }
    }

    interface Presenter {
        void getUserSkill();

    }
}
