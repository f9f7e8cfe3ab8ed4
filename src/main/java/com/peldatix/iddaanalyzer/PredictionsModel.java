/*
 * Holds one match prediction as plain strings: fixture id and kickoff, each side's name, id and
 * logo, each side's recent form counts, and the predicted winner, goal figures, percentages,
 * underover and advice text. Every field is a String, numbers included, so any arithmetic needs
 * parsing by the caller. An object is built in one step through the 30-argument constructor.
 * Per-field setters can change it afterwards, storing whatever they receive without checks.
 */
package com.peldatix.iddaanalyzer;

public class PredictionsModel {

    /**
     * Match identity and home side; event_time is kept as text exactly as given.
     */
    private String fixture_id,event_time,home_team_name,home_team_id,hometeamlogo;
    /**
     * Home side's form figures: seven strings in the same order as the away row below.
     */
    private String hometeamhomeplay,hometeamawayplay,hometeamwins,hometeamdraws,hometeamloses,hometeamgoals,hometeamagainstgoals;
    /**
     * Away side's form figures, mirroring the home row so paired getters can be used
     * symmetrically.
     */
    private String awayteamhomeplay,awayteamawayplay,awayteamwins,awayteamdraws,awayteamloses,awayteamgoals,awayteamagainstgoals;
    /**
     * Away identity followed by the prediction values; the three percent fields and
     * home_goals/away_goals are kept unparsed.
     */
    private String  away_team_name, away_team_id,awayteamlogo,winner_team,underover,homewiningpercent,drawwiningpercent,awaywiningpercent,home_goals,away_goals,advice;

    /**
     * Arguments are positional and all String, so a swapped pair still compiles and silently lands
     * in the wrong field. The order differs from the field declarations: after the home block come
     * the seven away form values, and only then away_team_name, away_team_id and awayteamlogo,
     * followed by the prediction values ending with advice. No argument is validated, and null is
     * stored as given.
     */
    public PredictionsModel(String fixture_id, String event_time, String home_team_name, String home_team_id, String hometeamlogo,
                            String hometeamhomeplay, String hometeamawayplay, String hometeamwins, String hometeamdraws,
                            String hometeamloses, String hometeamgoals, String hometeamagainstgoals,  String awayteamhomeplay,
                            String awayteamawayplay, String awayteamwins, String awayteamdraws, String awayteamloses,
                            String awayteamgoals, String awayteamagainstgoals, String away_team_name, String away_team_id, String awayteamlogo,
                            String winner_team, String underover, String homewiningpercent, String drawwiningpercent,
                            String awaywiningpercent, String home_goals, String away_goals, String advice) {
        this.fixture_id = fixture_id;
        this.event_time = event_time;
        this.home_team_name = home_team_name;
        this.home_team_id = home_team_id;
        this.hometeamlogo = hometeamlogo;
        this.hometeamhomeplay = hometeamhomeplay;
        this.hometeamawayplay = hometeamawayplay;
        this.hometeamwins = hometeamwins;
        this.hometeamdraws = hometeamdraws;
        this.hometeamloses = hometeamloses;
        this.hometeamgoals = hometeamgoals;
        this.hometeamagainstgoals = hometeamagainstgoals;
        this.awayteamhomeplay = awayteamhomeplay;
        this.awayteamawayplay = awayteamawayplay;
        this.awayteamwins = awayteamwins;
        this.awayteamdraws = awayteamdraws;
        this.awayteamloses = awayteamloses;
        this.awayteamgoals = awayteamgoals;
        this.awayteamagainstgoals = awayteamagainstgoals;
        this.away_team_name = away_team_name;
        this.away_team_id = away_team_id;
        this.awayteamlogo = awayteamlogo;
        this.winner_team = winner_team;
        this.underover = underover;
        this.homewiningpercent = homewiningpercent;
        this.drawwiningpercent = drawwiningpercent;
        this.awaywiningpercent = awaywiningpercent;
        this.home_goals = home_goals;
        this.away_goals = away_goals;
        this.advice = advice;
    }

    /**
     * Home form accessors: each getter returns the stored text unchanged and each setter
     * overwrites it, with no parsing or range check, so a value like "3" stays a string.
     */
    public String getHometeamhomeplay() {
        return hometeamhomeplay;
    }

    public void setHometeamhomeplay(String hometeamhomeplay) {
        this.hometeamhomeplay = hometeamhomeplay;
    }

    public String getHometeamawayplay() {
        return hometeamawayplay;
    }

    public void setHometeamawayplay(String hometeamawayplay) {
        this.hometeamawayplay = hometeamawayplay;
    }

    public String getHometeamwins() {
        return hometeamwins;
    }

    public void setHometeamwins(String hometeamwins) {
        this.hometeamwins = hometeamwins;
    }

    public String getHometeamdraws() {
        return hometeamdraws;
    }

    public void setHometeamdraws(String hometeamdraws) {
        this.hometeamdraws = hometeamdraws;
    }

    public String getHometeamloses() {
        return hometeamloses;
    }

