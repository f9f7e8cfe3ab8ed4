/*
 * Shows each match prediction as a card in a RecyclerView and opens a detail screen for the tapped
 * match. onBindViewHolder fills a card from the PredictionsModel at its position, with both team
 * logos loaded through Glide, and adds a click handler. That handler copies the prediction's
 * fields into intent extras for MatchDetailsActivity. The adapter keeps the list reference it
 * receives, and its row count always follows that list's size.
 */
package com.peldatix.iddaanalyzer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.ViewHolder> {

    /**
     * Holds the views of one card, looked up once when the card is created so that rebinding does
     * not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        public ImageView hometeamlogo, awayteamlogo;
        public TextView hometeamname, awayteamname, matchid;
        public RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.matchviewcw);
            hometeamlogo = itemView.findViewById(R.id.hometeamlogo);
            awayteamlogo = itemView.findViewById(R.id.awayteamlogo);
            hometeamname = itemView.findViewById(R.id.hometeamname);
            awayteamname = itemView.findViewById(R.id.awayteamname);
            matchid = itemView.findViewById(R.id.matchid);
            relativeLayout = itemView.findViewById(R.id.matchcardlayout);
        }
    }

    List<PredictionsModel> predictionsList;

    public MatchAdapter(List<PredictionsModel> predictions) {
        // The list is stored by reference and not copied; changes made later to it by the caller
        // show up here only when RecyclerView rebinds.
        this.predictionsList = predictions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View itemV = inflater.inflate(R.layout.matchmaincardview, parent, false);
        return new ViewHolder(itemV);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide loads each logo asynchronously from the value returned by the model into the
        // card's image view.
        Glide.with(holder.hometeamlogo.getContext()).load(predictionsList.get(position).getHometeamlogo()).into(holder.hometeamlogo);
        Glide.with(holder.awayteamlogo.getContext()).load(predictionsList.get(position).getAway_team_logo()).into(holder.awayteamlogo);
        holder.hometeamname.setText(predictionsList.get(position).getHome_team_name());
        holder.awayteamname.setText(predictionsList.get(position).getAway_team_name());

        // The card shows the localized "match code" label, a space, then the fixture id.
        holder.matchid.setText(holder.awayteamlogo.getContext().getString(R.string.match_code) + " " + predictionsList.get(position).getFixture_id());
        // A new listener is set on every bind and replaces the previous one, so a reused card
        // opens the match it is currently bound to.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys here are the names MatchDetailsActivity must read back; renaming
                // one on only one side loses that value. The values come from the model at bind
                // time, so the detail screen gets a snapshot of that prediction.
                Intent intent = new Intent(holder.awayteamlogo.getContext(), MatchDetailsActivity.class);
                intent.putExtra("matchid", predictionsList.get(position).getFixture_id());
                intent.putExtra("event_time", predictionsList.get(position).getEvent_time());

                intent.putExtra("homelogo", predictionsList.get(position).getHometeamlogo());
                intent.putExtra("awaylogo", predictionsList.get(position).getAway_team_logo());
                intent.putExtra("homename", predictionsList.get(position).getHome_team_name());
                intent.putExtra("awayname", predictionsList.get(position).getAway_team_name());
                intent.putExtra("winnerteam", predictionsList.get(position).getWinner_team());
                intent.putExtra("underover", predictionsList.get(position).getUnderover());
                intent.putExtra("homegoals", predictionsList.get(position).getHome_goals());
                intent.putExtra("awaygoals", predictionsList.get(position).getAway_goals());
                intent.putExtra("homeoran", predictionsList.get(position).getHomewiningpercent());
                intent.putExtra("draworan", predictionsList.get(position).getDrawwiningpercent());
                intent.putExtra("awayoran", predictionsList.get(position).getAwaywiningpercent());
                intent.putExtra("advice", predictionsList.get(position).getAdvice());


                // The home team's statistics go under "home_team_" keys, and the away team's
                // matching statistics follow under "away_team_" keys.
                intent.putExtra("home_team_homeplay", predictionsList.get(position).getHometeamhomeplay());
                intent.putExtra("home_team_awayplay", predictionsList.get(position).getHometeamawayplay());
                intent.putExtra("home_team_wins", predictionsList.get(position).getHometeamwins());
                intent.putExtra("home_team_draws", predictionsList.get(position).getHometeamdraws());
                intent.putExtra("home_team_loses", predictionsList.get(position).getHometeamloses());
                intent.putExtra("home_team_goals", predictionsList.get(position).getHometeamgoals());
                intent.putExtra("home_team_againgoals", predictionsList.get(position).getHometeamagainstgoals());


                intent.putExtra("away_team_homeplay", predictionsList.get(position).getAwayteamhomeplay());
                intent.putExtra("away_team_awayplay", predictionsList.get(position).getAwayteamawayplay());
                intent.putExtra("away_team_wins", predictionsList.get(position).getAwayteamwins());
                intent.putExtra("away_team_draws", predictionsList.get(position).getAwayteamdraws());
                intent.putExtra("away_team_loses", predictionsList.get(position).getAwayteamloses());
                intent.putExtra("away_team_goals", predictionsList.get(position).getAwayteamgoals());
                intent.putExtra("away_team_againgoals", predictionsList.get(position).getAwayteamagainstgoals());

                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this call throws.
        return predictionsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
