/*
 * Backs the chat ListView with one static list of ListItem messages that every instance shares.
 * The list is seeded from LocalDatabase when empty, and each row is rendered through
 * ChatRowBuilder. addMessage appends a message, skips some repeated canned replies, and writes
 * non-empty messages to the message table. It stores the returned row id on the item so removeAt
 * can later delete that row. Each item's view type is also its adapter view type, so
 * getViewTypeCount must stay above the largest type used.
 */
package com.quanenia.chat;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.activity.ActionActivity;
import com.quanenia.common.AppInfo;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.model.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageAdapter extends BaseAdapter {
	/**
	 * Static, so the list outlives any one adapter and is shared by all of them; clearMessages and
	 * lastMessageText use it without an instance.
	 */
	private static List messages = new ArrayList();
	private Context context;
	private LayoutInflater inflater; // inflate layout
	private LocalDatabase messageDao;
	private ChatRowBuilder rowBuilder;
	
	private String[] cannedReplies = QuaneniaApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.tts_welcome);
	private String[] specialReplies = QuaneniaApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.tts_crane);
	/**
	 * Indexed by AppInfo.speechType, so that value must be 0 or 1.
	 */
	private String[][] cannedRepliesArray = new String[][]{cannedReplies,specialReplies};
	/**
	 * Checked instead of the canned sets when ActionActivity.returnedToChat is set.
	 */
	private String[] backReplies = QuaneniaApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.tts_back);

	public MessageAdapter(Context ctx, LocalDatabase dao) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		rowBuilder = new ChatRowBuilder(context, inflater,this);
		messageDao = dao;
		// Stored messages are loaded only when the shared list is empty, so a new adapter over a
		// filled list does not duplicate them.
		if (messages.size() == 0)
			messages.addAll(messageDao.listMessages());
	}
	
	/**
	 * An exact-match lookup; text must not be null, because equals is called on it.
	 */
	private static boolean containsString(String text,String[] replies){
		boolean isContains = false;
		for(String reply:replies){
			if(text.equals(reply)){
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	public static void clearMessages() {
		messages.clear();
	}

	/**
	 * Add new message
	 */
	public final String addMessage(ListItem item) {
		// Returns the key of the message that is kept. A trailing crane marker (type 18) is
		// removed before appending. If the new and last messages share a type below 2 and both are
		// replies from the same set, nothing is added and the earlier key is returned.
		int len = messages.size();
		String key = item.getKey();
		if (len > 0) {
			ListItem lastChat = (ListItem) messages.get(len - 1);
			int lastViewType = lastChat.getViewType();
			int currentType = item.getViewType();
			
			if(lastViewType==18){
				messages.remove(lastChat);
			}
			else if(currentType < 2 && lastViewType == currentType ){
				String lastKey = lastChat.getKey();
				// The set is chosen by returnedToChat: the back replies when it is set, otherwise
				// the set for the current speech type.
				if(ActionActivity.returnedToChat)
				{
					if(containsString(key, backReplies) && containsString(lastKey, backReplies))
						return lastKey;
				}else{
					if(containsString(key, cannedRepliesArray[AppInfo.speechType]))
					{
						if(containsString(lastKey, cannedRepliesArray[AppInfo.speechType])) 
							return lastKey;
					}
				}
			}
		}
		// The message is shown before it is stored, so a storage failure leaves it in the list.
		messages.add(item);
		notifyDataSetChanged();

		try {
			int view_type = item.getViewType();
			JSONObject jsonObject = item.getJson();
			String msg = item.getKey();
			// Items with JSON are stored as their serialized JSON, and music actions are not
			// stored. JSON without an action field makes getString throw, and the catch skips
			// storage as well.
			if (jsonObject != null) {
				if (jsonObject.getString("action").equals("music"))
					return key;
				msg = jsonObject.toString();
			}
			if (msg != null && msg.trim().length() != 0) {
				String user_id = AppInfo.getCurrentUserId();
				String copy_msg = item.getName();
				ContentValues values = new ContentValues();
				values.put("view_type", view_type);
				// Only question and answer rows get a sub_msg preview. A 250-character message
				// stores its first 200 characters followed by two spaces.
				if (view_type == 0 || view_type == 1) {
					if (msg.length() > 200)
						values.put("sub_msg", msg.substring(0, 200) + "  ");
					else {
						values.put("sub_msg", msg);
					}
				}
				values.put("user_id", user_id);
				values.put("message", msg);
				values.put("copy_msg", copy_msg);
				values.put("msg_type", AppInfo.speechType);  
				
				long row_id = messageDao.insertRow("message", null, values);
				
				// removeAt uses this id to delete the stored row.
				item.setRowId(row_id);
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}

		return key;
	}

	/**
	 * Clears all messages from the list
	 */
	public final void clearAll() {
		// Empties only the in-memory list; stored rows stay in the database, so reload brings them
		// back.
		if (messages.size() > 0) {
			messages.removeAll(messages);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Removes an item at specified index
	 * 
	 * @param index The index of the item to be deleted.
	 */
	public final void removeAt(int index) {
		// The index must be in range, or remove throws. The database row is deleted only when the
		// item's row id is not -1.
		ListItem item = (ListItem) messages.remove(index);
		if (item != null && item.getRowId() != -1L) {
			messageDao
					.deleteRows("message", "_id = ? ", new String[] { String
							.valueOf(item.getRowId()) });
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Refresh the adapter from database
	 */
	public final void reload() {
		// Replaces the shared list with the database contents, dropping items addMessage never
		// stored, such as music actions.
		messages.clear();
		messages.addAll(messageDao.listMessages());
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the last message's content, or an empty string when the list is empty.
	 */
	public static String lastMessageText() {
		if (messages.size() > 0) {
			ListItem item = (ListItem) messages.get(messages.size() - 1);
			return item.getContent();
		}
		return "";
	}
	
	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Returns the raw view type, so ListView recycles a view only into rows of the same type;
		// ChatRowBuilder relies on this when it reads cached tags.
		ListItem item = (ListItem) messages.get(position);
		return item.getViewType();
	}

	//Row view generator
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return rowBuilder.buildRowView(position,(ListItem) messages.get(position),convertView);
	}

	/**
	 * Must exceed every type getItemViewType returns. The largest type handled is 18, so 19 covers
	 * types 0 to 18.
	 */
	@Override
	public final int getViewTypeCount() {
		/**
		 * All view types
		 */
		return 19;
	}
	
}
