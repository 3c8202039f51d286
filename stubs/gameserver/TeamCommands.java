// Part of the game-server stand-in (see GameServer.java): team and player views, line-up and the
// transfer market (listings, purchases, offers between accounts).
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.match.OpponentSoccerPlayer;
import com.tellavo.match.OpponentTeam;
import com.tellavo.match.PutPlayerOnSaleCommand;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRSoccerPlayerCard;
import com.tellavo.socket.commands.GetSoccerPlayerInfoCommand;
import com.tellavo.socket.commands.SoccerPlayerMarketData;
import com.tellavo.socket.commands.SoccerPlayerMarketDataList;
import com.tellavo.socket.commands.TransferOfferAnswerCommand;
import com.tellavo.socket.commands.TransferOfferCommand;
import com.tellavo.socket.commands.UpdateTeamDataCommand;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.TransferOfferInteraction;


public class TeamCommands {

    static void register(GameServer server) {
        World world = server.world();
        server.on(Command.VIEW_OPPONENT_TEAM, (request, account) -> opponentTeam(world.accounts.get(request.getParams())));
        server.on(Command.VIEW_LEAGUE_OPPONENT_TEAM, (request, account) -> opponentTeam(world.accounts.get(request.getParams())));
        server.on(Command.GET_SOCCER_PLAYER_INFO_CARD, (request, account) -> {
            GetSoccerPlayerInfoCommand c = GetSoccerPlayerInfoCommand.fromJson(request.getParams());
            Account owner = world.accounts.get(c.getFmPlayerId());
            SoccerPlayerData p = owner == null ? null : owner.player(c.getSoccerPlayerId());
            if (owner == null) {
                return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
            }
            return p == null ? new ServerResponse(ResponseMessage.SOCCER_PLAYER_NOT_FOUND)
                    : new ServerResponse(ResponseMessage.OK, card(owner, p).toJson());
        });
        server.on(Command.VIEW_TEAM, (request, account) -> viewTeam(world.accounts.get(request.getParams())));
        server.on(Command.UPDATE_TEAM_DATA, (request, account) -> {
            UpdateTeamDataCommand c = UpdateTeamDataCommand.fromJson(request.getParams());
            account.formation = c.getFormation();
            account.strategy = c.getStrategy();
            account.tactic = c.getTactic();
            for (SoccerPlayerData p : account.players) {
                p.setInFirstEleven(c.getFirstElevenIds().contains(p.getId()));
            }
            return new ServerResponse(ResponseMessage.OK);
        });
        server.on(Command.PUT_PLAYER_ON_SALE, (request, account) -> sale(account, PutPlayerOnSaleCommand.fromJson(request.getParams()), true));
        server.on(Command.REMOVE_PLAYER_FROM_SALE, (request, account) -> sale(account, PutPlayerOnSaleCommand.fromJson(request.getParams()), false));
        server.on(Command.GET_PLAYER_LIST_FOR_SALE, (request, account) -> market(world, null));
        server.on(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION, (request, account) -> market(world, request.getParams()));
        server.on(Command.BUY_PLAYER_FROM_SALE, (request, account) -> buy(world, account, SoccerPlayerMarketData.fromJson(request.getParams())));
        server.on(Command.TRANSFER_OFFER, (request, account) -> offer(world, account, TransferOfferCommand.fromJson(request.getParams())));
        server.on(Command.GET_MY_TRANSFER_OFFER_LIST, (request, account) -> {
            CRInteractionList list = new CRInteractionList();
            for (CRInteractionItem item : world.transferOffers) {
                TransferOfferInteraction offer = TransferOfferInteraction.fromJson(item.getInteractionObjectJson());
                SoccerPlayerData p = account.player(offer.getSoccerId());
                if (item.getToPlayerId().equals(account.id) && p != null) {
                    offer.setSoccerName(p.getName());
                    offer.setSkill(p.getSkill());
                    offer.setPosition(p.getRole());
                    item.setInteractionObjectJson(offer.toJson());
                    list.getList().add(item);
                }
            }
            return new ServerResponse(ResponseMessage.OK, list.toJson());
        });
        server.on(Command.TRANSFER_OFFER_ANSWER, (request, account) -> answer(world, account, TransferOfferAnswerCommand.fromJson(request.getParams())));
    }

