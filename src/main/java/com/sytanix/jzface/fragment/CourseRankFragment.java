/*
 * Shows a ranking of courses by play count, with a placeholder image when the list is empty.
 * onCreateView inflates the layout only once but runs initViews every time, which rebinds the
 * views and installs a fresh RankItemAdapter. onActivityCreated then calls getRankList, whose
 * callback loads the parsed rows into the adapter and calls setEmptyNoData to switch between the
 * list and the placeholder.
 */
package com.sytanix.jzface.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.RankItemAdapter;
import com.sytanix.jzface.bean.RankInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//排行榜课程fragment
public class CourseRankFragment extends Fragment {

    RecyclerView rankRv;
    private ImageView noDataIv;
    RankItemAdapter rankItemAdapter;

    private View view;
    private TextView tv_stu;
    private TextView tv_score;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, but the adapter created in initViews starts empty, so a recreated
        // view shows data again only after the request from onActivityCreated returns.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_rank, container, false);
        }
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDatas();
    }

    public void initViews() {
        rankRv = (RecyclerView) view.findViewById(R.id.rankRv);
        noDataIv = (ImageView) view.findViewById(R.id.Rank_noDataIv);

        rankRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        rankItemAdapter = new RankItemAdapter(getActivity());
        rankRv.setAdapter(rankItemAdapter);
        tv_stu = (TextView) view.findViewById(R.id.tv_stu);
        tv_score = (TextView) view.findViewById(R.id.tv_score);

        // Overrides the column headers of the shared rank layout for this course ranking.
        tv_stu.setText("课程");
        tv_score.setText("播放次数");

    }


    public void loadDatas() {
        getRankList();
    }

    // 获取排行榜数据
    public void getRankList() {
        String url = "https://www.courseportal.example/api/mobile/GetRankInfoList?";
        Map<String, String> map = new HashMap<String, String>();
        // As in the other list requests, the sign goes in the ASPXAUTH header; the body sends
        // RankType 2 and TotalCount 20.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("RankType", "2");
        stringMap.put("TotalCount", "20");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {


            @Override
            public void onSuccess(HttpInfo info) throws Exception {

                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("getRankList", info.getRetDetail());

                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {// 401未授
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    // Rows come from Data.List. If either key is missing, org.json throws inside
                    // onSuccess, and setEmptyNoData is never reached.
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<RankInfo> rankInfos = JsonUitl.stringToList(jsonArray.toString(), RankInfo.class);

                    LogUtils.e("getRankList", rankInfos.size() + "===");

                    rankItemAdapter.AddHeaderItem(rankInfos);
                    // Visibility follows the adapter's item count after loading rather than
                    // rankInfos.size(), so it reflects what the adapter actually holds.
                    setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("getRankList", info.getRetDetail());
                // On failure the adapter's current count decides, so a freshly created, empty
                // adapter shows the placeholder.
                setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
            }
        });

    }

    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        // A count of 0 hides the list and shows the image; any other count does the reverse.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

}
