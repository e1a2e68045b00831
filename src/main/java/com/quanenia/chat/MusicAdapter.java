/*
 * Shows a numbered song list in which each row gets an Article's title, artist and 1-based
 * position. Each row also gets an icon whose click queues that song for download through
 * MusicItemClickListener. Child views found once at inflation are stored as tags on the row, keyed
 * by their own ids, so a recycled row skips findViewById for its text fields.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.model.Article;

import java.util.List;

/**
 * 音乐列表适配器
 * 
 */
public final class MusicAdapter extends BaseAdapter {

	/**
	 * Raw list; getView casts every element to Article, so any other element type fails at bind
	 * time.
	 */
	private List items;
	private Context context;

	public MusicAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the index itself rather than the Article stored there.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Runs only for a brand-new row; a recycled row already carries its four tagged child
			// views.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.music_item, null);
			convertView.setTag(R.id.music_item_name, convertView
					.findViewById(R.id.music_item_name));
			convertView.setTag(R.id.music_item_singer, convertView
					.findViewById(R.id.music_item_singer));
			convertView.setTag(R.id.music_item_image, convertView
					.findViewById(R.id.music_item_image));
			convertView.setTag(R.id.music_item_position, convertView
					.findViewById(R.id.music_item_position));
		}

		// The tagged views are filled from this item on every bind, so a recycled row never keeps
		// text from the song it showed before.
		final Article song = (Article) items.get(position);
		((TextView) convertView.getTag(R.id.music_item_name))
				.setText(song.getTitle());
		((TextView) convertView.getTag(R.id.music_item_singer))
				.setText(song.getArtist());
		((TextView) convertView.getTag(R.id.music_item_position))
				.setText((position + 1) + ". ");

		ImageView selectImage = (ImageView) convertView
				.findViewById(R.id.music_item_image);
		// A song id of -1 gets the download icon; any other song id gets the normal icon.
		if (song.getSongId() != -1) {
			selectImage
					.setBackgroundResource(R.drawable.music_item_image);
		} else {
			selectImage.setBackgroundResource(R.drawable.music_item_down);
		}

		// A new listener is set on each bind, so tapping a recycled row's icon queues the song now
		// shown, not the one bound earlier.
		selectImage.setOnClickListener(new MusicItemClickListener(this, song));
		return convertView;
	}
}
