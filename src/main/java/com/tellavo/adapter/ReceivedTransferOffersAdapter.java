/*
 * Lists received transfer offers, each decoded from a JSON interaction item, and lets the user
 * accept or reject one through a confirmation dialog. A row click opens the dialog. Accepting
 * first checks locally that the squad would not fall below its minimum; either answer then runs an
 * AnswerTransferOffer task that sends it over a socket. On a successful reply the task removes the
 * item from the shared interaction list and refreshes the rows. For an acceptance it also credits
 * the offer cost to the stored team cash and removes the sold player from the stored team. In
 * dummy mode rows show only the player name and take no clicks.
 */
package com.tellavo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.base.ActivityStream;
import com.tellavo.feeds.customtasks.TransferTaskActivity;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.TransferOfferAnswerCommand;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.TransferOfferInteraction;

public class ReceivedTransferOffersAdapter extends BaseAdapter
{
    private CRInteractionList interactionList;
    private Context context;
    /**
     * Fixed at construction, so every row takes the same branch in getView and no visibility
     * change made there ever needs undoing on a recycled row.
     */
    private boolean isDummyList;
    /**
     * Holds the most recently opened confirmation dialog; the yes and no handlers dismiss whatever
     * this field refers to when they are clicked.
     */
    private Dialog dialog;

    public ReceivedTransferOffersAdapter(CRInteractionList interactionList, Context context, boolean isDummyList)
    {
        this.interactionList = interactionList;
        this.context = context;
        this.isDummyList = isDummyList;
    }

    @Override
    public int getCount()
    {
        return interactionList.getList().size();
    }

    @Override
    public Object getItem(int location)
    {
        return interactionList.getList().get(location);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.transfer_list_row, null);
            holder = new ViewHolder();
            holder.playerName = (TextView) convertView.findViewById(R.id.txt_player_name_transfer);
            holder.receivedOffer = (TextView) convertView.findViewById(R.id.txt_price_transfer);
            holder.skill = (TextView) convertView.findViewById(R.id.txt_player_skill_transfer);
            holder.position = (TextView) convertView.findViewById(R.id.txt_player_position_transfer);

            // The fourth divider and the detail button are hidden once at inflation, because no
            // row in this adapter shows them.
            ImageView vertImg = (ImageView) convertView.findViewById(R.id.img_vert_line_4);
            vertImg.setVisibility(View.GONE);
            ((Button) convertView.findViewById(R.id.img_soccer_player_detail)).setVisibility(View.GONE);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CRInteractionItem interactionItem = (CRInteractionItem) interactionList.getList().get(position);
        // The offer is parsed from the item's JSON on every bind, including binds of recycled
        // rows.
        TransferOfferInteraction offerInteraction = TransferOfferInteraction.fromJson(interactionItem.getInteractionObjectJson());

        if (isDummyList)
        {
            // Dummy rows keep only the name visible; INVISIBLE, unlike GONE, keeps the hidden
            // views' space in the row layout.
            ImageView vertImg = (ImageView) convertView.findViewById(R.id.img_vert_line_1);
            ImageView vertImg2 = (ImageView) convertView.findViewById(R.id.img_vert_line_2);
            ImageView vertImg3 = (ImageView) convertView.findViewById(R.id.img_vert_line_3);
            vertImg.setVisibility(View.INVISIBLE);
            vertImg2.setVisibility(View.INVISIBLE);
            vertImg3.setVisibility(View.INVISIBLE);

            holder.playerName.setText(offerInteraction.getSoccerName());

            holder.receivedOffer.setVisibility(View.INVISIBLE);
            holder.skill.setVisibility(View.INVISIBLE);
            holder.position.setVisibility(View.INVISIBLE);
        }
        else
        {
            // The server-side id of the interaction, used both in the answer command and to remove
            // the item from the list once the server confirms.
            final long interactionItemId = interactionItem.getId();

            holder.playerName.setText(offerInteraction.getSoccerName());
            holder.receivedOffer.setText(Util.decimalFormat(Double.valueOf(offerInteraction.getOfferCost())) + "$");

            holder.skill.setText(Double.toString(offerInteraction.getSkill()));
            holder.position.setText(Util.getPositionStringInResource(offerInteraction.getPosition().getPos()));

            // The adapter's own list is passed on, so a successful answer removes the item from
            // the very list this adapter counts and binds.
            answerTransferOffer(convertView, offerInteraction, interactionItemId, interactionList, position);
        }

