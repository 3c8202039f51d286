// Part of the game-server stand-in (see GameServer.java): one match of the world, from its creation
// (pending, by uuid) through its two halves to the finished result with the score.
package gameserver;

import com.tellavo.match.EventData;
import com.tellavo.match.Match;
import com.tellavo.match.MatchResultData;
import com.tellavo.match.MatchType;
import com.tellavo.match.ShortMatchResultData;
import com.tellavo.match.ShortSoccerData;

import java.util.ArrayList;
import java.util.List;

public class MatchRecord {
    public final String uuid;
    public final MatchType type;
    public final String homeId;
    public final String opponentId;
    /** Tournament of a TOURNAMENT match, else null. */
    public String tournamentId;
    /** League (or tournament group) and season the match counts in, else null and 0. */
    public String leagueId;
    public int season;
    /** The line-up (first eleven ids) each side last sent; the side that never plays keeps its own. */
    public List<String> homeLineUp;
    public List<String> opponentLineUp;
    public int halvesPlayed;
    public int homeGoals;
    public int opponentGoals;
    public boolean finished;
    /** The reply of the last half played (the second half's once finished). */
    public MatchResultData result;
    /** What the halves played so far add up to (goals, cards, injuries, events, shots). */
    public final List<ShortSoccerData> goals = new ArrayList<ShortSoccerData>();
    public final List<ShortSoccerData> yellowCards = new ArrayList<ShortSoccerData>();
    public final List<ShortSoccerData> redCards = new ArrayList<ShortSoccerData>();
    public final List<ShortSoccerData> injuries = new ArrayList<ShortSoccerData>();
    public final List<EventData> events = new ArrayList<EventData>();

    public MatchRecord(String uuid, MatchType type, String homeId, String opponentId) {
        this.uuid = uuid;
        this.type = type;
        this.homeId = homeId;
        this.opponentId = opponentId;
    }

    /** Whether the account plays in this match, home or away. */
    public boolean involves(String accountId) {
        return homeId.equals(accountId) || opponentId.equals(accountId);
    }

    public String score() {
        return homeGoals + "-" + opponentGoals;
    }

    /** The Match the client is given to play this record. */
    public Match toMatch(World world) {
        Match m = new Match(homeId, world.accounts.get(homeId).teamName, opponentId, world.accounts.get(opponentId).teamName, type);
        m.setUuid(uuid);
        m.setFMPlayerMatch(true);
        m.setFMPlayerHome(true);
        return m;
    }

    /** The short result listed for finished matches. */
    public ShortMatchResultData toShort(World world) {
        return new ShortMatchResultData(uuid, type.getValue(), homeId, opponentId,
                world.accounts.get(homeId).teamName, world.accounts.get(opponentId).teamName, score());
    }
}
