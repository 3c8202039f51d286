// Part of the game-server stand-in (see GameServer.java): sign-up, guest activation, forgotten
// password, maintenance and server messages, team name, feedback.
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.match.User;
import com.tellavo.socket.Command;
import com.tellavo.socket.SendFeedback;
import com.tellavo.socket.commandresults.CRServerMessage;
import com.tellavo.socket.commands.GetServerMessageCommand;
import com.tellavo.socket.commands.SetValueCommand;
import com.tellavo.socket.commands.SetValueName;

public class AcctCommands {

    static void register(GameServer server) {
        World world = server.world();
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
            return AccountCommands.session(world, account);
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
        return AccountCommands.session(world, account);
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
        return AccountCommands.session(world, account);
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
        return AccountCommands.session(world, account);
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
