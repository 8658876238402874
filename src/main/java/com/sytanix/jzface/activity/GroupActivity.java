/*
 * Lets the user pick a department by walking down the department tree one level at a time. The
 * root list is requested with parent id "1", and each click asks GroupListPresenter for that
 * group's children. pendingGroup marks the single request in flight. A reply either pushes a new
 * level or, when the group has no children, returns that group as the result. path holds the
 * entered groups and levels holds the list shown at each depth. After the root list loads, levels
 * is always one entry longer than path. Back pops both together, and confirm returns the deepest
 * entered group.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.contract.GroupListContract;
import com.sytanix.jzface.presenter.GroupListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所属部门(注册时打开): 逐级显示部门, 点击进入下级; 没有下级的部门点击即选中,
 * 也可点"确定"选中当前进入的部门; 返回 RESULT_OK, 带 groupName 和 groupId(int)
 */
public class GroupActivity extends BaseActivity implements GroupListContract.View {

    //顶级部门的上级 id, 与注册页 GetGroupList 一致
    private static final String ROOT_PARENT_ID = "1";

    private TextView pathTv;
    private TextView emptyTv;
    private RecyclerView groupRv;
    private BaseRecyclerViewAdapter<GetDegreeBean> groupAdapter;
    private GroupListPresenter groupListPresenter;

    //已进入的各级部门, 以及每一级显示的列表
    private List<GetDegreeBean> path = new ArrayList<>();
    private List<List<GetDegreeBean>> levels = new ArrayList<>();
    //正在查询下级的部门
    private GetDegreeBean pendingGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initViews();
        groupListPresenter = new GroupListPresenter(this);
        // The root request passes an empty name. pendingGroup is still null here, so
        // getGroupListSuccess treats the reply as the top level and resets path and levels.
        groupListPresenter.getGroupList(ROOT_PARENT_ID, "");
    }

    private void initViews() {
        pathTv = (TextView) findViewById(R.id.tv_group_path);
        emptyTv = (TextView) findViewById(R.id.tv_group_empty);
        groupRv = (RecyclerView) findViewById(R.id.rv_group);
        groupRv.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new BaseRecyclerViewAdapter<GetDegreeBean>(this) {
            @Override
            public int getLayoutId() {
                return R.layout.item_group_list;
            }

            @Override
            public void loadData(BaseViewHolder holder, GetDegreeBean bean, int position) {
                TextView tv = holder.findViewById(R.id.tv_title);
                tv.setText(getGroupName(bean));
            }
        };
        groupRv.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GetDegreeBean>() {
            @Override
            public void onItemClick(int position, GetDegreeBean bean) {
                // Clicks are ignored while a child query is pending, so only one request is in
                // flight and pendingGroup always names the group it was sent for.
                if (pendingGroup != null) {
                    return;
                }
                // 先查下级, 没有下级时选中该部门
                pendingGroup = bean;
                // The int id is turned into a string for the presenter. getGroupListSuccess later
                // compares that same string form against the returned groupId.
                groupListPresenter.getGroupList(bean.getId() + "", getGroupName(bean));
            }
        });
        findViewById(R.id.ralBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_group_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path.isEmpty()) {
                    ToastUtil.showToast("请选择部门");
                } else {
                    selectGroup(path.get(path.size() - 1));
                }
            }
        });
    }

    private String getGroupName(GetDegreeBean bean) {
        return TextUtils.isEmpty(bean.getUserGroupName()) ? bean.getName() : bean.getUserGroupName();
    }

    /**
     * 返回选中的部门
     */
    private void selectGroup(GetDegreeBean bean) {
        String groupName = getGroupName(bean);
        // Also records the choice in the application-wide selectGroupMap, keyed by the string form
        // of the id.
        MyApplication.getInstance().selectGroupMap.put(bean.getId() + "", groupName);
        Intent intent = new Intent();
        intent.putExtra("groupName", groupName);
        // groupId is put as an int extra, so the caller must read it with getIntExtra rather than
        // as a string.
        intent.putExtra("groupId", bean.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示当前一级的部门和已进入的路径
     */
    private void showLevel() {
        // Precondition: levels is non-empty, which holds once the root list has loaded.
        List<GetDegreeBean> list = levels.get(levels.size() - 1);
        groupAdapter.addAllAfterClear(list);
        emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        StringBuilder builder = new StringBuilder();
        // Joins the entered group names with " > ". For example, entering "A" then "B" gives "A >
        // B". When path is empty the view is hidden.
        for (GetDegreeBean bean : path) {
            if (builder.length() > 0) {
                builder.append(" > ");
            }
            builder.append(getGroupName(bean));
        }
        pathTv.setText(builder.toString());
        pathTv.setVisibility(path.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While a child query is pending, back falls through to the default behaviour. Otherwise,
        // with levels entered, it removes one path entry and one level together, keeping levels
        // one longer than path.
        if (pendingGroup == null && !path.isEmpty()) {
            // 回到上一级
            path.remove(path.size() - 1);
            levels.remove(levels.size() - 1);
            showLevel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void getGroupListSuccess(String groupId, String name, List<GetDegreeBean> groupBeanList) {
        // A null reply counts as an empty list. For a clicked group, that means the group is
        // selected directly.
        List<GetDegreeBean> list = groupBeanList == null ? new ArrayList<GetDegreeBean>() : groupBeanList;
        if (pendingGroup == null) {
            // 顶级部门
            levels.clear();
            path.clear();
            levels.add(list);
            showLevel();
            return;
        }
        GetDegreeBean group = pendingGroup;
        // pendingGroup is cleared before the id check, so even a reply for another group frees the
        // list for new clicks.
        pendingGroup = null;
        // A reply whose groupId differs from the pending group's id is dropped without changing
        // the screen.
        if (!groupId.equals(group.getId() + "")) {
            return;
        }
        if (list.isEmpty()) {
            selectGroup(group);
        } else {
            path.add(group);
            levels.add(list);
            showLevel();
        }
    }

    @Override
    public void getGroupListFailure(int type, String msg) {
        // Clears the pending query so the list accepts clicks again. A 401 code shows the logout
        // dialog instead of a toast.
        pendingGroup = null;
        if (type == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        } else {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void getGroupListError(String msg) {
        pendingGroup = null;
        ToastUtil.showToast(msg);
    }
}
