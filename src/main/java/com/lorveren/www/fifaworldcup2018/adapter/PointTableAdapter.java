/*
 * Binds PointTable rows to a RecyclerView. New holders inflate point_table_single_layout and cache
 * six text views, and each bind copies one row's six strings into them by position. The list is
 * held by reference, so the size that getItemCount reads must match what the RecyclerView was last
 * told.
 */
package com.lorveren.www.fifaworldcup2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.www.fifaworldcup2018.R;
import com.lorveren.www.fifaworldcup2018.model.PointTable;

import java.util.List;

/**
 * One row per team of the point table: played, won, drawn, lost and points.
 */
public class PointTableAdapter extends RecyclerView.Adapter<PointTableAdapter.PointTableViewHolder> {

    private Context context;
    private List<PointTable> pointTableList;

    public PointTableAdapter(Context context, List<PointTable> pointTableList) {
        this.context = context;
        this.pointTableList = pointTableList;
    }

    @Override
    public PointTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.point_table_single_layout, parent, false);
        return new PointTableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointTableViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1.
        PointTable pointTable = pointTableList.get(position);
        holder.teamNameTextView.setText(pointTable.getTeam_name());
        // The counts are Strings, so setText takes them as text; an int here would pick
        // setText(int) and be read as a string resource id.
        holder.playedTextView.setText(pointTable.getPlayed());
        holder.winTextView.setText(pointTable.getWin());
        holder.drawTextView.setText(pointTable.getDraw());
        holder.loseTextView.setText(pointTable.getLose());
        holder.pointsTextView.setText(pointTable.getPoints());
    }

    @Override
    public int getItemCount() {
        return pointTableList.size();
    }

    /**
     * Holds the looked-up views, so binding a recycled row does no findViewById search.
     */
    public static class PointTableViewHolder extends RecyclerView.ViewHolder {

        TextView teamNameTextView, playedTextView, winTextView, drawTextView, loseTextView, pointsTextView;

        public PointTableViewHolder(View itemView) {
            super(itemView);
            teamNameTextView = itemView.findViewById(R.id.point_table_team_textView);
            playedTextView = itemView.findViewById(R.id.point_table_played_textView);
            winTextView = itemView.findViewById(R.id.point_table_win_textView);
            drawTextView = itemView.findViewById(R.id.point_table_draw_textView);
            loseTextView = itemView.findViewById(R.id.point_table_lose_textView);
            pointsTextView = itemView.findViewById(R.id.point_table_points_textView);
        }
    }
}
