/*
 * Covers the admin location screens against the test server: the paged list of users' latest
 * positions, one user's position history, the map marker for a history entry, and the user search.
 * Extra trainees are inserted into the store before login, so the first page request already
 * counts them. Each screen after the list is reached through next on the activity that launched
 * it. The history test relies on the list being sorted newest first, which puts zhangsan second,
 * right behind admin01's own fresh login.
 */
package com.sytanix.jzface.sign;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LocationListActivity;
import com.sytanix.jzface.activity.LocationManagerActivity;
import com.sytanix.jzface.activity.UserLocationSearchActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Locations from Me's 定位管理 (admin01): the group's positions, one user's history, the search, the map. */
public class LocationTest extends SignTest {

    /** Seven more trainees of 城南司法所, each with one position: the group has 12 users with a position. */
    private void moreTrainees() {
        // Users 2001 to 2007 join group 13, and each gets one userpositions row with the same
        // UserId so it shows in the list.
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("UserId", 2000 + i);
            u.put("Username", "学员" + i);
            u.put("UserAccount", "xueyuan" + i);
            u.put("UserType", "User");
            u.put("GroupId", 13);
            u.put("Status", "Normal");
            server.store().insert("users", u);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("Id", server.store().newId());
            p.put("UserId", 2000 + i);
            // HoursAgo from 61 to 67 keeps them older than zhangsan's two hours, so they sort
            // after him and row 1 stays his.
            p.put("HoursAgo", 60 + i);
            // Longitude steps by 0.01 per user (user 3 sits at 116.43), so each position is
            // distinct.
            p.put("Longitude", 116.40 + i / 100.0);
            p.put("Latitude", 39.85);
            p.put("Position", "丰台区" + i + "号");
            server.store().insert("userpositions", p);
        }
    }

    @Test
    public void groupPositionsArePagedAndAUsersHistoryLeadsToTheMap() throws Exception {
        moreTrainees();
        passwordLogIn("admin01", "Admin123");
        LocationListActivity list = start(LocationListActivity.class);
        RecyclerView users = list.findViewById(R.id.locationList);
        // The first page holds 10 rows; one load-more brings the other 2, and a second load-more
        // finds nothing, shows the end-of-data footer and leaves the count at 12.
        waitFor(() -> users.getAdapter().getItemCount() == 10);
        RefreshLoadLayout refresh = list.findViewById(R.id.refreshLoadLayout);
        loadMore(refresh);
        waitFor(() -> users.getAdapter().getItemCount() == 12);
        loadMore(refresh);
        waitRunning(() -> "没有更多数据了".equals(footer(refresh)));
        assertEquals(12, users.getAdapter().getItemCount());

        // newest first: admin01 logged in just now, then zhangsan two hours ago
        assertEquals("张三", text(row(users, 1), R.id.name));
        assertEquals("城东司法所", text(row(users, 1), R.id.groupName));
        assertEquals("用户类型：学员", text(row(users, 1), R.id.childType));
        tap(users, 1);
        LocationListActivity history = next(list);
        // The history is the same list activity opened for one user, and it hides the search icon.
        assertEquals(View.GONE, history.findViewById(R.id.iv_search).getVisibility());
        RecyclerView places = history.findViewById(R.id.locationList);
        // zhangsan has three stored positions, and the newest, his login address, comes first.
        waitFor(() -> places.getAdapter().getItemCount() == 3);
        assertEquals("登录地址：北京市东城区东长安街1号", text(row(places, 0), R.id.address));
        assertEquals(View.INVISIBLE, row(places, 0).findViewById(R.id.history).getVisibility());

        tap(places, 0);
        LocationManagerActivity map = next(history);
        MapView mapView = map.findViewById(R.id.map);
        // Tapping an entry puts exactly one marker on the map, at that entry's coordinates to
        // within 1e-9, and its title is the address without the 登录地址 prefix.
        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.9153, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4049, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("北京市东城区东长安街1号", text(mapView, R.id.title));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndFindsAUser() throws Exception {
        passwordLogIn("admin01", "Admin123");
        LocationListActivity list = start(LocationListActivity.class);
        list.findViewById(R.id.iv_search).performClick();
        UserLocationSearchActivity search = next(list);
        EditText keyword = search.findViewById(R.id.et_search_content);
        RecyclerView found = search.findViewById(R.id.locationList);
        // A keyword of only spaces sends no request and leaves the results empty; the request
        // count checked below confirms it.
        keyword.setText("   ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(0, found.getAdapter().getItemCount());

        keyword.setText("李");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("李四", text(row(found, 0), R.id.name));
        // the list's own request and the search for 李: none for the blank keyword
        assertEquals(2, server.requests("/api/mobile/GetUserPosition").size());
        // The second request is the search, and it carries the keyword in UserName.
        assertEquals("李", server.requests("/api/mobile/GetUserPosition").get(1).param("UserName"));
        tap(found, 0);
        LocationListActivity history = next(search);
        RecyclerView places = history.findViewById(R.id.locationList);
        // lisi's history holds two positions.
        waitFor(() -> places.getAdapter().getItemCount() == 2);
        assertEquals("李四", text(row(places, 0), R.id.name));
    }
}
