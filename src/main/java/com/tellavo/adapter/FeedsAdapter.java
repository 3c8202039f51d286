/*
 * Binds the entries of an ActivityStream to rows of a feed list and opens a help dialog when a row
 * is tapped. getView inflates or reuses a row and caches its views in a ViewHolder. It then marks
 * the row's icon, read styling and text from the ActivityWrapper at that position. While binding,
 * it can add an assistant greeting event once the board welcome message has been read. A tap
 * persists the read flag, fetches HelpData from the concrete activity type, and replaces the
 * current Activity with HelpDialogActivity.
 */
package com.tellavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.act.HelpAnimations;
import com.tellavo.act.HelpDialogActivity;
import com.tellavo.act.R;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.base.ActivityStream;
import com.tellavo.feeds.base.ActivityTracker;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.IActivity;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.feeds.customevents.AssistantEventActivity;
import com.tellavo.feeds.customevents.BoardEventActivity;
import com.tellavo.feeds.customevents.ChallengeEventActivity;
import com.tellavo.feeds.customevents.FacebookShareEventActivity;
import com.tellavo.feeds.customevents.LeagueFinishedEventActivity;
import com.tellavo.feeds.customevents.NotEnoughEnergyEventActivity;
import com.tellavo.feeds.customtasks.EnergyTaskActivity;
import com.tellavo.feeds.customtasks.InjuryTaskActivity;
import com.tellavo.feeds.customtasks.LowestPropertyTaskActivity;
import com.tellavo.feeds.customtasks.MatchFriendTaskActivity;
import com.tellavo.feeds.customtasks.MatchTaskActivity;
import com.tellavo.feeds.customtasks.SoccerPlayerIsRetiredActivity;
import com.tellavo.feeds.customtasks.SoccerPlayerMoraleTaskActivity;
import com.tellavo.feeds.customtasks.TransferTaskActivity;

public class FeedsAdapter extends BaseAdapter{
	
	private ImageView background;
	/**
	 * Read on every getCount, getItem and getView call, so positions always index into the
	 * stream's current list.
	 */
	private ActivityStream activityStream ; 
	private Context context;
	private boolean isFirst = true;
	private HelpAnimations animations;
	
	/**
	 * The context must be an Activity, because the click handler casts it to call finish().
	 */
	public FeedsAdapter(ActivityStream activityStream,Context context) {
		this.activityStream = activityStream; 
		this.context = context;
	}
	@Override
	public int getCount() {
		return activityStream.getActivityList().size();
	}
	
	@Override
	public Object getItem(int position) {
		return activityStream.getActivityList().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; 
        // The ListView passes back a recycled row when it has one; the tag set below lets the
        // recycled row skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.feeds_row, null);
            holder = new ViewHolder();
            holder.row = (LinearLayout) convertView.findViewById(R.id.feed_row);
            holder.coloredLine = (ImageView) convertView.findViewById(R.id.feeds_colored_line);
            holder.image = (ImageView) convertView.findViewById(R.id.feeds_icon);
            holder.content = (TextView) convertView.findViewById(R.id.txt_feed_content);
            holder.vertGray = (ImageView) convertView.findViewById(R.id.img_feed_vertical_gray);
            holder.vertThick = (ImageView) convertView.findViewById(R.id.img_feed_vertical_thick);
            holder.horizGray = (ImageView) convertView.findViewById(R.id.img_horizontal_gray_feed);
            holder.horizThick = (ImageView) convertView.findViewById(R.id.img_horizontal_thick_feed);
            holder.helpAnimation = (ImageView)convertView.findViewById(R.id.img_circle_help_feeds);
            
            convertView.setTag(holder);
            
        }
        else holder = (ViewHolder) convertView.getTag();
        // Each entry of the list is expected to be an ActivityWrapper; the cast is not guarded.
        final ActivityWrapper wrapper = (ActivityWrapper) activityStream.getActivityList().get(position); 
        
