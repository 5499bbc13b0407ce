/*
 * Shows a fixed list of national teams in a vertical RecyclerView, built only from two arrays in
 * the class with no database read. onCreate runs the steps in order. initializeAll finds the list
 * view and creates the empty teamList, and setUpRecyclerView sets the layout and animation.
 * dataSource then pairs each name with the entry at the same index into Team objects before the
 * TeamAdapter is attached.
 */
package com.lorveren.www.fifaworldcup2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorveren.www.fifaworldcup2018.adapter.TeamAdapter;
import com.lorveren.www.fifaworldcup2018.model.Team;

import java.util.ArrayList;
import java.util.List;

public class NationActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<Team> teamList;
    private TeamAdapter teamAdapter;
    /**
     * Parallel arrays read by the same index, 32 entries each. dataSource loops over nationName's
     * length, so nationDescription must never be shorter, or the read throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] nationName = {"রাশিয়া","সৌদি আরব", "মিসর", "উরুগুয়ে", "পর্তুগাল", "স্পেন", "মরক্কো", "ইরান", "ফ্রান্স", "অস্ট্রেলিয়া",
            "পেরু", "ডেনমার্ক", "আর্জেন্টিনা", "আইসল্যান্ড", "ক্রোয়েশিয়া", "নাইজেরিয়া","ব্রাজিল","সুইজারল্যান্ড","কোস্টারিকা","সার্বিয়া",
            "জার্মানি","মেক্সিকো","সুইডেন","দক্ষিণ কোরিয়া","বেলজিয়াম","পানামা","তিউনিসিয়া","ইংল্যান্ড","পোল্যান্ড","সেনেগাল",
            "কলম্বিয়া","জাপান"};
    private String[] nationDescription = {"রাশিয়া","সৌদি আরব", "মিসর", "উরুগুয়ে", "পর্তুগাল", "স্পেন", "মরক্কো", "ইরান", "ফ্রান্স", "অস্ট্রেলিয়া",
            "পেরু", "ডেনমার্ক", "আর্জেন্টিনা", "আইসল্যান্ড", "ক্রোয়েশিয়া", "নাইজেরিয়া","ব্রাজিল","সুইজারল্যান্ড","কোস্টারিকা","সার্বিয়া",
            "জার্মানি","মেক্সিকো","সুইডেন","দক্ষিণ কোরিয়া","বেলজিয়াম","পানামা","তিউনিসিয়া","ইংল্যান্ড","পোল্যান্ড","সেনেগাল",
            "কলম্বিয়া","জাপান"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeAll();
        setUpRecyclerView();
        dataSource();
        // The adapter keeps the teamList that initializeAll created and dataSource filled, so
        // both must run first.
        teamAdapter = new TeamAdapter(this,teamList);
        recyclerView.setAdapter(teamAdapter);
        teamAdapter.notifyDataSetChanged();
    }

    private void initializeAll(){
        // findViewById searches the layout set by setContentView, so this must run after it.
        // Otherwise recyclerView is null and setUpRecyclerView throws.
        recyclerView = findViewById(R.id.recycler_view_nation);
        teamList = new ArrayList<>();
    }

    private void setUpRecyclerView(){
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Appends rather than replaces, so a second call would list every team twice. One call adds
     * Team(nationName[0], nationDescription[0]) through index 31.
     */
    public void dataSource(){

        for(int i=0;i<nationName.length;i++){
            teamList.add(new Team(nationName[i], nationDescription[i]));
        }
    }
}
