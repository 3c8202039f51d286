// Part of the game-server stand-in (see GameServer.java): a league of a few accounts (also a group of
// a tournament). Its table is counted from the world's finished matches of the current season played
// in it.
package gameserver;

import com.tellavo.socket.commandresults.CRLeagueTable;
import com.tellavo.socket.commandresults.CRLeagueTableItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class League {
    /** Teams per league; a season is over when every two members have met once. */
    public static final int SIZE = 4;

    public final String id;
    /** The name shown (a tournament group's name); the id for a league. */
    public String name;
    public final List<String> teamIds = new ArrayList<String>();
    public int season = 1;
    /** Team ids in table order before the last counted match. */
    public List<String> previousSorted = new ArrayList<String>();

    public League(String id) {
        this.id = id;
        this.name = id;
    }

    /** This season's finished matches played in this league or group. */
    public List<MatchRecord> seasonMatches(World world) {
        List<MatchRecord> list = new ArrayList<MatchRecord>();
        for (MatchRecord m : world.finishedMatches) {
            if (id.equals(m.leagueId) && m.season == season) {
                list.add(m);
            }
        }
        return list;
    }

    /** The table, best first: points, then goal difference, then goals scored order of wins. */
    public CRLeagueTable table(World world) {
        Map<String, CRLeagueTableItem> rows = new LinkedHashMap<String, CRLeagueTableItem>();
        for (String teamId : teamIds) {
            CRLeagueTableItem row = new CRLeagueTableItem();
            row.setTeamid(teamId);
            row.setTeamName(world.accounts.get(teamId).teamName);
            rows.put(teamId, row);
        }
        for (MatchRecord m : seasonMatches(world)) {
            count(rows.get(m.homeId), m.homeGoals, m.opponentGoals);
            count(rows.get(m.opponentId), m.opponentGoals, m.homeGoals);
        }
        List<CRLeagueTableItem> sorted = new ArrayList<CRLeagueTableItem>(rows.values());
        sorted.sort((a, b) -> a.getPoints() != b.getPoints() ? b.getPoints() - a.getPoints()
                : a.getGoalDifferential() != b.getGoalDifferential() ? b.getGoalDifferential() - a.getGoalDifferential()
                : b.getWins() - a.getWins());
        CRLeagueTable table = new CRLeagueTable();
        table.setList(sorted);
        table.setPreviousSorted(new ArrayList<String>(previousSorted.isEmpty() ? teamIds : previousSorted));
        return table;
    }

    private static void count(CRLeagueTableItem row, int scored, int conceded) {
        if (row == null) {
            return;
        }
        row.setGamePlayed(row.getGamePlayed() + 1);
        row.setGoalDifferential(row.getGoalDifferential() + scored - conceded);
        if (scored > conceded) {
            row.setWins(row.getWins() + 1);
            row.setPoints(row.getPoints() + 3);
        } else if (scored == conceded) {
            row.setTies(row.getTies() + 1);
            row.setPoints(row.getPoints() + 1);
        } else {
            row.setLoses(row.getLoses() + 1);
        }
    }

    /** True when the league is full and every two members have met this season. */
    public boolean seasonOver(World world) {
        if (teamIds.size() < SIZE) {
            return false;
        }
        List<MatchRecord> played = seasonMatches(world);
        for (int i = 0; i < teamIds.size(); i++) {
            for (int j = i + 1; j < teamIds.size(); j++) {
                if (timesMet(played, teamIds.get(i), teamIds.get(j)) == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    static int timesMet(List<MatchRecord> played, String a, String b) {
        int n = 0;
        for (MatchRecord m : played) {
            if ((m.homeId.equals(a) && m.opponentId.equals(b)) || (m.homeId.equals(b) && m.opponentId.equals(a))) {
                n++;
            }
        }
        return n;
    }
}
