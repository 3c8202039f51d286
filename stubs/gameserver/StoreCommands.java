// Part of the game-server stand-in (see GameServer.java): the store, the inventory, coin packs, the
// rankings and the Facebook-share challenge. Each command works on the account's coins, inventory,
// players, score and challenge data in the World.
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.UpdatedValue;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.TopListItemInfo;
import com.tellavo.match.TopListItemInfoList;
import com.tellavo.socket.Command;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commands.PurchaseItemCommand;
import com.tellavo.socket.store.ApplyStoreItemOnPlayerCommand;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoreCommands {

    /** What each store item costs in coins. */
    public static final Map<StoreItemName, Integer> PRICES = new EnumMap<StoreItemName, Integer>(StoreItemName.class);

    static {
        PRICES.put(StoreItemName.SHOE_SPEEDY, 8);
        PRICES.put(StoreItemName.SHOE_SHOOTER, 8);
        PRICES.put(StoreItemName.INJECTION1, 1);
        PRICES.put(StoreItemName.INJECTION20, 6);
        PRICES.put(StoreItemName.INJECTION60, 15);
        PRICES.put(StoreItemName.DOCTOR, 5);
        PRICES.put(StoreItemName.DOPING, 4);
        PRICES.put(StoreItemName.COACH, 10);
    }

    /** How many rows of the ranking GET_BESTS shows, and how many GET_TOP_LIST shows on each side of the user. */
    static final int BESTS = 20;
    static final int AROUND = 10;

    static void register(GameServer server) {
        World world = server.world();
        server.on(Command.BUY_STORE_ITEM, (request, account) -> buy(account, StoreItemName.getItemName(request.getParams())));
        server.on(Command.APPLY_STORE_ITEM_ON_PLAYER, (request, account) -> apply(account, ApplyStoreItemOnPlayerCommand.fromJson(request.getParams())));
        server.on(Command.TAKE_BACK_SHOE, (request, account) -> takeBackShoe(account, request.getParams()));
        server.on(Command.USE_DOPING, (request, account) -> {
            if (!take(account, StoreItemName.DOPING)) {
                return new ServerResponse(ResponseMessage.NOT_ENOUGH_DOPING);
            }
            for (SoccerPlayerData p : account.players) {
                p.setEnergy(100);
            }
            return new ServerResponse(ResponseMessage.OK);
        });
        server.on(Command.PURCHASE_ITEM, (request, account) -> {
            String sku = PurchaseItemCommand.fromJson(request.getParams()).getItemName();
            if (sku == null || !sku.matches("coins[0-9]+")) {
                return new ServerResponse(ResponseMessage.UNDEFINED_STORE_ITEM);
            }
            account.coin += Integer.parseInt(sku.substring("coins".length()));
            return new ServerResponse(ResponseMessage.OK, AccountCommands.profileData(account).toJson());
        });
        server.on(Command.GET_TOP_LIST, (request, account) -> {
            List<Account> ranking = ranking(world);
            int mine = ranking.indexOf(account);
            return topList(ranking, Math.max(0, mine - AROUND), mine + AROUND + 1);
        });
        server.on(Command.GET_BESTS, (request, account) -> topList(ranking(world), 0, BESTS));
        server.on(Command.IM_SHARED_ON_FACEBOOK, (request, account) -> {
            if (!account.challengeData.sharedOnFacebook) {
                account.challengeData.sharedOnFacebook = true;
                account.coin += ChallengeData.SHARE_ON_FACEBOOK_REWARD;
            }
            return new ServerResponse(ResponseMessage.OK, Integer.toString(account.coin));
        });
    }

    static ServerResponse buy(Account account, StoreItemName item) {
        if (item == null) {
            return new ServerResponse(ResponseMessage.UNDEFINED_STORE_ITEM);
        }
        int price = PRICES.get(item);
        if (account.coin < price) {
            return new ServerResponse(ResponseMessage.NOT_ENOUGH_COIN);
        }
        account.coin -= price;
        // Injections of every pack size are one stack of single injections.
        int count = item == StoreItemName.INJECTION20 ? 20 : item == StoreItemName.INJECTION60 ? 60 : 1;
        boolean injection = item == StoreItemName.INJECTION1 || count > 1;
        add(account, injection ? StoreItemName.INJECTION1 : item, count);
        return new ServerResponse(ResponseMessage.OK);
    }

    static ServerResponse apply(Account account, ApplyStoreItemOnPlayerCommand command) {
        SoccerPlayerData player = account.player(command.getPlayerId());
        if (player == null) {
            return new ServerResponse(ResponseMessage.SOCCER_PLAYER_NOT_FOUND);
        }
        StoreItemName item = command.getStoreItemName();
        if (item == StoreItemName.INJECTION1) {
            if (player.getInjury() <= 0) {
                return new ServerResponse(ResponseMessage.SOCCER_IS_NOT_INJURY);
            }
            if (!take(account, item)) {
                return new ServerResponse(ResponseMessage.NOT_ENOUGH_INJECTION);
            }
            player.setInjury(0);
        } else if (item == StoreItemName.SHOE_SPEEDY || item == StoreItemName.SHOE_SHOOTER) {
            if (shoeOf(account, player.getId()) != null) {
                return new ServerResponse(ResponseMessage.ITEM_ALREADY_EXISTS);
            }
            if (!take(account, item)) {
                return new ServerResponse(ResponseMessage.ITEM_NOT_FOUND);
            }
            Inventory worn = new Inventory(item, player.getId());
            worn.setCount(1);
            account.inventories.getList().add(worn);
            wear(player, item, 1);
        } else {
            return new ServerResponse(ResponseMessage.UNDEFINED_STORE_ITEM);
        }
        ServerResponse response = new ServerResponse(ResponseMessage.OK, player.toJson());
        response.setExData(account.inventories.toJson());
        return response;
    }

    static ServerResponse takeBackShoe(Account account, String soccerId) {
        SoccerPlayerData player = account.player(soccerId);
        if (player == null) {
            return new ServerResponse(ResponseMessage.SOCCER_PLAYER_NOT_FOUND);
        }
        Inventory shoe = shoeOf(account, soccerId);
        if (shoe == null) {
            return new ServerResponse(ResponseMessage.SOCCER_PLAYER_HAS_NO_SHOE);
        }
        account.inventories.getList().remove(shoe);
        add(account, shoe.getName(), 1);
        wear(player, shoe.getName(), -1);
        // The player's skills changed: the client refreshes its players.
        return GameServer.withUpdates(new ServerResponse(ResponseMessage.OK), UpdatedValue.TEAM_PLAYERS.getValue());
    }

    /** A shoe's bonus as the store tells it: speed shoe +25 speed +10 shooting +7 strength, shooter +15 shooting +10 speed +10 strength. */
    static void wear(SoccerPlayerData p, StoreItemName shoe, int sign) {
        boolean speedy = shoe == StoreItemName.SHOE_SPEEDY;
        p.setSpeed(p.getSpeed() + sign * (speedy ? 25 : 10));
        p.setShooting(p.getShooting() + sign * (speedy ? 10 : 15));
        p.setStrength(p.getStrength() + sign * (speedy ? 7 : 10));
        p.setSkill(World.skillOf(p));
    }

    static Inventory shoeOf(Account account, String soccerId) {
        for (Inventory i : account.inventories.getList()) {
            if (soccerId.equals(i.getSoccerPlayerId())) {
                return i;
            }
        }
        return null;
    }

    /** Adds to the unassigned stack of an item. */
    static void add(Account account, StoreItemName item, int count) {
        for (Inventory i : account.inventories.getList()) {
            if (i.getName() == item && i.getSoccerPlayerId() == null) {
                i.setCount(i.getCount() + count);
                return;
            }
        }
        Inventory stack = new Inventory(item);
        stack.setCount(count);
        account.inventories.getList().add(stack);
    }

    /** Takes one from the unassigned stack of an item; false when there is none. */
    static boolean take(Account account, StoreItemName item) {
        Iterator<Inventory> it = account.inventories.getList().iterator();
        while (it.hasNext()) {
            Inventory i = it.next();
            if (i.getName() == item && i.getSoccerPlayerId() == null && i.getCount() > 0) {
                i.setCount(i.getCount() - 1);
                if (i.getCount() == 0) {
                    it.remove();
                }
                return true;
            }
        }
        return false;
    }

    /** Every account, highest score first; equal scores keep the order the accounts were made in. */
    static List<Account> ranking(World world) {
        List<Account> ranking = new ArrayList<Account>(world.accounts.values());
        ranking.sort((a, b) -> Integer.compare(b.score, a.score));
        return ranking;
    }

    static ServerResponse topList(List<Account> ranking, int from, int to) {
        TopListItemInfoList list = new TopListItemInfoList(from);
        for (Account a : ranking.subList(from, Math.min(to, ranking.size()))) {
            list.getList().add(new TopListItemInfo(a.id, a.score, a.nation, a.level, a.teamName));
        }
        return new ServerResponse(ResponseMessage.OK, list.toJson());
    }
}
