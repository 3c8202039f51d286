// Part of the game-server stand-in (see GameServer.java): team and player views, line-up and the
// transfer market (listings, purchases, offers between accounts).
package gameserver;

import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.match.OpponentSoccerPlayer;
import com.tellavo.match.OpponentTeam;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRSoccerPlayerCard;
import com.tellavo.socket.commands.GetSoccerPlayerInfoCommand;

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
        c.setPrice(p.getPrice());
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