    /** The team as SoccerTeamData in d, and its keys also at the top level, where the refresh flow reads them. */
    static ServerResponse viewTeam(Account of) {
        if (of == null) {
            return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
        }
        SoccerTeamData team = new SoccerTeamData();
        team.setFmplayerId(of.id);
        team.setTeamName(of.teamName);
        team.setFormation(of.formation);
        team.setStrategy(of.strategy);
        team.setTactic(of.tactic);
        team.setLevel(of.level);
        team.setScore(of.score);
        team.setPlayers(of.players);
        team.setFirstEleven(new java.util.ArrayList<SoccerPlayerData>());
        for (SoccerPlayerData p : of.players) {
            if (p.isInFirstEleven()) {
                team.getFirstEleven().add(p);
            }
        }
        return new GameServer.RawResponse(team.toJson());
    }

    /** Lists (or takes off the list) one of the account's players; at least 15 players stay off the list. */
    static ServerResponse sale(Account account, PutPlayerOnSaleCommand c, boolean onSale) {
        SoccerPlayerData p = account.player(c.getSoccerId());
        if (p == null) {
            return new ServerResponse(ResponseMessage.SOCCER_PLAYER_NOT_FOUND);
        }
        if (onSale && !p.isInTransferList() && listed(account) >= account.players.size() - 15) {
            return new ServerResponse(ResponseMessage.MIN_PLAYER_COUNT_REACHED);
        }
        p.setInTransferList(onSale);
        if (onSale) {
            account.askingPrices.put(p.getId(), c.getCost());
        } else {
            account.askingPrices.remove(p.getId());
        }
        return new ServerResponse(ResponseMessage.OK);
    }

    static int listed(Account account) {
        int n = 0;
        for (SoccerPlayerData p : account.players) {
            n += p.isInTransferList() ? 1 : 0;
        }
        return n;
    }

    /** A listed player's asking price; one listed without a price is offered at his value. */
    static int price(Account seller, SoccerPlayerData p) {
        return seller.askingPrices.getOrDefault(p.getId(), p.getPrice());
    }

    static ServerResponse market(World world, String position) {
        SoccerPlayerMarketDataList list = new SoccerPlayerMarketDataList();
        for (Account a : world.accounts.values()) {
            for (SoccerPlayerData p : a.players) {
                if (p.isInTransferList() && (position == null || position.equals(p.getPosition()))) {
                    SoccerPlayerMarketData m = new SoccerPlayerMarketData(a.id, p.getId(), p.getPosition(), p.getAge(), price(a, p), (int) p.getSkill());
                    m.setSoccerPlayerName(p.getName());
                    list.getForSalePlayers().add(m);
                }
            }
        }
        return new ServerResponse(ResponseMessage.OK, list.toJson());
    }

    static ServerResponse buy(World world, Account buyer, SoccerPlayerMarketData m) {
        Account seller = world.accounts.get(m.getFmPlayerId());
        SoccerPlayerData p = seller == null ? null : seller.player(m.getSoccerPlayerId());
        if (seller == null) {
            return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
        }
        if (p == null || !p.isInTransferList()) {
            return new ServerResponse(ResponseMessage.SOCCER_PLAYER_NOT_FOUND);
        }
        int price = price(seller, p);
        if (buyer.players.size() >= 30) {
            return new ServerResponse(ResponseMessage.MAX_PLAYER_COUNT_REACHED);
        }
        if (buyer.cash < price) {
            return new ServerResponse(ResponseMessage.NOT_ENOUGH_CASH);
        }
        move(world, p, seller, buyer, price);
        return new ServerResponse(ResponseMessage.OK, p.toJson());
    }

    /** Moves a player between clubs for the given sum; his listing and the offers for him end. */
    static void move(World world, SoccerPlayerData p, Account from, Account to, int price) {
        from.players.remove(p);
        from.askingPrices.remove(p.getId());
        from.cash += price;
        to.cash -= price;
        p.setInTransferList(false);
        p.setInFirstEleven(false);
        to.players.add(p);
        world.transferOffers.removeIf(item -> TransferOfferInteraction.fromJson(item.getInteractionObjectJson()).getSoccerId().equals(p.getId()));
    }