    public void setHometeamloses(String hometeamloses) {
        this.hometeamloses = hometeamloses;
    }

    public String getHometeamgoals() {
        return hometeamgoals;
    }

    public void setHometeamgoals(String hometeamgoals) {
        this.hometeamgoals = hometeamgoals;
    }

    public String getHometeamagainstgoals() {
        return hometeamagainstgoals;
    }

    public void setHometeamagainstgoals(String hometeamagainstgoals) {
        this.hometeamagainstgoals = hometeamagainstgoals;
    }

    /**
     * Away form accessors mirror the home ones field for field.
     */
    public String getAwayteamhomeplay() {
        return awayteamhomeplay;
    }

    public void setAwayteamhomeplay(String awayteamhomeplay) {
        this.awayteamhomeplay = awayteamhomeplay;
    }

    public String getAwayteamawayplay() {
        return awayteamawayplay;
    }

    public void setAwayteamawayplay(String awayteamawayplay) {
        this.awayteamawayplay = awayteamawayplay;
    }

    public String getAwayteamwins() {
        return awayteamwins;
    }

    public void setAwayteamwins(String awayteamwins) {
        this.awayteamwins = awayteamwins;
    }

    public String getAwayteamdraws() {
        return awayteamdraws;
    }

    public void setAwayteamdraws(String awayteamdraws) {
        this.awayteamdraws = awayteamdraws;
    }

    public String getAwayteamloses() {
        return awayteamloses;
    }

    public void setAwayteamloses(String awayteamloses) {
        this.awayteamloses = awayteamloses;
    }

    public String getAwayteamgoals() {
        return awayteamgoals;
    }

    public void setAwayteamgoals(String awayteamgoals) {
        this.awayteamgoals = awayteamgoals;
    }

    public String getAwayteamagainstgoals() {
        return awayteamagainstgoals;
    }

    public void setAwayteamagainstgoals(String awayteamagainstgoals) {
        this.awayteamagainstgoals = awayteamagainstgoals;
    }

    /**
     * The kickoff time is returned exactly as stored; any conversion to a date happens in the
     * caller.
     */
    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    /**
     * Identity accessors use underscored names matching their fields.
     */
    public String getFixture_id() {
        return fixture_id;
    }

    public void setFixture_id(String fixture_id) {
        this.fixture_id = fixture_id;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }

    public String getHome_team_id() {
        return home_team_id;
    }

    public void setHome_team_id(String home_team_id) {
        this.home_team_id = home_team_id;
    }

    public String getHometeamlogo() {
        return hometeamlogo;
    }

    public void setHometeamlogo(String hometeamlogo) {
        this.hometeamlogo = hometeamlogo;
    }

    public String getAway_team_name() {
        return away_team_name;
    }

    public void setAway_team_name(String away_team_name) {
        this.away_team_name = away_team_name;
    }

    public String getAway_team_id() {
        return away_team_id;
    }

    public void setAway_team_id(String away_team_id) {
        this.away_team_id = away_team_id;
    }

    /**
     * Unlike its neighbours, this pair is named getAway_team_logo and setAway_team_logo while it
     * reads and writes the field awayteamlogo. Renaming either side must keep this pairing.
     */
    public String getAway_team_logo() {
        return awayteamlogo;
    }

    public void setAway_team_logo(String away_team_logo) {
        this.awayteamlogo = away_team_logo;
    }

    /**
     * The winner code is stored as free text; nothing here limits it to a set of values.
     */
    public String getWinner_team() {
        return winner_team;
    }

    public void setWinner_team(String winner_team) {
        this.winner_team = winner_team;
    }

    /**
     * underover is kept as text, so a sign or a placeholder word passes through untouched.
     */
    public String getUnderover() {
        return underover;
    }

    public void setUnderover(String underover) {
        this.underover = underover;
    }

    /**
     * The three percentage values are independent strings; nothing here makes them numeric or
     * makes them add up.
     */
    public String getHomewiningpercent() {
        return homewiningpercent;
    }

    public void setHomewiningpercent(String homewiningpercent) {
        this.homewiningpercent = homewiningpercent;
    }

    public String getDrawwiningpercent() {
        return drawwiningpercent;
    }

    public void setDrawwiningpercent(String drawwiningpercent) {
        this.drawwiningpercent = drawwiningpercent;
    }

    public String getAwaywiningpercent() {
        return awaywiningpercent;
    }

    public void setAwaywiningpercent(String awaywiningpercent) {
        this.awaywiningpercent = awaywiningpercent;
    }

    /**
     * Goal figures are stored as given, including any sign.
     */
    public String getHome_goals() {
        return home_goals;
    }

    public void setHome_goals(String home_goals) {
        this.home_goals = home_goals;
    }

    public String getAway_goals() {
        return away_goals;
    }

    public void setAway_goals(String away_goals) {
        this.away_goals = away_goals;
    }

    /**
     * Advice is stored whole; splitting it into parts is left to readers of the model.
     */
    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }
}