        return convertView;
    }

    private void answerTransferOffer(View convertView, final TransferOfferInteraction offerInteraction, final long interactionItemId, final CRInteractionList interactionList, final int position)
    {
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog reuses the training dialog layout and retitles it, so the ids looked
                // up below must exist in that layout.
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.training_dialog);

                //change are your sure text to sure accept transfer offer text
                TextView player = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
                player.setText(context.getResources().getString(R.string.sure_accept_transfer_offer) + " " +
                        offerInteraction.getSoccerName() + " " + Integer.toString(offerInteraction.getOfferCost()));

                //change training text to transfer text
                TextView transfer = (TextView) dialog.findViewById(R.id.txt_training_title);
                transfer.setText(context.getResources().getString(R.string.Transfer));

                Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);
                Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no);

                yesButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();

                        // The team is read from the local database at click time, so the check
                        // uses the squad as last stored; the server can still refuse with
                        // MIN_PLAYER_COUNT_REACHED.
                        DataBaseManager database = new DataBaseManager(context);
                        SoccerTeamData team = database.getSoccerTeamDataFromDatabase();
                        // How many more players may be on the transfer list. With 20 players and a
                        // squad minimum of 15 this is 5, so an accept is sent while 4 or fewer
                        // players are listed and is refused locally at 5.
                        int allowedAmount = team.getPlayers().size() - Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD;
                        int countOfTransferList = getNumberOfPlayersInTransferList(team);

                        //if number of players after removed this player is bigger than or equal  to 15 send request
                        if (countOfTransferList < allowedAmount)
                        {
                            NetworkConnection.executeTask(new AnswerTransferOffer(offerInteraction, true, interactionItemId, interactionList, position), context);
                        }
                        else
                        {
                            String playerCount = context.getString(R.string.number_of_player);
                            // Fills the ":number" placeholder in the message with 15.
                            String atLeast = playerCount.replace(":number", Integer.toString(15));
                            Util.alert(context, atLeast);
                        }
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Rejecting does not change squad size, so it goes straight to the server
                        // without the squad check.
                        NetworkConnection.executeTask(new AnswerTransferOffer(offerInteraction, false, interactionItemId, interactionList, position), context);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Counts the players flagged as on the transfer list; an empty squad gives 0.
     */
    private int getNumberOfPlayersInTransferList(SoccerTeamData team)
    {
        int count = 0;
        for (SoccerPlayerData i : team.getPlayers())
        {
            if (i.isInTransferList())
                count++;
        }
        return count;
    }

    /**
     * Builds a TransferTaskActivity carrying only the offerer's id and the player's id, passes it
     * to the stored stream's removal callback and saves the stream back to the database.
     */
    public void removeFromStream(TransferOfferInteraction offerInteraction)
    {
        TransferTaskActivity tActivity = new TransferTaskActivity();
        tActivity.setOffererTeamId(offerInteraction.getFromPlayerId());
        tActivity.setSoccerPlayerId(offerInteraction.getSoccerId());

        DataBaseManager database = new DataBaseManager(context);
        ActivityStream activityStream = database.getActivityStreamFromDatabase();

        activityStream.OnActivityRemoved(tActivity);
        database.saveActivityStream(activityStream);
    }

    class ViewHolder
    {
        public TextView playerName;
        public TextView receivedOffer;
        public TextView skill;
        public TextView position;
    }

    /**
     * Sends one accept or reject answer and applies its result; all state it needs comes in
     * through the constructor, so a retry can build an identical task.
     */
    private class AnswerTransferOffer extends AsyncTask<String, Void, String>
    {
        private TransferOfferInteraction offerInteraction;
        private boolean answer;
        private long interactionItemId;
        private ClientRequest message;
        private CRInteractionList interactionList;
        private int position;

        public AnswerTransferOffer(TransferOfferInteraction offerInteraction, boolean answer, long interactionItemId, CRInteractionList interactionList, int position)
        {
            this.offerInteraction = offerInteraction;
            this.answer = answer;
            this.interactionItemId = interactionItemId;
            this.interactionList = interactionList;
            this.position = position;
        }

        /**
         * Runs on the UI thread before doInBackground, which reads message, so the request must be
         * fully built here.
         */
        @Override
        protected void onPreExecute()
        {
            TransferOfferAnswerCommand transferOfferAnswerCommand = new TransferOfferAnswerCommand();
            transferOfferAnswerCommand.setOfferAnswer(answer);
            transferOfferAnswerCommand.setToPlayerId(offerInteraction.getFromPlayerId());
            transferOfferAnswerCommand.setTransferOfferInteractionId(interactionItemId);
            transferOfferAnswerCommand.setSoccerId(offerInteraction.getSoccerId());
            transferOfferAnswerCommand.setSoccerName(offerInteraction.getSoccerName());
            transferOfferAnswerCommand.setOfferCost(offerInteraction.getOfferCost());

            StringBuilder sessionId = new StringBuilder();
            Util.setSessionIdFromSharedPref(context, sessionId);
            // The request carries the app version code and the session id read from shared
            // preferences.
            message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
            message.setCommand(Command.TRANSFER_OFFER_ANSWER);
            message.setParams(transferOfferAnswerCommand.toJson());
        }

        @Override
        protected String doInBackground(String... parameter)
        {
            String result = null;
            try
            {
                // Any exception is printed and leaves result null, which onPostExecute then
                // receives.
                result = SocketConnector.connect(message.toJson(), "server.example", 5360);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A server-unavailable reply is handled by that helper and ends processing here.
            if (Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand()))
                return;

            if (Util.isEmptyStr(result))
            {
                // An empty reply resubmits a fresh task with the same arguments, since an
                // AsyncTask instance can run only once.
                NetworkConnection.executeTask(new AnswerTransferOffer(offerInteraction, answer, interactionItemId, interactionList, position), context);
            }
            else
            {
                // Any non-empty reply resets the shared connection error counter before it is
                // parsed.
                NetworkConnection.connectionErrorCount = 0;
                ServerResponse serverResponse = ServerResponse.fromJson(result);
                if (serverResponse.isSuccess())
                {
                    // Removing by id and then notifying makes the answered offer disappear; the
                    // removal does not use position, so the right item goes even if the list has
                    // shifted since the bind.
                    Util.removeListById(interactionList, interactionItemId);
                    notifyDataSetChanged();

                    if (answer)
                    {
                        Util.alert(context, context.getString(R.string.accept_transfer_offer));
                        DataBaseManager database = new DataBaseManager(context);
                        // The offer cost is added to the stored cash, e.g. 1000 + 250 = 1250, and
                        // the sold player is then removed from the stored team.
                        int cashAfterTransfer = database.getTeamCashFromDatabase() + offerInteraction.getOfferCost();
                        database.updateTeamCash(cashAfterTransfer);
                        database.removeSoccerPlayerFromTeam(offerInteraction.getSoccerId());
                    }
                    else
                    {
                        Util.alert(context, context.getString(R.string.reject_transfer_offer));
                    }
                }
                else
                {
                    ResponseMessage responseMessage = serverResponse.getMessage();
                    // The server's minimum-squad refusal gets the same message as the local check,
                    // filled with Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD; any other failure shows
                    // a generic server-error toast.
                    if (responseMessage == ResponseMessage.MIN_PLAYER_COUNT_REACHED)
                    {
                        String msg = context.getString(R.string.number_of_player);
                        Util.alert(context, Util.tryMultiReplace(msg, ":number", Integer.toString(Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD)));
                    }
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