        // Runs on every bind, so the greeting can be added the first time a read welcome row is
        // shown.
        checkBoardWelcolmeMessage(wrapper);
        
        // Sets a default task or circle icon; for tasks the block below then replaces it with a
        // tick or an exclamation icon based on TaskStatus.
        setIcones(holder,wrapper.isTask(),wrapper);
        setReadStatus(holder,wrapper.isRead());
        
        // Example: a Task whose status is COMPLETED shows tick_feed, while any other status shows
        // unlem_feed.
        if (wrapper.isTask()){ // if it is a task
        	Task t = (Task) wrapper.getActivity();
        	if (t.getStatus()==TaskStatus.COMPLETED) holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.tick_feed));
        	else holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.unlem_feed));
        }
        else holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_feed));

        //setting text 
        holder.content.setText(wrapper.toString());
         
        // handling click events
        clickEvent(holder, wrapper);
		return convertView;
	}
	
	private void checkBoardWelcolmeMessage(ActivityWrapper wrapper) // once the board welcome message has been read, add the assistant first message if missing
	{
		// Ids are built as a type prefix plus the enum constant's string form, so the welcome
		// row's id is "brd:" followed by that of WELCOME.
		if (wrapper.getId().equals("brd:"+BoardEventActivity.BoardMessageType.WELCOME) && wrapper.isRead()){
			if (!hasAssistantFirstMessage()){ // if there is no assistant first message        
				AssistantEventActivity assistantEventActivity = new AssistantEventActivity(AssistantEventActivity.AssistantMessageType.HI);
				ActivityTracker.instance().addEvent(assistantEventActivity);     
			}
		}
	}
	
	/**
	 * Scans the whole list and returns true on the first id equal to "asst:" plus the HI
	 * constant's string form, so duplicates do not matter; an empty list gives false.
	 */
	private boolean hasAssistantFirstMessage(){
		for (ActivityWrapper wrapper : activityStream.getActivityList()) {
			if (wrapper.getId().equals("asst:"+AssistantEventActivity.AssistantMessageType.HI))
				return true;	
		}
		return false;	
	}
	
	private void clickEvent(final ViewHolder holder, final ActivityWrapper wrapper) {
		
		// The listener captures this bind's wrapper, and rebinding a recycled row replaces it, so
		// a tap always acts on the entry currently shown.
		holder.row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// changing message read status
				DataBaseManager database = new DataBaseManager(context);
				// The read flag is written to the database and then to the in-memory wrapper, so
				// the flag still holds when the stream is rebuilt from storage.
				database.updateActivityReadStatus(wrapper.getId());
				wrapper.setRead(true);

				HelpData helpData = null;
				Intent intent;

				// getting activity
				IActivity activity = wrapper.getActivity();

				// Each branch casts to the concrete class matching getClassType and asks it for
				// HelpData keyed by the activity's id; only the first matching branch runs.
				if (activity.getClassType() == CustomClassType.INJURY_TASK_ACTIVITY) {
					InjuryTaskActivity i =  (InjuryTaskActivity) activity;
					helpData = i.getHelpData(activity.getId());
				} 
				else if (activity.getClassType() == CustomClassType.TRANSFER_TASK_ACTIVITY) {
					TransferTaskActivity i = (TransferTaskActivity) activity;
					helpData = i.getHelpData(activity.getId());
				} 
				else if (activity.getClassType() == CustomClassType.CHALLENGE_EVENT_ACTIVITY) {
					ChallengeEventActivity i = (ChallengeEventActivity) activity;
					helpData = i.getHelpData(activity.getId());
				} 
				else if (activity.getClassType() == CustomClassType.NEW_MATCH_TASK_ACTIVITY) {
					MatchTaskActivity i = (MatchTaskActivity) activity;
					helpData = i.getHelpData(activity.getId());
				} 
				else if (activity.getClassType() == CustomClassType.SOCCER_PLAYER_RETIRED_EVENT) {
					SoccerPlayerIsRetiredActivity i = (SoccerPlayerIsRetiredActivity) activity;
					helpData = i.getHelpData(activity.getId());
				} 
				else if (activity.getClassType() == CustomClassType.MATCH_FRIEND_TASK_ACTIVITY) {
					MatchFriendTaskActivity i = (MatchFriendTaskActivity) activity;
					helpData = i.getHelpData(activity.getId());
				} 
				else if(activity.getClassType() == CustomClassType.BOARD_EVENT_ACTIVITY){
					BoardEventActivity i = (BoardEventActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.ASSISTANT_EVENT_ACTIVITY){
					AssistantEventActivity i = (AssistantEventActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.ENERGY_TASK_ACTIVITY){
					EnergyTaskActivity i = (EnergyTaskActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.LEAGUE_FINISHED_EVENT_ACTIVITY){
					LeagueFinishedEventActivity i = (LeagueFinishedEventActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.NOT_ENOUGH_ENERGY_EVENT_ACTIVITY){
					NotEnoughEnergyEventActivity i = (NotEnoughEnergyEventActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.SOCCERPLAYER_MORALE_TASK_ACTIVITY){
					SoccerPlayerMoraleTaskActivity i = (SoccerPlayerMoraleTaskActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.LOWEST_PROPERTY_TASK_ACTIVITY){
					LowestPropertyTaskActivity i = (LowestPropertyTaskActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}
				else if(activity.getClassType() == CustomClassType.FACEBOOK_SHARE_EVENT_ACTIVITY){
					FacebookShareEventActivity i = (FacebookShareEventActivity)activity;
					helpData = i.getHelpData(activity.getId());
				}


				// go to help activity
				intent = new Intent(context,HelpDialogActivity.class);
				// Required when starting an Activity with the NEW_TASK flag set this way from a
				// plain context, and the current Activity is finished just before.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Both the activity and its HelpData travel to HelpDialogActivity as JSON strings
				// under the keys "activity" and "helpData".
				intent.putExtra("activity", activity.toJson());
				intent.putExtra("helpData", helpData.toJson());
				((Activity)context).finish();
				// The host Activity is finished before the help dialog starts, so leaving the
				// dialog does not return to this feed instance.
				context.startActivity(intent);          

			}
		});
	
	}

	/**
	 * Read rows show normal text with the gray divider lines, while unread rows show bold text
	 * with the thick lines; each branch hides the other pair so recycled rows do not keep stale
	 * styling.
	 */
	private void setReadStatus(ViewHolder holder, boolean read) {
		if(read){ // if it has been read
			holder.content.setTypeface(null, android.graphics.Typeface.NORMAL);
			holder.vertGray.setVisibility(View.VISIBLE);
			holder.horizGray.setVisibility(View.VISIBLE);
			holder.vertThick.setVisibility(View.GONE);
			holder.horizThick.setVisibility(View.GONE);
		}
		else{ // if it is new
			holder.content.setTypeface(null, android.graphics.Typeface.BOLD);
			holder.vertGray.setVisibility(View.GONE);
			holder.horizGray.setVisibility(View.GONE);
			holder.vertThick.setVisibility(View.VISIBLE);
			holder.horizThick.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The colored line comes from the sender's image, so every activity must have a sender with an
	 * image.
	 */
	private void setIcones(ViewHolder holder, boolean isTask, ActivityWrapper wrapper) {
		holder.coloredLine.setImageDrawable(wrapper.getActivity().getSender().getImage());	
		
		if (isTask) {
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.unlem_feed));
		} else
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_feed));
	}

	/**
	 * Caches the row's child views so binding a recycled row does not search the layout again.
	 */
	class ViewHolder{
		public ImageView image;
		public TextView content;
		public ImageView vertGray;
		public ImageView vertThick;
		public ImageView horizGray;
		public ImageView horizThick;
		public ImageView coloredLine;
		public LinearLayout row;
		public ImageView helpAnimation;
	}

}
