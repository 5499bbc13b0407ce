/*
 * Binds Team objects to nation_layout rows of a RecyclerView. Holders cache the name and
 * description text views, and each bind sets both from the team at that position. The list is kept
 * by reference, and getItemCount reads its size on each call.
 */
package com.lorveren.www.fifaworldcup2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.www.fifaworldcup2018.R;
import com.lorveren.www.fifaworldcup2018.model.Team;

import java.util.List;

/**
 * One nation_layout row per team: its name and description.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {

    private Context context;
    private List<Team> teamList;

    public TeamAdapter(Context context, List<Team> teamList) {
        this.context = context;
        this.teamList = teamList;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With false the RecyclerView attaches the row, and parent only supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.nation_layout, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        Team team = teamList.get(position);
        holder.nameTextView.setText(team.getName());
        holder.descriptionTextView.setText(team.getDescription());
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView, descriptionTextView;

        public TeamViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.team_name_text_view);
            descriptionTextView = itemView.findViewById(R.id.team_description_text_view);
        }
    }
}
