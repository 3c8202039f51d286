// Part of the game-server stand-in (see GameServer.java): log-in, sign-up, guest activation, forgotten
// password, maintenance and server messages, team name, feedback, and the account-state commands.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SessionInfo;
import com.tellavo.databaseclasses.SoccerList;
import com.tellavo.databaseclasses.TeamInfo;
import com.tellavo.databaseclasses.UserInformation;
import com.tellavo.match.User;
import com.tellavo.socket.Command;
import com.tellavo.socket.SendFeedback;
import com.tellavo.socket.commandresults.CRServerMessage;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.GetServerMessageCommand;
import com.tellavo.socket.commands.SetValueCommand;
import com.tellavo.socket.commands.SetValueName;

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
        server.onWithoutSession(Command.REGISTER, (request, account) -> register(world, User.fromJson(request.getParams())));
        server.onWithoutSession(Command.FACEBOOK_REGISTER, (request, account) -> facebookRegister(world, User.fromJson(request.getParams())));
        server.onWithoutSession(Command.REGISTER_UNREGISTERED_PLAYER, (request, account) -> activate(world, User.fromJson(request.getParams())));
        server.onWithoutSession(Command.SEND_PASSWORD, (request, account) -> sendPassword(world, request.getParams()));
        server.onWithoutSession(Command.IS_SERVER_AVAILABLE, (request, account) ->
                new ServerResponse(world.isUnderConstruction() ? ResponseMessage.UNDER_CONSTRUCTION : ResponseMessage.OK));
        // Answered without a session too: the message may come in the reply to a LOGIN, before there is one.
        server.onWithoutSession(Command.GET_SERVER_MSG, (request, account) -> {
            GetServerMessageCommand command = GetServerMessageCommand.fromJson(request.getParams());
            CRServerMessage shown = world.serverMessage;
            if (shown == null || command == null || command.getCode() != shown.getMsgCode()) {
                return new ServerResponse(ResponseMessage.ERROR);
            }
            CRServerMessage answer = new CRServerMessage();
            answer.setMsgCode(shown.getMsgCode());
            answer.setMsg(shown.getMsg());
            answer.setLanguage(command.getLanguage());
            return new ServerResponse(ResponseMessage.OK, answer.toJson());
        });
        server.on(Command.SET_VALUE, (request, account) -> {
            SetValueCommand command = SetValueCommand.fromJson(request.getParams());
            if (SetValueName.getSetValueName(command.getSetValueName()) != SetValueName.TEAM_NAME) {
                return new ServerResponse(ResponseMessage.ERROR);
            }
            ResponseMessage check = checkTeamName(world, command.getData(), account);
            if (check != ResponseMessage.OK) {
                return new ServerResponse(check);
            }
            account.teamName = command.getData();
            return new ServerResponse(ResponseMessage.OK);
        });
        server.on(Command.SEND_FEEDBACK, (request, account) -> {
            world.feedbacks.add(SendFeedback.fromJson(request.getParams()));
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

    /** A registered manager (user name, e-mail, password, team) or, with playWithoutRegister, a guest team. */
    static ServerResponse register(World world, User user) {
        if (user.getPlayWithoutRegister()) {
            ResponseMessage check = checkTeamName(world, user.getTeamName(), null);
            if (check != ResponseMessage.OK) {
                return new ServerResponse(check);
            }
            Account account = world.newAccount(user.getTeamName(), user.getNation());
            account.username = user.getUsername();
            account.registered = false;
            return session(world, account);
        }
        ResponseMessage check = empty(user.getUsername()) ? ResponseMessage.USERNAME_EMPTY
                : empty(user.getPassword()) ? ResponseMessage.PASSWORD_EMPTY
                : empty(user.getEmail()) ? ResponseMessage.EMAIL_EMPTY
                : checkNames(world, user, null);
        if (check == ResponseMessage.OK) {
            check = checkTeamName(world, user.getTeamName(), null);
        }
        if (check != ResponseMessage.OK) {
            return new ServerResponse(check);
        }
        Account account = world.newAccount(user.getTeamName(), user.getNation());
        account.username = user.getUsername();
        account.email = user.getEmail();
        account.password = user.getPassword();
        return session(world, account);
    }

    /** A manager who signs in with Facebook: no password, later logins by Facebook id. */
    static ServerResponse facebookRegister(World world, User user) {
        ResponseMessage check = empty(user.getUsername()) ? ResponseMessage.USERNAME_EMPTY : checkNames(world, user, null);
        if (check == ResponseMessage.OK) {
            check = checkTeamName(world, user.getTeamName(), null);
        }
        if (check != ResponseMessage.OK) {
            return new ServerResponse(check);
        }
        Account account = world.newAccount(user.getTeamName(), user.getNation());
        account.username = user.getUsername();
        account.email = user.getEmail();
        account.facebookId = user.getFacebookId();
        return session(world, account);
    }

    /** A guest's team becomes a registered account with the given user name, e-mail and password. */
    static ServerResponse activate(World world, User user) {
        Account account = world.accounts.get(user.getId());
        if (account == null) {
            return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
        }
        ResponseMessage check = empty(user.getUsername()) ? ResponseMessage.USERNAME_EMPTY
                : empty(user.getPassword()) ? ResponseMessage.PASSWORD_EMPTY
                : empty(user.getEmail()) ? ResponseMessage.EMAIL_EMPTY
                : checkNames(world, user, account);
        if (check != ResponseMessage.OK) {
            return new ServerResponse(check);
        }
        account.username = user.getUsername();
        account.email = user.getEmail();
        account.password = user.getPassword();
        account.registered = true;
        return session(world, account);
    }

    static ServerResponse sendPassword(World world, String email) {
        if (empty(email)) {
            return new ServerResponse(ResponseMessage.EMAIL_EMPTY);
        }
        Account account = world.byEmail(email);
        if (account == null) {
            return new ServerResponse(ResponseMessage.EMAIL_NOT_FOUND);
        }
        if (account.password == null && account.facebookId != null) {
            return new ServerResponse(ResponseMessage.FB_USER);
        }
        world.passwordMails.add(account.email);
        return new ServerResponse(ResponseMessage.OK);
    }

    /** User name and e-mail must belong to no other account than self. */
    static ResponseMessage checkNames(World world, User user, Account self) {
        Account byName = world.byUsername(user.getUsername());
        if (byName != null && byName != self) {
            return ResponseMessage.USER_NAME_ALREADY_EXISTS;
        }
        Account byEmail = world.byEmail(user.getEmail());
        if (byEmail != null && byEmail != self) {
            return ResponseMessage.USER_MAIL_ALREADY_EXISTS;
        }
        return ResponseMessage.OK;
    }

    /** A team name of 4 to 20 characters that no other team has. */
    static ResponseMessage checkTeamName(World world, String teamName, Account self) {
        if (empty(teamName)) {
            return ResponseMessage.TEAM_NAME_EMPTY;
        }
        if (teamName.length() < 4 || teamName.length() > 20) {
            return ResponseMessage.INVALID_CHAR_LENGTH;
        }
        Account holder = world.byTeamName(teamName);
        return holder != null && holder != self ? ResponseMessage.TEAM_NAME_ALREADY_EXISTS : ResponseMessage.OK;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
