/*
 * Downloads match predictions from a JSON endpoint with the AndroidNetworking library and turns
 * each entry of the reply's "results" array into a PredictionsModel. getData starts the request
 * and replaces the stored list. The listener fills that list and then runs the caller's callback,
 * so callers should read getMatchList inside that callback. Full success, a partial parse and a
 * network error all end in the same callback, which receives no status.
 */
package com.peldatix.iddaanalyzer.API;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.peldatix.iddaanalyzer.PredictionsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchDatas {

    /**
     * The URL can be overridden with the predictions.url system property; when the property is not
     * set, the built-in endpoint is used.
     */
    private String sampleurl = System.getProperty("predictions.url", "https://api.example/iddaauygulama/tahminappv2.php");
    /**
     * Replaced by a fresh list on every getData call, so a list obtained from an earlier call is
     * not updated by later requests.
     */
    private List<com.peldatix.iddaanalyzer.PredictionsModel> prediction_list;

    /** Fetches the matches. whenDone runs on the main thread once the reply, or the failure, is in. */
    public void getData(final Runnable whenDone){

        // Created before the request starts, so getMatchList returns an empty list rather than
        // earlier data while the reply is pending.
        prediction_list = new ArrayList<>();

        AndroidNetworking.get(sampleurl)
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException for any missing key, which ends the loop;
                        // matches already added stay in the list. All thirty values passed are
                        // Strings, so the order must match the constructor's parameter order,
                        // because the compiler would not catch a swapped pair.
                        prediction_list.add(new PredictionsModel(jsonObject.getString("fixture_id"),
                                jsonObject.getString("event_time"),
                                jsonObject.getString("home_team_name"),
                                jsonObject.getString("home_team_id"),
                                jsonObject.getString("hometeamlogo"),
                                jsonObject.getString("home_team_homeplay"),
                                jsonObject.getString("home_team_awayplay"),
                                jsonObject.getString("home_team_wins"),
                                jsonObject.getString("home_team_draws"),
                                jsonObject.getString("home_team_loses"),
                                jsonObject.getString("home_team_goals"),
                                jsonObject.getString("home_team_againgoals"),
                                jsonObject.getString("away_team_homeplay"),
                                jsonObject.getString("away_team_awayplay"),
                                jsonObject.getString("away_team_wins"),
                                jsonObject.getString("away_team_draws"),
                                jsonObject.getString("away_team_loses"),
                                jsonObject.getString("away_team_goals"),
                                jsonObject.getString("away_team_againgoals"),
                                jsonObject.getString("away_team_name"),
                                jsonObject.getString("away_team_id"),
                                jsonObject.getString("awayteamlogo"),
                                jsonObject.getString("winner_team"),
                                jsonObject.getString("underover"),
                                jsonObject.getString("homewiningpercent"),
                                jsonObject.getString("drawwiningpercent"),
                                jsonObject.getString("awaywiningpercent"),
                                jsonObject.getString("home_goals"),
                                jsonObject.getString("away_goals"),
                                jsonObject.getString("advice")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", e.getMessage());
                }
                // Runs even after a parse failure, so the callback also fires with a partial or
                // empty list.
                whenDone.run();
            }
            @Override
            public void onError(ANError anError) {
                // Network or HTTP failures leave the list empty. The error is neither logged nor
                // passed on, so callers cannot tell a failure apart from an empty results array.
                whenDone.run();
            }
        });


    }

    /**
     * Returns null before getData is first called. Because the request runs asynchronously, the
     * list returned right after getData is usually still empty and fills later in onResponse.
     */
    public List<com.peldatix.iddaanalyzer.PredictionsModel> getMatchList(){
        return prediction_list;
    }
}
