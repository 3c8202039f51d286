// Part of the game-server stand-in (see GameServer.java): log-in and the account-state commands.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SessionInfo;
import com.tellavo.databaseclasses.SoccerList;
import com.tellavo.databaseclasses.TeamInfo;
import com.tellavo.databaseclasses.UserInformation;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.commandresults.ProfileData;

import java.util.ArrayList;

public class AccountCommands {

    static void register(GameServer server) {
        World world = server.world();
        server.onWithoutSession(Command.LOGIN, (request, account) -> login(world, new Gson().fromJson(request.getParams(), JsonObject.class)));
        server.on(Command.GET_MY_INFOS, (request, account) -> new ServerResponse(ResponseMessage.OK, userInformation(account).toJson()));
        server.on(Command.GET_MY_PLAYERS_LIST, (request, account) -> {
            SoccerList list = new SoccerList();
            list.setPlayers(account.players);
            list.setTeamCash(account.cash);
            list.setTeamScore(account.score);
            return new ServerResponse(ResponseMessage.OK, list.toJson());
        });
        server.on(Command.GET_PROFILE_DATA, (request, account) -> {
            Account of = world.accounts.get(request.getParams());
            return of == null ? new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND)
                    : new ServerResponse(ResponseMessage.OK, profileData(of).toJson());
        });
        server.on(Command.GET_MY_COIN, (request, account) -> new ServerResponse(ResponseMessage.OK, Integer.toString(account.coin)));
        server.on(Command.SET_DEVICE_ID, (request, account) -> {
            account.deviceId = request.getParams();
            return new ServerResponse(ResponseMessage.OK);
        });
    }

    /** LOGIN types: 1 e-mail and password, 2 user name and password, 3 Facebook id, 4 a guest's team name. */
    static ServerResponse login(World world, JsonObject command) {
        int type = command.has("type") ? command.get("type").getAsInt() : -1;
        Account account;
        switch (type) {
            case 1:
                account = world.byEmail(text(command, "email"));
                break;
            case 2:
                account = world.byUsername(text(command, "userName"));
                break;
            case 3:
                account = world.byFacebookId(text(command, "facebookId"));
                return account == null ? new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND) : session(world, account);
            case 4:
                account = world.byTeamName(text(command, "teamName"));
                return account == null || account.registered ? new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND) : session(world, account);
            default:
                return new ServerResponse(ResponseMessage.INVALID_LOGIN_TYPE);
        }
        if (account == null || account.password == null) {
            return new ServerResponse(account != null && account.facebookId != null ? ResponseMessage.FB_USER : ResponseMessage.WRONG_USERNAME_OR_PASSWORD);
        }
        if (!account.password.equals(text(command, "password"))) {
            return new ServerResponse(ResponseMessage.WRONG_USERNAME_OR_PASSWORD);
        }
        return session(world, account);
    }

    static ServerResponse session(World world, Account account) {
        return new ServerResponse(ResponseMessage.OK, new SessionInfo(account.id, world.openSession(account)).toJson());
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static TeamInfo teamInfo(Account a) {
        TeamInfo t = new TeamInfo();
        t.setNation(a.nation);
        t.setTactic(a.tactic);
        t.setStrategy(a.strategy);
        t.setFans(a.fans);
        t.setStress(a.stress);
        t.setTeamName(a.teamName);
        t.setCash(a.cash);
        t.setLevel(a.level);
        t.setScore(a.score);
        t.setFormation(a.formation);
        return t;
    }

    public static UserInformation userInformation(Account a) {
        UserInformation u = new UserInformation();
        u.setFmPlayerId(a.id);
        u.setUserName(a.username);
        u.setCoin(a.coin);
        u.setRegisteredPlayer(a.registered);
        u.setTeamInfo(teamInfo(a));
        u.setPlayers(a.players);
        u.setChallengeData(a.challengeData);
        u.setUnDefeatedLeagueCounter(a.unDefeatedLeagueCounter);
        u.setSponsors(a.sponsors);
        u.setCountOfLeagueCups(a.leagueCups);
        u.setCountOfOnlineWins(a.onlineWins);
        u.setCountOfTorunamentCups(a.tournamentCups);
        u.setStatdiumLevel(a.stadiumLevel);
        u.setHealthFacilityLevel(a.healthFacilityLevel);
        u.setUserIconIndex(a.userIconIndex);
        CRTaskItemList tasks = new CRTaskItemList();
        tasks.setCrTaskItems(new ArrayList<>(a.tasks));
        u.setTasks(tasks);
        u.setInvertories(a.inventories);
        return u;
    }

    public static ProfileData profileData(Account a) {
        ProfileData p = new ProfileData(a.id);
        p.setTeamName(a.teamName);
        p.setUserName(a.username);
        p.setLevel(a.level);
        p.setScore(a.score);
        p.setCountOfLeagueCups(a.leagueCups);
        p.setCountOfOnlineWins(a.onlineWins);
        p.setNumberOfTorunamentCups(a.tournamentCups);
        p.setCoin(a.coin);
        p.setRegisteredPlayer(a.registered);
        p.setSponsors(a.sponsors);
        p.setCash(a.cash);
        p.setStatdiumLevel(a.stadiumLevel);
        p.setHealthFacilityLevel(a.healthFacilityLevel);
        p.setFans(a.fans);
        p.setChallengeData(a.challengeData);
        p.setUnDefeatedLeagueCounter(a.unDefeatedLeagueCounter);
        p.setUserIconIndex(a.userIconIndex);
        p.setTeamStress(a.stress);
        return p;
    }
}
