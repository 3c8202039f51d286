// Part of the game-server stand-in (see GameServer.java): the activity feed. GET_ACTIVITY_WRAPPER_LIST
// computes the account's activities from what happened in the world (completed challenges, finished
// training tasks that left players short of energy, matches pending and finished, transfer offers
// and match offers) and answers those the account has not been given yet in that state, oldest
// first, so the client's stream (newest on top) stays in order and keeps its read marks.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.ActivityWrapperList;
import com.tellavo.feeds.base.IActivity;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.feeds.customevents.ChallengeEventActivity;
import com.tellavo.feeds.customevents.ChallengeEventActivity.ChallengeType;
import com.tellavo.feeds.customevents.NotEnoughEnergyEventActivity;
import com.tellavo.feeds.customtasks.MatchFriendTaskActivity;
import com.tellavo.feeds.customtasks.MatchTaskActivity;
import com.tellavo.feeds.customtasks.TransferTaskActivity;
import com.tellavo.match.Match;
import com.tellavo.match.MatchType;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.Command;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.interactionclasses.TransferOfferInteraction;

import java.util.ArrayList;
import java.util.List;

public final class FeedCommands {

    /** Players below this energy are the ones the client's feed calls too tired (DecisionMaker). */
    static final double LOW_ENERGY = 30.0;

    private FeedCommands() {
    }

    static void register(GameServer server) {
        server.on(Command.GET_ACTIVITY_WRAPPER_LIST, (request, account) -> {
            ActivityWrapperList list = new ActivityWrapperList();
            for (String data : activitiesOf(server.world(), account)) {
                if (account.deliveredActivities.add(data)) {
                    list.getList().add(wrapper(data));
                }
            }
            return new ServerResponse(ResponseMessage.OK, list.toJson());
        });
    }

    /** The activity data (the client's own JSON of each feed class) of everything that concerns the account. */
    static List<String> activitiesOf(World world, Account account) {
        List<String> out = new ArrayList<String>();
        ChallengeData c = account.challengeData;
        boolean[] done = {c.sharedOnFacebook, c.matchKing, c.tournamentChampion, c.collectAMillionCash, c.buySkillFulSoccerPlayer, c.topThreeOnLeague};
        ChallengeType[] types = {ChallengeType.SHARED_ON_FACEBOOK, ChallengeType.MATCH_KING,
                ChallengeType.TOURNAMENT_CHAMPION, ChallengeType.COLLECT_A_MILLION,
                ChallengeType.BUY_SKILLFUL_SOCCERPLAYER, ChallengeType.THIRD_ON_LEAGUE};
        for (int i = 0; i < done.length; i++) {
            if (done[i]) {
                out.add(new ChallengeEventActivity(types[i]).toJson());
            }
        }
        long now = System.currentTimeMillis();
        for (CRTaskItem task : account.tasks) {
            if (task.isTrainingAction() && task.getDueDate() != null && task.getDueDate().getTime() <= now) {
                NotEnoughEnergyEventActivity event = new NotEnoughEnergyEventActivity(task.getAction().getName());
                for (SoccerPlayerData p : account.players) {
                    if (p.getEnergy() < LOW_ENERGY) {
                        event.getSoccerPlayerIds().add(p.getId());
                    }
                }
                if (!event.getSoccerPlayerIds().isEmpty()) {
                    out.add(event.toJson());
                }
            }
        }
        for (MatchRecord m : world.finishedMatches) {
            if (m.involves(account.id)) {
                JsonObject data = new Gson().fromJson(matchTask(world, account, m, TaskStatus.COMPLETED).toJson(), JsonObject.class);
                data.addProperty("e_gs", m.score());
                out.add(data.toString());
            }
        }
        for (MatchRecord m : world.pendingMatches.values()) {
            if ((m.type == MatchType.FRIENDLY || m.type == MatchType.QUICKMATCH)
                    && m.involves(account.id)) {
                out.add(matchTask(world, account, m, TaskStatus.NEW).toJson());
            }
        }
        for (CRInteractionItem item : world.transferOffers) {
            Account from = world.accounts.get(item.getFromPlayerId());
            if (account.id.equals(item.getToPlayerId()) && from != null) {
                TransferOfferInteraction offer = TransferOfferInteraction.fromJson(item.getInteractionObjectJson());
                TransferTaskActivity task = new TransferTaskActivity(offer.getSoccerId(), offer.getSoccerName(), account.id);
                task.offer(from.teamName, from.id, offer.getOfferCost(), TransferTaskActivity.TransferTaskType.NEW);
                out.add(task.toJson());
            }
        }
        for (FriendCommands.Offer offer : world.friendOffers) {
            Account from = world.accounts.get(offer.fromId);
            if (offer.isMatchOffer && account.id.equals(offer.toId) && from != null) {
                MatchFriendTaskActivity task = new MatchFriendTaskActivity(account.id, account.teamName, true, false);
                task.offer(from.teamName, from.id, MatchFriendTaskActivity.MatchFriendTaskType.NEW);
                out.add(task.toJson());
            }
        }
        return out;
    }

    private static MatchTaskActivity matchTask(World world, Account account, MatchRecord m, TaskStatus status) {
        Match match = new Match(m.homeId, world.accounts.get(m.homeId).teamName, m.opponentId,
                world.accounts.get(m.opponentId).teamName, m.type);
        match.setUuid(m.uuid);
        match.setFMPlayerMatch(true);
        match.setFMPlayerHome(m.homeId.equals(account.id));
        MatchTaskActivity task = new MatchTaskActivity(match);
        task.setStatus(status);
        return task;
    }

    private static ActivityWrapper wrapper(String data) {
        IActivity activity = (IActivity) ActivityWrapper.fromJson(data);
        ActivityWrapper wrapper = new ActivityWrapper(activity);
        wrapper.setData(data);
        return wrapper;
    }
}
