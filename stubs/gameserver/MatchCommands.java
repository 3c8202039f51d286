// Part of the game-server stand-in (see GameServer.java): league requests, spying, the match engine
// that plays each half from the two line-ups, the league table and the tournaments (groups of
// accounts, each group with its own table).
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tellavo.match.EventData;
import com.tellavo.match.EventTitle;
import com.tellavo.match.GetTournamentCurrentMatchCommand;
import com.tellavo.match.GetTournamentLeagueTableCommand;
import com.tellavo.match.MatchResultData;
import com.tellavo.match.MatchType;
import com.tellavo.match.PlayTournamentNextMatchCommand;
import com.tellavo.match.Position;
import com.tellavo.match.ShortSoccerData;
import com.tellavo.match.Side;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.TeamNews;
import com.tellavo.match.TimeLineData;
import com.tellavo.match.TimeSequence;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRLeagueTableItem;
import com.tellavo.socket.commandresults.CRTournamentList;
import com.tellavo.socket.notification.LeagueSummaryData;
import com.tellavo.socket.commands.UpdateTacticCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MatchCommands {

    /** What SPY costs (the client's dialog tells the user 2.000$). */
    public static final int SPY_COST = 2000;
    /** Energy a player in the line-up loses per half. */
    public static final int ENERGY_PER_HALF = 10;

    static void register(GameServer server) {
        World world = server.world();
        server.on(Command.LEAGUE_MATCH_REQUEST, (request, account) -> leagueMatchRequest(world, account));
        server.on(Command.SPY, (request, account) -> {
            if (world.accounts.get(request.getParams()) == null) {
                return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
            }
            if (account.cash < SPY_COST) {
                return new ServerResponse(ResponseMessage.NOT_ENOUGH_CASH);
            }
            account.cash -= SPY_COST;
            return GameServer.withUpdates(new ServerResponse(ResponseMessage.OK), 3);
        });
        server.on(Command.PLAY_LEAGUE_MATCH, (request, account) -> play(world, account, MatchType.LEAGUE, UpdateTacticCommand.fromJson(request.getParams())));
        server.on(Command.PLAY_FRIENDLY_MATCH, (request, account) -> play(world, account, MatchType.FRIENDLY, UpdateTacticCommand.fromJson(request.getParams())));
        server.on(Command.PLAY_QUICK_MATCH, (request, account) -> play(world, account, MatchType.QUICKMATCH, UpdateTacticCommand.fromJson(request.getParams())));
        server.on(Command.JOIN_TOURNAMENT, (request, account) -> {
            joinTournament(world, account);
            return myTournaments(world, account);
        });
        server.on(Command.GET_MY_TOURNAMENT_LIST, (request, account) -> myTournaments(world, account));
        server.on(Command.GET_TOURNAMENT_GROUP_LIST, (request, account) -> {
            Tournament t = tournament(world, request.getParams());
            if (t == null) {
                return new ServerResponse(ResponseMessage.MATCH_NOT_FOUND);
            }
            JsonArray groups = new JsonArray();
            for (League g : t.groups) {
                JsonObject group = new JsonObject();
                group.addProperty("groupName", g.name);
                group.add("teamList", new Gson().toJsonTree(g.teamIds));
                groups.add(group);
            }
            JsonObject data = new JsonObject();
            data.add("crTournamentGroupList", groups);
            return new GameServer.RawResponse(data.toString());
        });
        server.on(Command.GET_TOURNAMENT_LEAGUE_TABLE, (request, account) -> {
            GetTournamentLeagueTableCommand c = GetTournamentLeagueTableCommand.fromJson(request.getParams());
            Tournament t = c == null ? null : tournament(world, c.getTournamentId());
            for (League g : t == null ? new ArrayList<League>() : t.groups) {
                if (g.name.equals(c.getGroupName())) {
                    return new GameServer.RawResponse(g.table(world).toJson());
                }
            }
            return new ServerResponse(ResponseMessage.GROUP_NAME_IS_EMPTY);
        });
        server.on(Command.GET_TOURNAMENT_MATCH, (request, account) -> {
            GetTournamentCurrentMatchCommand c = GetTournamentCurrentMatchCommand.fromJson(request.getParams());
            MatchRecord m = c == null ? null : tournamentMatch(world, account, c.getTournamentId());
            return m == null ? new ServerResponse(ResponseMessage.MATCH_NOT_FOUND) : new ServerResponse(ResponseMessage.OK, m.toMatch(world).toJson());
        });
        server.on(Command.PLAY_TOURNAMENT_MATCH, (request, account) -> {
            PlayTournamentNextMatchCommand c = PlayTournamentNextMatchCommand.fromJson(request.getParams());
            for (MatchRecord m : world.pendingMatchesOf(account, MatchType.TOURNAMENT)) {
                if (c != null && m.tournamentId.equals(c.getTournamentId())) {
                    return new ServerResponse(ResponseMessage.OK, playHalf(world, m).toJson());
                }
            }
            return new ServerResponse(ResponseMessage.MATCH_NOT_FOUND);
        });
        server.on(Command.GET_LEAGUE_TABLE, (request, account) -> new ServerResponse(ResponseMessage.OK, world.leagueOf(account).table(world).toJson()));
    }

    /** A tournament: groups of League.SIZE accounts, each playing the others of its group once. */
    public static class Tournament {
        public final String id;
        public final List<League> groups = new ArrayList<League>();

        public Tournament(String id) {
            this.id = id;
        }

        public League groupOf(String accountId) {
            for (League g : groups) {
                if (g.teamIds.contains(accountId)) {
                    return g;
                }
            }
            return null;
        }
    }

    static Tournament tournament(World world, String id) {
        for (Tournament t : world.tournaments) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    static ServerResponse myTournaments(World world, Account account) {
        List<String> ids = new ArrayList<String>();
        for (Tournament t : world.tournaments) {
            if (t.groupOf(account.id) != null) {
                ids.add(t.id);
            }
        }
        return new ServerResponse(ResponseMessage.OK, new CRTournamentList(true, "", ids).toJson());
    }

    /**
     * Puts the account into the open tournament's last group, or a new group when that is full, and
     * fills the group up with accounts that are in no group of the tournament yet.
     */
    static void joinTournament(World world, Account account) {
        if (world.tournaments.isEmpty()) {
            world.tournaments.add(new Tournament("tournament1"));
        }
        Tournament t = world.tournaments.get(world.tournaments.size() - 1);
        if (t.groupOf(account.id) != null) {
            return;
        }
        League group = t.groups.isEmpty() ? null : t.groups.get(t.groups.size() - 1);
        if (group == null || group.teamIds.size() >= League.SIZE) {
            group = new League(t.id + "/" + t.groups.size());
            group.name = "Group " + (char) ('A' + t.groups.size());
            t.groups.add(group);
        }
        group.teamIds.add(account.id);
        for (Account other : world.accounts.values()) {
            if (group.teamIds.size() < League.SIZE && t.groupOf(other.id) == null) {
                group.teamIds.add(other.id);
            }
        }
    }

    /** The account's pending match of the tournament, or a new one against a group member it has not met. */
    static MatchRecord tournamentMatch(World world, Account account, String tournamentId) {
        for (MatchRecord m : world.pendingMatchesOf(account, MatchType.TOURNAMENT)) {
            if (m.tournamentId.equals(tournamentId)) {
                return m;
            }
        }
        Tournament t = tournament(world, tournamentId);
        League group = t == null ? null : t.groupOf(account.id);
        if (group == null) {
            return null;
        }
        List<MatchRecord> played = group.seasonMatches(world);
        for (String id : group.teamIds) {
            if (!id.equals(account.id) && League.timesMet(played, account.id, id) == 0) {
                MatchRecord m = world.newMatch(MatchType.TOURNAMENT, account, world.accounts.get(id));
                m.tournamentId = t.id;
                m.leagueId = group.id;
                m.season = group.season;
                return m;
            }
        }
        return null;
    }

    /** The account's pending league match, or a new one against the league member it has met least. */
    static ServerResponse leagueMatchRequest(World world, Account account) {
        League league = world.leagueOf(account);
        for (MatchRecord m : world.pendingMatchesOf(account, MatchType.LEAGUE)) {
            return new ServerResponse(ResponseMessage.OK, m.toMatch(world).toJson());
        }
        List<MatchRecord> played = league.seasonMatches(world);
        Account opponent = null;
        int fewest = Integer.MAX_VALUE;
        for (String id : league.teamIds) {
            int met = League.timesMet(played, account.id, id);
            if (!id.equals(account.id) && met < fewest) {
                fewest = met;
                opponent = world.accounts.get(id);
            }
        }
        if (opponent == null) {
            return new ServerResponse(ResponseMessage.NOT_ENOUGH_TEAM_COUNT);
        }
        MatchRecord m = world.newMatch(MatchType.LEAGUE, account, opponent);
        m.leagueId = league.id;
        m.season = league.season;
        return new ServerResponse(ResponseMessage.OK, m.toMatch(world).toJson());
    }

    /** Plays the next half of the account's match with the line-up it sent. */
    static ServerResponse play(World world, Account account, MatchType type, UpdateTacticCommand tactics) {
        String uuid = tactics == null ? null : tactics.getMatchUUId();
        for (MatchRecord m : world.finishedMatches) {
            if (m.uuid.equals(uuid)) {
                return new ServerResponse(ResponseMessage.MATCH_ALREADY_PLAYED);
            }
        }
        MatchRecord m = uuid == null ? null : world.pendingMatches.get(uuid);
        if (m == null || m.type != type || !m.involves(account.id)) {
            return new ServerResponse(ResponseMessage.MATCH_NOT_FOUND);
        }
        if (m.homeId.equals(account.id)) {
            m.homeLineUp = tactics.getFirstElevensIds();
        } else {
            m.opponentLineUp = tactics.getFirstElevensIds();
        }
        return new ServerResponse(ResponseMessage.OK, playHalf(world, m).toJson());
    }

    /** A side's line-up: the ids it sent, else its own first eleven. */
    static List<SoccerPlayerData> lineUp(Account account, List<String> ids) {
        List<SoccerPlayerData> list = new ArrayList<SoccerPlayerData>();
        if (ids != null) {
            for (String id : ids) {
                SoccerPlayerData p = account.player(id);
                if (p != null) {
                    list.add(p);
                }
            }
        }
        if (list.isEmpty()) {
            for (SoccerPlayerData p : account.players) {
                if (p.isInFirstEleven()) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** A line-up's strength: its players' mean skill, lowered by missing energy. */
    static double strength(List<SoccerPlayerData> lineUp) {
        double sum = 0;
        for (SoccerPlayerData p : lineUp) {
            sum += World.skillOf(p) * (0.5 + p.getEnergy() / 200);
        }
        return lineUp.isEmpty() ? 1 : Math.max(1, sum / 11);
    }

    /**
     * Plays the record's next half: a plain computation from the two line-ups' strengths with a
     * random sequence seeded from the match id and the half, so the same line-ups give the same half.
     */
    public static MatchResultData playHalf(World world, MatchRecord m) {
        Account home = world.accounts.get(m.homeId);
        Account opponent = world.accounts.get(m.opponentId);
        List<SoccerPlayerData> homeLineUp = lineUp(home, m.homeLineUp);
        List<SoccerPlayerData> opponentLineUp = lineUp(opponent, m.opponentLineUp);
        double hs = strength(homeLineUp);
        double os = strength(opponentLineUp);
        double homeShare = hs / (hs + os);
        int half = ++m.halvesPlayed;
        String previousScore = m.score();
        Random random = new Random(m.uuid.hashCode() * 31L + half);

        HashMap<Integer, TimeSequence> timeLine = new HashMap<Integer, TimeSequence>();
        List<EventData> halfEvents = new ArrayList<EventData>();
        for (int minute = 1; minute <= 45; minute++) {
            TimeSequence sequence = new TimeSequence();
            int homeCount = (int) Math.round(10 * homeShare + random.nextGaussian());
            sequence.getPositionCounts()[0] = Math.max(0, Math.min(10, homeCount));
            sequence.getPositionCounts()[1] = 10 - sequence.getPositionCounts()[0];
            if (random.nextDouble() < 0.2) {
                boolean homeAttacks = random.nextDouble() < homeShare;
                List<SoccerPlayerData> attackers = homeAttacks ? homeLineUp : opponentLineUp;
                Side side = homeAttacks ? Side.HOME : Side.OPPONENT;
                double ratio = homeAttacks ? hs / os : os / hs;
                EventTitle title;
                if (random.nextDouble() < 0.12 * ratio * ratio) {
                    title = EventTitle.GOAL;
                } else {
                    title = EventTitle.getEventTitle(3 + random.nextInt(12));
                }
                EventData event = new EventData();
                event.setEventTitle(title);
                event.setActedPlayer(shortData(pick(attackers, random, true), side));
                sequence.getPositions().add(event);
                if (title == EventTitle.GOAL) {
                    m.goals.add(event.getActedPlayer());
                    if (homeAttacks) {
                        m.homeGoals++;
                    } else {
                        m.opponentGoals++;
                    }
                }
            }
            if (random.nextDouble() < 0.01) {
                boolean homeHurt = random.nextBoolean();
                EventData event = new EventData();
                event.setEventTitle(EventTitle.INJURY);
                event.setEffectedPlayer(shortData(pick(homeHurt ? homeLineUp : opponentLineUp, random, false),
                        homeHurt ? Side.HOME : Side.OPPONENT));
                sequence.getPositions().add(event);
                m.injuries.add(event.getEffectedPlayer());
            }
            double card = random.nextDouble();
            if (card < 0.04) {
                boolean homeCard = random.nextBoolean();
                ShortSoccerData booked = shortData(pick(homeCard ? homeLineUp : opponentLineUp, random, false),
                        homeCard ? Side.HOME : Side.OPPONENT);
                (card < 0.004 ? m.redCards : m.yellowCards).add(booked);
            }
            halfEvents.addAll(sequence.getPositions());
            timeLine.put(minute, sequence);
        }
        m.events.addAll(halfEvents);
        for (SoccerPlayerData p : homeLineUp) {
            p.setEnergy(Math.max(0, p.getEnergy() - ENERGY_PER_HALF));
        }
        for (SoccerPlayerData p : opponentLineUp) {
            p.setEnergy(Math.max(0, p.getEnergy() - ENERGY_PER_HALF));
        }

        MatchResultData r = new MatchResultData();
        r.setMatchUuid(m.uuid);
        r.setMatchType(m.type.getValue());
        r.setHomeTeamName(home.teamName);
        r.setOpponentTeamName(opponent.teamName);
        r.setGoals(new ArrayList<ShortSoccerData>(m.goals));
        HashMap<Integer, List<ShortSoccerData>> cards = new HashMap<Integer, List<ShortSoccerData>>();
        cards.put(1, new ArrayList<ShortSoccerData>(m.redCards));
        cards.put(2, new ArrayList<ShortSoccerData>(m.yellowCards));
        r.setCards(cards);
        r.setInjuries(new ArrayList<ShortSoccerData>(m.injuries));
        r.setShoots(m.events);
        r.setHomeTeam(players(homeLineUp, Side.HOME));
        r.setOpponentTeam(players(opponentLineUp, Side.OPPONENT));
        r.setHomeTeamNews(news(home, homeLineUp, m, Side.HOME, random));
        r.setOpponentTeamNews(news(opponent, opponentLineUp, m, Side.OPPONENT, random));
        TimeLineData timeLineData = new TimeLineData();
        timeLineData.setTimeLine(timeLine);
        r.setTimeLineData(timeLineData);
        r.setLastEventIndex(m.events.size());
        r.setFinished(half >= 2);
        if (half >= 2) {
            r.setPreviousScore(previousScore);
            finances(r, home, opponent, hs);
            finish(world, m);
        }
        m.result = r;
        return r;
    }

    /** Scorers come mostly from the front; cards and injuries from anyone. */
    static SoccerPlayerData pick(List<SoccerPlayerData> lineUp, Random random, boolean attacking) {
        SoccerPlayerData p = lineUp.get(random.nextInt(lineUp.size()));
        if (attacking && p.getRole() == Position.GK) {
            p = lineUp.get(lineUp.size() - 1);
        }
        return p;
    }

    static ShortSoccerData shortData(SoccerPlayerData p, Side side) {
        ShortSoccerData s = new ShortSoccerData();
        s.setName(p.getName());
        s.setNumber(p.getNumber());
        s.setSide(side);
        s.setPosition(p.getRole());
        s.setEnergy((int) p.getEnergy());
        s.setMorale((int) p.getMorale());
        return s;
    }

    static HashMap<String, ShortSoccerData> players(List<SoccerPlayerData> lineUp, Side side) {
        HashMap<String, ShortSoccerData> map = new HashMap<String, ShortSoccerData>();
        for (SoccerPlayerData p : lineUp) {
            map.put(p.getId(), shortData(p, side));
        }
        return map;
    }

    /** Ratings 1..10 from skill, goals scored and a little luck; the energy each player lost. */
    static TeamNews news(Account team, List<SoccerPlayerData> lineUp, MatchRecord m, Side side, Random random) {
        TeamNews news = new TeamNews();
        news.setTeamId(team.id);
        int best = -1;
        for (SoccerPlayerData p : lineUp) {
            int goals = 0;
            for (ShortSoccerData g : m.goals) {
                if (g.getSide() == side && g.getName().equals(p.getName()) && g.getNumber() == p.getNumber()) {
                    goals++;
                }
            }
            int rating = Math.max(1, Math.min(10, (int) (World.skillOf(p) / 15) + goals + random.nextInt(3)));
            news.getRatings().put(p.getId(), rating);
            news.getEnergyChange().put(p.getId(), -ENERGY_PER_HALF);
            if (rating > best) {
                best = rating;
                news.setManOfTheMatch(p.getId());
            }
        }
        return news;
    }

    /** Gate, sponsors and wages of both clubs; each club's cash takes its payment. */
    static void finances(MatchResultData r, Account home, Account opponent, double homeStrength) {
        int capacity = 5000 * home.stadiumLevel;
        long visitors = Math.min(capacity, home.fans * 2L + (long) (homeStrength * 20));
        r.setHomeVisitorCount(visitors);
        r.setHomeFillRate(visitors * 100.0 / capacity);
        r.setHomeGateIncome(visitors * 5);
        r.setHomeSponsor(500 * home.sponsors.getSponsorList().size());
        r.setOpponentSponsor(500 * opponent.sponsors.getSponsorList().size());
        r.setHomePlayerWages(wages(home));
        r.setOpponentPlayerWages(wages(opponent));
        int homePayment = (int) r.getHomeGateIncome() + r.getHomeSponsor() - wages(home);
        int opponentPayment = r.getOpponentSponsor() - wages(opponent);
        r.setHomeFMPayment(homePayment);
        r.setOpponentFMPayment(opponentPayment);
        home.cash += homePayment;
        opponent.cash += opponentPayment;
    }

    static int wages(Account a) {
        int sum = 0;
        for (SoccerPlayerData p : a.players) {
            sum += p.getPrice() / 100;
        }
        return sum;
    }

    /** Moves the record to the finished results; a league match moves its table on. */
    static void finish(World world, MatchRecord m) {
        m.finished = true;
        League league = m.type == MatchType.LEAGUE ? world.leagueOf(world.accounts.get(m.homeId))
                : m.type == MatchType.TOURNAMENT ? tournament(world, m.tournamentId).groupOf(m.homeId) : null;
        if (league != null) {
            List<String> order = new ArrayList<String>();
            for (CRLeagueTableItem row : league.table(world).getList()) {
                order.add(row.getTeamid());
            }
            league.previousSorted = order;
        }
        world.pendingMatches.remove(m.uuid);
        world.finishedMatches.add(m);
        if (m.type == MatchType.LEAGUE && league.seasonOver(world)) {
            endSeason(world, league);
        }
    }

    /**
     * The season's end: the champion gets a league cup, every club a payment by its rank and the
     * season's summary (kept in World.leagueSummaries for the LEAGUE_IS_FINISHED push); a new season starts.
     */
    static void endSeason(World world, League league) {
        List<CRLeagueTableItem> rows = league.table(world).getList();
        world.accounts.get(rows.get(0).getTeamid()).leagueCups++;
        for (int i = 0; i < rows.size(); i++) {
            Account a = world.accounts.get(rows.get(i).getTeamid());
            LeagueSummaryData summary = new LeagueSummaryData();
            summary.setFmPlayerId(a.id);
            summary.setPlayingSummary(rows.get(i));
            summary.setRank(i + 1);
            summary.setFirstThree(new ArrayList<CRLeagueTableItem>(rows.subList(0, Math.min(3, rows.size()))));
            summary.setScore(a.score);
            summary.setLevel(a.level);
            summary.setCountOfLeagueCups(a.leagueCups);
            summary.setLeagueFinishPayment(10000 * (rows.size() - i));
            a.cash += summary.getLeagueFinishPayment();
            world.leagueSummaries.put(a.id, summary);
        }
        league.season++;
        league.previousSorted = new ArrayList<String>();
    }
}
