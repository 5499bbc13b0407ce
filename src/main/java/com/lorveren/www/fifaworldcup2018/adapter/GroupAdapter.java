/*
 * Binds a list of Group objects to RecyclerView rows. onCreateViewHolder inflates
 * group_single_layout once per holder, and the holder looks up its five text views once.
 * onBindViewHolder then copies one group's strings into those views for each position. The adapter
 * keeps the caller's list by reference, so a caller that changes the list must tell the adapter
 * before the rows update.
 */
package com.lorveren.www.fifaworldcup2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.www.fifaworldcup2018.R;
import com.lorveren.www.fifaworldcup2018.model.Group;

import java.util.List;

/**
 * One row per group: its name and its four teams.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;
    private List<Group> groupList;

    public GroupAdapter(Context context, List<Group> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false leaves attaching to the RecyclerView, which adds the row itself; parent is
        // passed so the layout's own width and height params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.group_single_layout, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        Group group = groupList.get(position);
        holder.groupNameTextView.setText(group.getGroup_name());
        holder.team1TextView.setText(group.getTeam1());
        holder.team2TextView.setText(group.getTeam2());
        holder.team3TextView.setText(group.getTeam3());
        holder.team4TextView.setText(group.getTeam4());
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView groupNameTextView, team1TextView, team2TextView, team3TextView, team4TextView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupNameTextView = itemView.findViewById(R.id.group_name_textView);
            team1TextView = itemView.findViewById(R.id.group_team1_textView);
            team2TextView = itemView.findViewById(R.id.group_team2_textView);
            team3TextView = itemView.findViewById(R.id.group_team3_textView);
            team4TextView = itemView.findViewById(R.id.group_team4_textView);
        }
    }
}
