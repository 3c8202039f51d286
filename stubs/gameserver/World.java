// Part of the game-server stand-in (see GameServer.java): the in-memory world of accounts, sessions
// and their clubs, seeded from seed.json (a few accounts, each given a generated squad).
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tellavo.match.Character;
import com.tellavo.match.MatchType;
import com.tellavo.match.Nation;
import com.tellavo.match.Place;
import com.tellavo.match.Position;
import com.tellavo.match.Side;
import com.tellavo.match.SoccerPlayerData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class World {

    /** Squad made for every new team: a 4-4-2 first eleven, then the substitutes. */
    static final Position[] SQUAD = {Position.GK, Position.RB, Position.CB, Position.CB, Position.LB, Position.RM,
            Position.CM, Position.CM, Position.LM, Position.F, Position.F,
            Position.GK, Position.CB, Position.LB, Position.DM, Position.CM, Position.AM, Position.F};

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<String> firstNames = new ArrayList<String>();
    private final List<String> lastNames = new ArrayList<String>();
    private int nextAccount = 1;
    private int nextPlayer = 1;
    private boolean underConstruction;

    public static World load() throws IOException {
        String path = System.getProperty("gameserver.seed", "stubs/gameserver/seed.json");
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), JsonObject.class);
        World world = new World();
        for (JsonElement e : seed.getAsJsonArray("firstNames")) {
            world.firstNames.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("lastNames")) {
            world.lastNames.add(e.getAsString());
        }
        JsonArray accounts = seed.getAsJsonArray("accounts");
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            Account account = world.newAccount(a.get("teamName").getAsString(), Nation.valueOf(a.get("nation").getAsString()));
            account.username = a.get("username").getAsString();
            account.email = a.get("email").getAsString();
            account.password = a.get("password").getAsString();
            world.leagueOf(account);
        }
        return world;
    }

    /** Makes an account with a new team and squad. */
    public Account newAccount(String teamName, Nation nation) {
        Account account = new Account();
        account.id = "fm" + nextAccount++;
        account.teamName = teamName;
        if (nation != null) {
            account.nation = nation;
        }
        account.challengeData.fmPlayerId = account.id;
        Random random = new Random(account.id.hashCode());
        for (int i = 0; i < SQUAD.length; i++) {
            account.players.add(newPlayer(SQUAD[i], i + 1, i < 11, random));
        }
        accounts.put(account.id, account);
        return account;
    }

    private SoccerPlayerData newPlayer(Position position, int number, boolean firstEleven, Random random) {
        SoccerPlayerData p = new SoccerPlayerData("sp" + nextPlayer++);
        p.setName(firstNames.get(random.nextInt(firstNames.size())) + " " + lastNames.get(random.nextInt(lastNames.size())));
        p.setNumber(number);
        p.setRole(position);
        p.setPosition(position.getPos());
        p.setSide(Side.HOME);
        p.setPlace(new Place(0, 0));
        p.setCharacter(Character.values()[random.nextInt(Character.values().length)]);
        p.setAge(18 + random.nextInt(16));
        p.setInFirstEleven(firstEleven);
        p.setShooting(skill(random));
        p.setPassing(skill(random));
        p.setDribbling(skill(random));
        p.setCloseMarking(skill(random));
        p.setRunning(skill(random));
        p.setStrength(skill(random));
        p.setTechnique(skill(random));
        p.setFreeKick(skill(random));
        p.setSpeed(skill(random));
        p.setAgility(skill(random));
        p.setStamina(skill(random));
        p.setIntelligence(skill(random));
        p.setStability(skill(random));
        p.setGk(position == Position.GK ? 60 + random.nextInt(20) : 10);
        p.setCondition(100);
        p.setEnergy(100);
        p.setMorale(80);
        p.setMotivation(70);
        p.setSkill(skillOf(p));
        p.setPrice((int) p.getSkill() * 1000);
        return p;
    }

    private static double skill(Random random) {
        return 40 + random.nextInt(36);
    }

    /** A player's overall skill: the mean of his main properties (goal keeping for keepers). */
    public static double skillOf(SoccerPlayerData p) {
        double sum = p.getShooting() + p.getPassing() + p.getDribbling() + p.getCloseMarking() + p.getRunning()
                + p.getStrength() + p.getTechnique() + p.getFreeKick();
        double mean = sum / 8;
        return Math.round(p.getRole() == Position.GK ? (mean + p.getGk()) / 2 : mean);
    }

    public String openSession(Account account) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, account.id);
        return sessionId;
    }

    public Account accountOfSession(String sessionId) {
        String id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : accounts.get(id);
    }

    /** Ends every open session, so the next request gets INVALID_SESSION_ID. */
    public void expireSessions() {
        sessions.clear();
    }

    public Account byUsername(String username) {
        return first(a -> username != null && username.equalsIgnoreCase(a.username));
    }

    public Account byEmail(String email) {
        return first(a -> email != null && email.equalsIgnoreCase(a.email));
    }

    public Account byTeamName(String teamName) {
        return first(a -> teamName != null && teamName.equalsIgnoreCase(a.teamName));
    }

    public Account byFacebookId(String facebookId) {
        return first(a -> facebookId != null && facebookId.equals(a.facebookId));
    }

    private Account first(java.util.function.Predicate<Account> match) {
        for (Account a : accounts.values()) {
            if (match.test(a)) {
                return a;
            }
        }
        return null;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public void setUnderConstruction(boolean underConstruction) {
        this.underConstruction = underConstruction;
    }

    /** How long a training, rest, meditation or night club task lasts here (seconds), short so that a run sees it end. */
    public int taskSeconds = 5;
    /** How long one "day" of a building upgrade lasts here (seconds). */
    public int daySeconds = 3;
    /** Test hook: while set, every request but GET_SERVER_MSG and IS_SERVER_AVAILABLE is answered SERVER_MESSAGE with it. */
    public com.tellavo.socket.commandresults.CRServerMessage serverMessage;
    /** Feedback sent with SEND_FEEDBACK, and the e-mail addresses SEND_PASSWORD mailed a password to. */
    public final List<com.tellavo.socket.SendFeedback> feedbacks = new ArrayList<com.tellavo.socket.SendFeedback>();
    public final List<String> passwordMails = new ArrayList<String>();
    /** Matches not yet finished, by uuid (see MatchRecord). */
    public final Map<String, MatchRecord> pendingMatches = new LinkedHashMap<String, MatchRecord>();
    /** Finished matches, oldest first. */
    public final List<MatchRecord> finishedMatches = new ArrayList<MatchRecord>();

    /** Creates a pending match of the given type between two accounts; it is played by its uuid. */
    public MatchRecord newMatch(MatchType type, Account home, Account opponent) {
        MatchRecord record = new MatchRecord("MATCH_" + UUID.randomUUID(), type, home.id, opponent.id);
        pendingMatches.put(record.uuid, record);
        return record;
    }

    /** The pending matches of one type that the account plays in. */
    public List<MatchRecord> pendingMatchesOf(Account account, MatchType type) {
        List<MatchRecord> list = new ArrayList<MatchRecord>();
        for (MatchRecord m : pendingMatches.values()) {
            if (m.type == type && m.involves(account.id)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The account's last finished matches of one type, newest first, at most max. */
    public List<MatchRecord> finishedMatchesOf(Account account, MatchType type, int max) {
        List<MatchRecord> list = new ArrayList<MatchRecord>();
        for (int i = finishedMatches.size() - 1; i >= 0 && list.size() < max; i--) {
            MatchRecord m = finishedMatches.get(i);
            if (m.type == type && m.involves(account.id)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Transfer offers between accounts (interaction JSON: TransferOfferInteraction), and the last offer id given. */
    public final List<com.tellavo.socket.commands.interaction.CRInteractionItem> transferOffers = new ArrayList<com.tellavo.socket.commands.interaction.CRInteractionItem>();
    public long lastTransferOfferId;
    /** The leagues, each of up to League.SIZE accounts. */
    public final List<League> leagues = new ArrayList<League>();

    /** The account's league; an account new to the leagues joins the last one, or opens a new one when it is full. */
    public League leagueOf(Account account) {
        for (League league : leagues) {
            if (league.teamIds.contains(account.id)) {
                return league;
            }
        }
        League last = leagues.isEmpty() ? null : leagues.get(leagues.size() - 1);
        if (last == null || last.teamIds.size() >= League.SIZE) {
            last = new League("league" + (leagues.size() + 1));
            leagues.add(last);
        }
        last.teamIds.add(account.id);
        return last;
    }

    /** Each account's summary of its league's last finished season (sent with the LEAGUE_IS_FINISHED push). */
    public final Map<String, com.tellavo.socket.notification.LeagueSummaryData> leagueSummaries = new HashMap<String, com.tellavo.socket.notification.LeagueSummaryData>();

    /** The tournaments (see MatchCommands.Tournament); accounts join the last one. */
    public final List<MatchCommands.Tournament> tournaments = new ArrayList<MatchCommands.Tournament>();

    /** Friendly-match offers sent between accounts and not yet answered (see FriendCommands). */
    public final List<FriendCommands.Offer> friendOffers = new ArrayList<FriendCommands.Offer>();
    public long nextInteractionId = 1;
}
