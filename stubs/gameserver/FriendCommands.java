// Part of the game-server stand-in (see GameServer.java): friends, user search, friendly-match offers
// between the world's accounts and their answers, friendly and quick matches (created as the world's
// match records, see MatchRecord) and the last results of those matches.
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.match.Match;
import com.tellavo.match.MatchType;
import com.tellavo.match.ShortMatchResultData;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRMatchList;
import com.tellavo.socket.commandresults.CRMatchResults;
import com.tellavo.socket.commandresults.CRProfileDataList;
import com.tellavo.socket.commands.StartFriendlyMatchCommand;
import com.tellavo.socket.commands.friendmatch.CRFMPlayerFriends;
import com.tellavo.socket.commands.friendmatch.MatchFriendOfferAnswerCommand;
import com.tellavo.socket.commands.friendmatch.MatchFriendOfferCommand;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.MatchFriendOffertInteraction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendCommands {

    /** An offer one account sent another (a friendly match, and a friendship if isFriendOffer), until it is answered. */
    public static class Offer {
        public final long id;
        public final String fromId;
        public final String toId;
        public final boolean isMatchOffer;
        public final boolean isFriendOffer;

        Offer(long id, String fromId, String toId, boolean isMatchOffer, boolean isFriendOffer) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.isMatchOffer = isMatchOffer;
            this.isFriendOffer = isFriendOffer;
        }
    }

    /** How many finished friendly and quick matches GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH lists. */
    static final int LAST_RESULTS = 5;

    public static void register(GameServer server) {
        World world = server.world();
        server.on(Command.GET_MY_FRIENDS, (request, account) -> {
            CRFMPlayerFriends friends = new CRFMPlayerFriends(account.id);
            for (String id : account.friends) {
                friends.getFriends().put(id, AccountCommands.profileData(world.accounts.get(id)));
            }
            return new ServerResponse(ResponseMessage.OK, friends.toJson());
        });
        server.on(Command.SEARCH_USER, (request, account) -> {
            String text = request.getParams() == null ? "" : request.getParams().trim().toLowerCase(Locale.ROOT);
            CRProfileDataList found = new CRProfileDataList();
            for (Account a : world.accounts.values()) {
                if (a != account && (contains(a.username, text) || contains(a.teamName, text))) {
                    found.getList().put(a.id, AccountCommands.profileData(a));
                }
            }
            return new ServerResponse(ResponseMessage.OK, found.toJson());
        });
        server.on(Command.GET_MY_MATCH_FRIEND_REQUEST_LIST, (request, account) -> offers(world, account, false));
        server.on(Command.GET_MY_MATCH_FRIEND_OFFER_LIST, (request, account) -> offers(world, account, true));
        server.on(Command.MATCH_FRIEND_OFFER, (request, account) -> {
            MatchFriendOfferCommand command = MatchFriendOfferCommand.fromJson(request.getParams());
            Account to = world.accounts.get(command.getToFmPlayerId());
            if (to == null || to == account) {
                return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
            }
            for (Offer o : world.friendOffers) {
                if (o.fromId.equals(account.id) && o.toId.equals(to.id)) {
                    return new ServerResponse(ResponseMessage.ITEM_ALREADY_EXISTS);
                }
            }
            world.friendOffers.add(new Offer(world.nextInteractionId++, account.id, to.id, command.isMatchOffer(), command.isFriendOffer()));
            return new ServerResponse(ResponseMessage.OK);
        });
        server.on(Command.MATCH_FRIEND_OFFER_ANSWER, (request, account) -> {
            MatchFriendOfferAnswerCommand command = MatchFriendOfferAnswerCommand.fromJson(request.getParams());
            Offer offer = null;
            for (Offer o : world.friendOffers) {
                if (o.id == command.getOfferId() && o.toId.equals(account.id) && o.fromId.equals(command.getToFmPlayerId())) {
                    offer = o;
                }
            }
            if (offer == null) {
                return new ServerResponse(ResponseMessage.ITEM_NOT_FOUND);
            }
            Account from = world.accounts.get(offer.fromId);
            if (command.getAnswer() && pendingFriendly(world, account, from) != null) {
                return new ServerResponse(ResponseMessage.ITEM_ALREADY_EXISTS);
            }
            world.friendOffers.remove(offer);
            if (!command.getAnswer()) {
                return new ServerResponse(ResponseMessage.OK);
            }
            if (offer.isFriendOffer) {
                account.friends.add(from.id);
                from.friends.add(account.id);
            }
            // The answer goes back to the offer's sender: its toPlayerId is the opponent of the match to start.
            return new ServerResponse(ResponseMessage.OK, item(world, world.nextInteractionId++, account, from, offer.isMatchOffer, offer.isFriendOffer).toJson());
        });
        server.on(Command.START_FRIENDLY_MATCH, (request, account) -> {
            StartFriendlyMatchCommand command = StartFriendlyMatchCommand.fromJson(request.getParams());
            Account opponent = world.accounts.get(command.getFmPlayerId2());
            if (!account.id.equals(command.getFmPlayerId1()) || opponent == null || opponent == account) {
                return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
            }
            if (pendingFriendly(world, account, opponent) != null) {
                return new ServerResponse(ResponseMessage.ITEM_ALREADY_EXISTS);
            }
            world.newMatch(MatchType.FRIENDLY, account, opponent);
            return new ServerResponse(ResponseMessage.OK);
        });
        server.on(Command.JOIN_QUICK_MATCH, (request, account) -> {
            if (!world.pendingMatchesOf(account, MatchType.QUICKMATCH).isEmpty()) {
                return new ServerResponse(ResponseMessage.ITEM_ALREADY_EXISTS);
            }
            // The stand-in pairs the user at once with the other manager nearest in score.
            Account mate = null;
            for (Account a : world.accounts.values()) {
                if (a != account && (mate == null || Math.abs(a.score - account.score) < Math.abs(mate.score - account.score))) {
                    mate = a;
                }
            }
            if (mate == null) {
                return new ServerResponse(ResponseMessage.NOT_ENOUGH_TEAM_COUNT);
            }
            world.newMatch(MatchType.QUICKMATCH, account, mate);
            return new ServerResponse(ResponseMessage.OK);
        });
        server.on(Command.GET_MY_QUICK_MATCHES, (request, account) -> matchList(world, account, MatchType.QUICKMATCH));
        server.on(Command.GET_MY_FRIENDLY_MATCHES, (request, account) -> matchList(world, account, MatchType.FRIENDLY));
        server.on(Command.GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH, (request, account) -> {
            List<ShortMatchResultData> results = new ArrayList<ShortMatchResultData>();
            for (int i = world.finishedMatches.size() - 1; i >= 0 && results.size() < LAST_RESULTS; i--) {
                MatchRecord m = world.finishedMatches.get(i);
                if ((m.type == MatchType.FRIENDLY || m.type == MatchType.QUICKMATCH)
                        && m.involves(account.id)) {
                    results.add(m.toShort(world));
                }
            }
            CRMatchResults list = new CRMatchResults();
            list.setMatchResults(results);
            return new ServerResponse(ResponseMessage.OK, list.toJson());
        });
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    /** The open offers the account sent (sent=true) or received. */
    private static ServerResponse offers(World world, Account account, boolean sent) {
        CRInteractionList list = new CRInteractionList();
        for (Offer o : world.friendOffers) {
            if ((sent ? o.fromId : o.toId).equals(account.id)) {
                list.getList().add(item(world, o.id, world.accounts.get(o.fromId), world.accounts.get(o.toId), o.isMatchOffer, o.isFriendOffer));
            }
        }
        return new ServerResponse(ResponseMessage.OK, list.toJson());
    }

    private static CRInteractionItem item(World world, long id, Account from, Account to, boolean isMatchOffer, boolean isFriendOffer) {
        CRInteractionItem item = new CRInteractionItem();
        item.setId(id);
        item.setFromPlayerId(from.id);
        item.setToPlayerId(to.id);
        item.setInteractionObjectJson(new MatchFriendOffertInteraction(AccountCommands.profileData(from),
                AccountCommands.profileData(to), isMatchOffer, isFriendOffer).toJson());
        return item;
    }

    private static MatchRecord pendingFriendly(World world, Account a, Account b) {
        for (MatchRecord m : world.pendingMatchesOf(a, MatchType.FRIENDLY)) {
            if (m.involves(b.id)) {
                return m;
            }
        }
        return null;
    }

    private static ServerResponse matchList(World world, Account account, MatchType type) {
        List<Match> matches = new ArrayList<Match>();
        for (MatchRecord m : world.pendingMatchesOf(account, type)) {
            matches.add(m.toMatch(world));
        }
        return new ServerResponse(ResponseMessage.OK, new CRMatchList(matches).toJson());
    }
}
