// Part of the game-server stand-in (see GameServer.java): one manager's account and club in the
// in-memory world.
package gameserver;

import com.tellavo.match.Nation;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Strategy;
import com.tellavo.match.Tactic;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.tellavo.socket.store.Inventories;

import java.util.ArrayList;
import java.util.List;

public class Account {
    public String id;
    public String username;
    public String email;
    public String password;
    public String facebookId;
    public String teamName;
    public Nation nation = Nation.ENGLISH;
    public boolean registered = true;
    public String deviceId;

    public int coin = 10;
    public int cash = 50000;
    public int level = 1;
    public int score = 0;
    public int fans = 1000;
    public int stress = 0;
    public int stadiumLevel = 1;
    public int healthFacilityLevel = 1;
    public int userIconIndex = 0;
    public int leagueCups;
    public int onlineWins;
    public int tournamentCups;
    public int unDefeatedLeagueCounter;

    public String formation = "4-4-2";
    public Tactic tactic = Tactic.SHORT_PASS;
    public Strategy strategy = Strategy.POSITION;

    public List<SoccerPlayerData> players = new ArrayList<SoccerPlayerData>();
    public Inventories inventories = new Inventories();
    public CRSponsorList sponsors = new CRSponsorList();
    public List<CRTaskItem> tasks = new ArrayList<CRTaskItem>();
    public ChallengeData challengeData = new ChallengeData();

    public SoccerPlayerData player(String soccerId) {
        for (SoccerPlayerData p : players) {
            if (p.getId().equals(soccerId)) {
                return p;
            }
        }
        return null;
    }

    /** The activity data already given to this account by GET_ACTIVITY_WRAPPER_LIST (see FeedCommands). */
    public java.util.Set<String> deliveredActivities = new java.util.HashSet<String>();
    /** Asking price of each of this club's players on the transfer list, by soccer player id. */
    public java.util.Map<String, Integer> askingPrices = new java.util.HashMap<String, Integer>();
    /** Ids of the accounts this manager is friends with. */
    public java.util.Set<String> friends = new java.util.LinkedHashSet<String>();
}
