/*
 * Fetches the user's skills from the backend. It calls its own GetUserSkillModel with no arguments
 * and hands the skill list, coded failure or error to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.UserSkill;
import com.sytanix.jzface.contract.GetUserSkillContract;
import com.sytanix.jzface.model.GetUserSkillModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：用户技能后台接口数据获取
 */
public class GetUserSkillPresenter implements GetUserSkillContract.Presenter {

    private GetUserSkillContract.View view;
    private GetUserSkillContract.Model model;

    public GetUserSkillPresenter(GetUserSkillContract.View view) {
        this.view = view;
        model = new GetUserSkillModel();
    }

    @Override
    public void getUserSkill() {
        // Nothing identifies the user here, so which skills return is decided inside the model.
        model.getUserSkill(new GetUserSkillContract.Model.UserSkillCallback() {
            @Override
            public void getUserSkillSuccess(List<UserSkill> list) {
                view.getUserSkillSuccess(list);
            }

            @Override
            public void getUserSkillFailure(int code, String msg) {
                view.getUserSkillFailure(code, msg);
            }

            @Override
            public void getUserSkillError(String error) {
                view.getUserSkillError(error);
            }
        });

    }
}
