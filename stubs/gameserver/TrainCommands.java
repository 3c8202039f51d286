// Part of the game-server stand-in (see GameServer.java): team trainings, rest, meditation, night
// club, building upgrades and sponsors. Each command starts a timed task in the account's task list;
// a task lasts World.taskSeconds (a building upgrade World.daySeconds per "day" of its level) so that
// a run sees it end, and at its due date the task leaves the list and its effect is applied.
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.match.ActionName;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRActionItem;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.sponsor.CRSponsorOfferList;
import com.tellavo.socket.sponsor.SponsorData;
import com.tellavo.socket.sponsor.SponsorName;
import com.tellavo.socket.sponsor.SponsorRule;
import com.tellavo.socket.sponsor.SponsorType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TrainCommands {

    public static final int TRAINING_GAIN = 2;
    public static final int TRAINING_ENERGY = 10;
    public static final int NIGHT_CLUB_COST = 10000;

    /** The sponsors that make offers: id, name, type, rule, duration (days), minimum level, price. */
    public static final List<SponsorData> SPONSORS = new ArrayList<SponsorData>();

    static {
        sponsor(1, SponsorName.THY, SponsorType.TEAM, SponsorRule.All_MATCHES, 30, 5000);
        sponsor(2, SponsorName.VESTEL, SponsorType.STADIUM, SponsorRule.WINNER_SIDE, 20, 8000);
        sponsor(3, SponsorName.MAVI, SponsorType.SHIRT, SponsorRule.MIN_THREE_GOALS, 15, 3000);
        sponsor(4, SponsorName.TURK_TELEKOM, SponsorType.TEAM, SponsorRule.FIRST_THREE, 40, 12000);
    }

    private static final ScheduledExecutorService DUE = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game-server-tasks");
        t.setDaemon(true);
        return t;
    });

    static void register(GameServer server) {
        World world = server.world();
        training(server, Command.TEAM_RUNNING, ActionName.TEAM_RUNNING);
        training(server, Command.TEAM_DRIBBLING, ActionName.TEAM_DRIBBLING);
        training(server, Command.TEAM_PASSING, ActionName.TEAM_PASSING);
        training(server, Command.TEAM_SHOOTING, ActionName.TEAM_SHOOTING);
        training(server, Command.TEAM_CLOSE_MARKING, ActionName.TEAM_CLOSE_MARKING);
        training(server, Command.TEAM_FREEKICK, ActionName.TEAM_FREE_KICK);
        training(server, Command.TEAM_TECHNIQUE, ActionName.TEAM_TECHNIQUE);
        training(server, Command.TEAM_STRENGTH, ActionName.TEAM_STRENGTH);
        server.on(Command.REST_TEAM, (request, account) -> start(world, account, ActionName.TEAM_REST, world.taskSeconds));
        server.on(Command.TEAM_MEDITATION, (request, account) -> start(world, account, ActionName.TEAM_MEDITATION, world.taskSeconds));
        server.on(Command.TEAM_GO_TO_NIGHTCLUB, (request, account) -> {
            if (account.cash < NIGHT_CLUB_COST) {
                return new ServerResponse(ResponseMessage.NOT_ENOUGH_CASH);
            }
            account.cash -= NIGHT_CLUB_COST;
            return start(world, account, ActionName.TEAM_MIDNIGHT_CLUB, world.taskSeconds);
        });
        server.on(Command.UPGRADE_STADIUM_LEVEL, (request, account) -> upgrade(world, account, ActionName.UPGRADE_STADIUM_LEVEL, account.stadiumLevel));
        server.on(Command.UPGRADE_HEALTH_FACILITY_LEVEL, (request, account) -> upgrade(world, account, ActionName.UPGRADE_HEALTH_FACILITY_LEVEL, account.healthFacilityLevel));
        server.on(Command.GET_SPONSOR_OFFERS, (request, account) -> {
            CRSponsorOfferList offers = new CRSponsorOfferList();
            for (SponsorData s : SPONSORS) {
                if (account.sponsors.getData(s.getId()) == null && s.getMinumumLevel() <= account.level) {
                    offers.getList().add(s);
                }
            }
            return new ServerResponse(ResponseMessage.OK, offers.toJson());
        });
        server.on(Command.ADD_SPONSOR, (request, account) -> {
            SponsorData offer = offer(request.getParams());
            if (offer == null || account.sponsors.getData(offer.getId()) != null) {
                return new ServerResponse(ResponseMessage.ITEM_NOT_FOUND);
            }
            for (SponsorData s : account.sponsors.getSponsorList()) {
                if (s.getType() == offer.getType()) {
                    return new ServerResponse(ResponseMessage.MAX_LIMIT_REACHED);
                }
            }
            account.sponsors.addSponsor(offer, new Date());
            return new ServerResponse(ResponseMessage.OK, account.sponsors.toJson());
        });
        server.on(Command.REMOVE_SPONSOR, (request, account) -> {
            SponsorData held = null;
            for (SponsorData s : account.sponsors.getSponsorList()) {
                held = Integer.toString(s.getId()).equals(request.getParams()) ? s : held;
            }
            if (held == null) {
                return new ServerResponse(ResponseMessage.ITEM_NOT_FOUND);
            }
            account.sponsors.getSponsorList().remove(held);
            account.sponsors.getList().remove(held.getId());
            return new ServerResponse(ResponseMessage.OK);
        });
    }

    private static void sponsor(int id, SponsorName name, SponsorType type, SponsorRule rule, int days, int price) {
        SponsorData s = new SponsorData();
        s.setId(id);
        s.setName(name);
        s.setType(type);
        s.setRule(rule);
        s.setDuration(days);
        s.setMinumumLevel(1);
        s.setBasePrice(price);
        SPONSORS.add(s);
    }

    private static SponsorData offer(String id) {
        for (SponsorData s : SPONSORS) {
            if (Integer.toString(s.getId()).equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** A team training costs every player energy at once; its skill rises when it ends. */
    private static void training(GameServer server, Command command, ActionName action) {
        server.on(command, (request, account) -> {
            for (SoccerPlayerData p : account.players) {
                p.setEnergy(Math.max(0, p.getEnergy() - TRAINING_ENERGY));
            }
            return start(server.world(), account, action, server.world().taskSeconds);
        });
    }

    /** Upgrading a building costs its level x 1000 and lasts its level in days. */
    private static ServerResponse upgrade(World world, Account account, ActionName action, int level) {
        if (account.cash < level * 1000) {
            return new ServerResponse(ResponseMessage.NOT_ENOUGH_CASH);
        }
        account.cash -= level * 1000;
        return start(world, account, action, level * world.daySeconds);
    }

    /** Adds a task ending in the given seconds and answers the account's whole task list. */
    private static ServerResponse start(World world, Account account, ActionName action, int seconds) {
        // whole seconds, as the dates travel without milliseconds
        long now = System.currentTimeMillis() / 1000 * 1000;
        CRTaskItem task = new CRTaskItem(new Date(now), new Date(now + seconds * 1000L), new Date(now), new CRActionItem(action, seconds));
        account.tasks.add(task);
        DUE.schedule(() -> {
            synchronized (world) {
                if (account.tasks.remove(task)) {
                    finish(account, action);
                }
            }
        }, now + seconds * 1000L - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        CRTaskItemList list = new CRTaskItemList();
        list.setCrTaskItems(new ArrayList<CRTaskItem>(account.tasks));
        return new ServerResponse(ResponseMessage.OK, list.toJson());
    }

    /** The effect of a task that has ended. */
    static void finish(Account account, ActionName action) {
        switch (action) {
            case UPGRADE_STADIUM_LEVEL:
                account.stadiumLevel++;
                return;
            case UPGRADE_HEALTH_FACILITY_LEVEL:
                account.healthFacilityLevel++;
                return;
            case TEAM_MIDNIGHT_CLUB:
                account.stress = Math.max(0, account.stress - 10);
                return;
            default:
                break;
        }
        for (SoccerPlayerData p : account.players) {
            switch (action) {
                case TEAM_REST: p.setEnergy(Math.min(100, p.getEnergy() + 30)); break;
                case TEAM_MEDITATION: p.setMorale(Math.min(100, p.getMorale() + 5)); break;
                case TEAM_RUNNING: p.setRunning(p.getRunning() + TRAINING_GAIN); break;
                case TEAM_DRIBBLING: p.setDribbling(p.getDribbling() + TRAINING_GAIN); break;
                case TEAM_PASSING: p.setPassing(p.getPassing() + TRAINING_GAIN); break;
                case TEAM_SHOOTING: p.setShooting(p.getShooting() + TRAINING_GAIN); break;
                case TEAM_CLOSE_MARKING: p.setCloseMarking(p.getCloseMarking() + TRAINING_GAIN); break;
                case TEAM_FREE_KICK: p.setFreeKick(p.getFreeKick() + TRAINING_GAIN); break;
                case TEAM_TECHNIQUE: p.setTechnique(p.getTechnique() + TRAINING_GAIN); break;
                case TEAM_STRENGTH: p.setStrength(p.getStrength() + TRAINING_GAIN); break;
                default: break;
            }
            p.setSkill(World.skillOf(p));
        }
    }
}