    /** TRANSFER_OFFER: an offer from one account for another club's player (also a test hook for offers a user receives). */
    public static ServerResponse offer(World world, Account from, TransferOfferCommand c) {
        Account owner = world.accounts.get(c.getToPlayerId());
        SoccerPlayerData p = owner == null ? null : owner.player(c.getSoccerId());
        if (p == null) {
            return new ServerResponse(ResponseMessage.SOCCER_PLAYER_NOT_FOUND);
        }
        for (CRInteractionItem item : world.transferOffers) {
            if (item.getFromPlayerId().equals(from.id) && TransferOfferInteraction.fromJson(item.getInteractionObjectJson()).getSoccerId().equals(p.getId())) {
                return new ServerResponse(ResponseMessage.ITEM_ALREADY_EXISTS);
            }
        }
        if (from.players.size() >= 30) {
            return new ServerResponse(ResponseMessage.MAX_PLAYER_COUNT_REACHED);
        }
        TransferOfferInteraction offer = new TransferOfferInteraction();
        offer.setFromPlayerId(from.id);
        offer.setSoccerId(p.getId());
        offer.setSoccerName(p.getName());
        offer.setOfferCost(c.getOfferCost());
        offer.setSkill(p.getSkill());
        offer.setPosition(p.getRole());
        CRInteractionItem item = new CRInteractionItem();
        item.setId(++world.lastTransferOfferId);
        item.setFromPlayerId(from.id);
        item.setToPlayerId(owner.id);
        item.setInteractionObjectJson(offer.toJson());
        world.transferOffers.add(item);
        return new ServerResponse(ResponseMessage.OK);
    }

    static ServerResponse answer(World world, Account owner, TransferOfferAnswerCommand c) {
        CRInteractionItem item = null;
        for (CRInteractionItem i : world.transferOffers) {
            if (c.getTransferOfferInteractionId() != null && i.getId() == c.getTransferOfferInteractionId() && i.getToPlayerId().equals(owner.id)) {
                item = i;
            }
        }
        if (item == null) {
            return new ServerResponse(ResponseMessage.ITEM_NOT_FOUND);
        }
        TransferOfferInteraction offer = TransferOfferInteraction.fromJson(item.getInteractionObjectJson());
        if (!c.getOfferAnswer()) {
            world.transferOffers.remove(item);
            return new ServerResponse(ResponseMessage.OK);
        }
        SoccerPlayerData p = owner.player(offer.getSoccerId());
        Account buyer = world.accounts.get(item.getFromPlayerId());
        if (p == null || buyer == null) {
            world.transferOffers.remove(item);
            return new ServerResponse(p == null ? ResponseMessage.SOCCER_PLAYER_NOT_FOUND : ResponseMessage.FMPLAYER_NOT_FOUND);
        }
        if (owner.players.size() - 1 - (listed(owner) - (p.isInTransferList() ? 1 : 0)) < 15) {
            return new ServerResponse(ResponseMessage.MIN_PLAYER_COUNT_REACHED);
        }
        if (buyer.cash < offer.getOfferCost()) {
            return new ServerResponse(ResponseMessage.NOT_ENOUGH_CASH);
        }
        move(world, p, owner, buyer, offer.getOfferCost());
        return new ServerResponse(ResponseMessage.OK);
    }

    static ServerResponse opponentTeam(Account of) {
        if (of == null) {
            return new ServerResponse(ResponseMessage.FMPLAYER_NOT_FOUND);
        }
        OpponentTeam team = new OpponentTeam(of.id, of.formation, of.strategy, of.tactic.getValue(), of.teamName);
        for (SoccerPlayerData p : of.players) {
            OpponentSoccerPlayer o = new OpponentSoccerPlayer();
            o.setId(p.getId());
            o.setNumber(p.getNumber());
            o.setName(p.getName());
            o.setPosition(p.getPosition());
            o.setSkill((int) p.getSkill());
            o.setPrice(p.getPrice());
            o.setAge(p.getAge());
            team.getOpponentPlayers().add(o);
        }
        return new ServerResponse(ResponseMessage.OK, team.toJson());
    }

    public static CRSoccerPlayerCard card(Account owner, SoccerPlayerData p) {
        CRSoccerPlayerCard c = new CRSoccerPlayerCard();
        c.setName(p.getName());
        c.setAge(p.getAge());
        c.setPosition(p.getRole());
        c.setPrice(price(owner, p));
        c.setSkill((int) p.getSkill());
        c.setSoccerId(p.getId());
        c.setTeamId(owner.id);
        c.setInTransferList(p.isInTransferList());
        c.setNation(owner.nation.getData());
        c.setNumber(p.getNumber());
        c.setRunning(p.getRunning());
        c.setDribbling(p.getDribbling());
        c.setCloseMarking(p.getCloseMarking());
        c.setShooting(p.getShooting());
        c.setPassing(p.getPassing());
        c.setTechnique(p.getTechnique());
        c.setFreeKick(p.getFreeKick());
        c.setStrength(p.getStrength());
        c.setSpeed((int) p.getSpeed());
        c.setEnergy((int) p.getEnergy());
        c.setInjury(p.getInjury());
        return c;
    }
}
