/*
 * Turns each chat ListItem into a row view for MessageAdapter, choosing a layout by the item's
 * view type and reusing the recycled convertView when one is passed. Newly inflated rows cache
 * their child views as tags keyed by resource id, so later binds fetch them with getTag instead of
 * findViewById. Flight, train, news, movie, life and lottery items share one inner-list layout.
 * Its nested ListView shows at most maxPreviewCount rows, and its more button appears only when
 * the item's param array is longer than that. Clicks are handled by small listener classes that
 * hold this builder and use its context to start detail activities.
 */
package com.quanenia.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.activity.RootDetailActivity;
import com.quanenia.common.LoadingWebViewClient;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.ListItem;
import com.quanenia.weather.WeatherView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the chat list row views by view type
 */
public final class ChatRowBuilder {
	/**
	 * Used to start detail activities and to build the inner-list adapters; the listener classes
	 * read it through their builder reference.
	 */
	public Context context;
	/**
	 * Owning adapter; only the question row reads it, to get the current row count.
	 */
	public MessageAdapter adapter;
	public LayoutInflater inflater;
	/**
	 * Limits the rows shown inline in inner lists and sets when the more button appears: with 5, a
	 * param array of 6 entries shows 5 rows plus the button, and one of 5 entries shows no button.
	 */
	public int maxPreviewCount = 5;

	/** HTML 答案中站内链接的服务端地址 */
	public static String hrefBase = "http://203.0.113.10:8080/jellyfish";

	public ChatRowBuilder(Context ctx, LayoutInflater infl, MessageAdapter parentAdapter) {
		context = ctx;
		inflater = infl;
		adapter = parentAdapter;
	}

	/**
	 * Opens the address in the web detail page
	 */
	final void showWebView(String url) {
		// The new-task flag lets the start succeed when context is not an Activity; the address
		// goes in the detail extra, the same key the item listeners use.
		Intent intent = new Intent(context, RootDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("detail", url);
		context.startActivity(intent);
	}

	/**
	 * Inner-list view component layout
	 */
	private View ensureInnerListView(View convertView) {
		// Only a null convertView is inflated. A recycled view is taken to be this layout with its
		// three children already cached as tags, which holds because rows are recycled only within
		// one view type.
		View result = convertView;
		if (result == null) {
			result = inflater.inflate(R.layout.speech_inner_list, null);
			result.setTag(R.id.innerlist_list, result.findViewById(R.id.innerlist_list));
			result.setTag(R.id.inner_more, result.findViewById(R.id.inner_more));
			result.setTag(R.id.inner_title, result.findViewById(R.id.inner_title));
		}
		return result;
	}

	/**
	 * Shows the more button only when param is longer than maxPreviewCount, and wires it to pass
	 * the whole item JSON to the list detail page. A missing param throws from getJSONArray and
	 * leaves the button as it was.
	 */
	private void updateMoreButton(View view, ListItem item) {
		try {
			JSONObject jsonObject = item.getJson();
			Button button = (Button) view.getTag(R.id.inner_more);
			JSONArray rows = jsonObject.getJSONArray("param");
			if (rows.length() > maxPreviewCount) {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new ListDetailClickListener(this, item, jsonObject));
			} else {
				button.setVisibility(View.GONE);
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
	}

	/**
	 * Only bindInnerList shows this title, and only for flight and train rows; the other inner
	 * lists call this to keep it hidden.
	 */
	private static void hideInnerTitle(View view) {
		TextView title = (TextView) view.getTag(R.id.inner_title);
		if (title.getVisibility() == View.VISIBLE)
			title.setVisibility(View.GONE);
	}

	/**
	 * Inner-list component binder: bind this control with relational data
	 */
	private void bindInnerList(View view, ListItem item) {
		TextView titleText = (TextView) view.getTag(R.id.inner_title);
		// The title field is cached into the item's tag on the first bind, so later binds and
		// TicketsMoreClickListener read the same value.
		if (item.getTag() == null)
			item.setTag(item.getJson().optString("title"));
		titleText.setText(PalmUtils.buildTripLabel(item.getTag(), item.getViewType()));
		titleText.setVisibility(View.VISIBLE);

		// Precondition: param holds a JSON array, since its length is read below with no null
		// check.
		JSONArray jsonArray = item.getJson().optJSONArray("param");
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		// A non-object element throws at its index and ends the copy, so list keeps only the
		// elements before it.
		try {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				list.add(jsonArray.getJSONObject(i));
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}

		Button button = (Button) view.getTag(R.id.inner_more);
		// The more button gets the full array, not just the preview rows.
		if (jsonArray.length() > maxPreviewCount) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new TicketsMoreClickListener(this, item, jsonArray));
		} else {
			button.setVisibility(View.GONE);
		}

		ListView listView = (ListView) view.getTag(R.id.innerlist_list);
		// Only view types 9 (flights) and 8 (trains) reach this method, so the else branch is the
		// train list.
		if (item.getViewType() == 9)
			listView.setAdapter(new FlightListAdapter(context, list, maxPreviewCount));
		else
			listView.setAdapter(new TrainListAdapter(context, list, maxPreviewCount));

		PalmUtils.setListViewHeight(listView, maxPreviewCount);
		// Clicks index into list, the same copied objects the adapter was built from, and open
		// each entry's linkmore address.
		listView.setOnItemClickListener(new LinkMoreItemListener(this, list));
	}

	/**
	 * Build each row view
	 */
	public final View buildRowView(int position, ListItem item, View view) {
		// v starts as the recycled view. Each case reuses it, inflates a layout when it is null,
		// or replaces it with a view it does not reuse (types 2 and 14). Unknown types go to
		// default and return convertView unchanged, which may be null.
		View v = view;
		switch (item.getViewType()) {

			/**
			 * An answer
			 */
			case 1:
				// Answers shorter than 140 characters are shown whole. Longer ones show the first
				// 140 characters and a detail link that opens the full text in CraneActivity; a
				// 300-character answer shows characters 0 to 139 and reveals the link.
				String content = item.getKey();
				// This fresh holder is kept only for a newly inflated view; on reuse it is
				// replaced by the cached one.
				ViewHolder holder = new ViewHolder();
				if (v == null) {
					v = inflater.inflate(R.layout.tts_answer, null);
					holder.primary = (TextView) v.findViewById(R.id.answer_row_text);
					holder.secondary = (TextView) v.findViewById(R.id.tts_answer_detail);
					holder.primary.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					v.setTag(holder);
				} else
					holder = (ViewHolder) v.getTag();
				if (content.length() < 140) {
					holder.primary.setText(Html.fromHtml(content));
					// Hiding the link matters for recycled rows that earlier showed a long answer.
					holder.secondary.setVisibility(View.GONE);
				} else {
					holder.primary.setText(Html.fromHtml(content.substring(0, 140)));
					holder.secondary.setVisibility(View.VISIBLE);
					holder.secondary.setOnClickListener(new FindTextClickListener(this, content));
				}
				break;

			/**
			 * view prepared by the item itself
			 */
			case 2:
				// The item supplies its own prebuilt view, so convertView is ignored.
				v = item.getView();
				break;

			/**
			 * show entertainment
			 */
			case 5:
				// The WebView is configured only once, when the row is inflated, and the new view
				// is stored on the item; later binds only reload the HTML.
				if (v == null) {
					v = inflater.inflate(R.layout.speech_ent, null);
					item.setView(v);
					WebView contentWebView = (WebView) v.findViewById(R.id.webView);
					contentWebView.setWebViewClient(new LoadingWebViewClient(context));
					WebSettings webSettings = contentWebView.getSettings();
					webSettings.setUseWideViewPort(true);
					webSettings.setLoadWithOverviewMode(true);
					webSettings.setSaveFormData(false);
					webSettings.setSavePassword(false);
					webSettings.setUseWideViewPort(true);
					webSettings.setJavaScriptEnabled(true);
					webSettings.setLightTouchEnabled(true);
					webSettings.setPluginState(WebSettings.PluginState.ON);
					contentWebView.setHorizontalScrollBarEnabled(false);
					v.setTag(R.id.webView, contentWebView);
				}
				WebView webv = (WebView) v.getTag(R.id.webView);
				// The item's key is loaded as inline HTML rather than fetched from an address.
				webv.loadDataWithBaseURL("about:blank", item.getKey(), "text/html", "utf-8", null);
				break;

			/**
			 * show HTML answer
			 */
			case 6:
				// The answer text comes from the param field. Site-relative links are rewritten
				// onto hrefBase: href="/jellyfish/a" becomes hrefBase followed by /a, so the
				// jellyfish path is kept.
				if (v == null) {
					v = inflater.inflate(R.layout.tts_answer_html, null);
					v.setTag(R.id.tv_speech_answer, v.findViewById(R.id.tv_speech_answer));
				}
				TextView answerText = (TextView) v.getTag(R.id.tv_speech_answer);
				JSONObject json = item.getJson();
				String answer = null;
				try {
					// A missing param throws, and the network error tip string is shown instead.
					answer = json.getString("param");
					if (answer == null)
						answer = "";
					answer = answer.replace("href=\"/jellyfish", "href=\"" + hrefBase);
				} catch (JSONException err) {
					err.printStackTrace();
					answer = context.getString(R.string.neterror_tip);
				}
				answerText.setText(Html.fromHtml(answer));
				// LinkMovementMethod makes link spans respond to taps; it stays set for the
				// UrlClickSpan copies built below.
				answerText.setMovementMethod(LinkMovementMethod.getInstance());

				// Links are replaced only when the type field is absent or null. Each URLSpan's
				// address, together with the item's action, becomes a UrlClickSpan over the same
				// character range. clearSpans drops every other span, so styling from the HTML is
				// dropped too.
				if (json.isNull("type")) {
					CharSequence spanText = answerText.getText();
					if (spanText instanceof Spannable) {
						int end = spanText.length();
						Spannable spann = (Spannable) answerText.getText();
						URLSpan[] urlSpans = spann.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(spanText);
						style.clearSpans();
						for (URLSpan urlSpan : urlSpans) {
							UrlClickSpan click = new UrlClickSpan(this, context, urlSpan.getURL(), json.optString("action"));
							style.setSpan(click, spann.getSpanStart(urlSpan), spann.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						answerText.setText(style);
					}
				}
				break;

			/**
			 * show flight detail information
			 */
			case 7:
				// Eight text views are cached as tags on the first inflate and filled from JSON
				// fields; missing fields show as empty strings through optString. The landing and
				// takeoff times get a colored HTML label before the value.
				if (v == null) {
					v = inflater.inflate(R.layout.speech_flight, null);
					v.setTag(R.id.speech_flight_tv_title, v.findViewById(R.id.speech_flight_tv_title));
					v.setTag(R.id.speech_flight_tv_status, v.findViewById(R.id.speech_flight_tv_status));
					v.setTag(R.id.speech_flight_tv_actualtime_up, v.findViewById(R.id.speech_flight_tv_actualtime_up));
					v.setTag(R.id.speech_flight_tv_actualtime_down, v.findViewById(R.id.speech_flight_tv_actualtime_down));
					v.setTag(R.id.speech_flight_tv_airportdowm, v.findViewById(R.id.speech_flight_tv_airportdowm));
					v.setTag(R.id.speech_flight_tv_airportup, v.findViewById(R.id.speech_flight_tv_airportup));
					v.setTag(R.id.speech_flight_tv_time_down, v.findViewById(R.id.speech_flight_tv_time_down));
					v.setTag(R.id.speech_flight_tv_time_up, v.findViewById(R.id.speech_flight_tv_time_up));
				}
				TextView title = (TextView) v.getTag(R.id.speech_flight_tv_title);
				TextView status = (TextView) v.getTag(R.id.speech_flight_tv_status);
				TextView actualTime_up = (TextView) v.getTag(R.id.speech_flight_tv_actualtime_up);
				TextView actualTime_down = (TextView) v.getTag(R.id.speech_flight_tv_actualtime_down);
				TextView airport_down = (TextView) v.getTag(R.id.speech_flight_tv_airportdowm);
				TextView airport_up = (TextView) v.getTag(R.id.speech_flight_tv_airportup);
				TextView time_down = (TextView) v.getTag(R.id.speech_flight_tv_time_down);
				TextView time_up = (TextView) v.getTag(R.id.speech_flight_tv_time_up);

				JSONObject jsonObject = item.getJson();
				title.setText(jsonObject.optString("title"));
				status.setText(jsonObject.optString("status"));
				actualTime_up.setText(jsonObject.optString("actualtime_up"));
				actualTime_down.setText(jsonObject.optString("actualtime_down"));
				airport_down.setText(jsonObject.optString("airport_down"));
				airport_up.setText(jsonObject.optString("airport_up"));
				time_down.setText(Html
						.fromHtml("<font face=\u5b8b\u4f53 color=#8B0000 size=2>\u843d: </font>"
								+ jsonObject.optString("time_down")));
				time_up.setText(Html
						.fromHtml("<font face=\u5b8b\u4f53 color=#458B00 size=2>\u8d77: </font>"
								+ jsonObject.optString("time_up")));
				break;

			/**
			 * list of flight
			 */
			case 9:
				// Flight and train lists share the inner-list layout and bindInnerList, which
				// picks the adapter by view type.
				v = ensureInnerListView(v);
				bindInnerList(v, item);
				break;

			/**
			 * list of train
			 */
			case 8:
				v = ensureInnerListView(v);
				bindInnerList(v, item);
				break;

			/**
			 * list of news
			 */
			case 10:
				// News, movie, life and lottery lists pass the raw param array to their adapter.
				// News and movie entries open their href through HrefItemListener; no item click
				// listener is set for life and lottery rows.
				v = ensureInnerListView(v);
				JSONArray newsArray = item.getJson().optJSONArray("param");
				ListView newsList = (ListView) v.getTag(R.id.innerlist_list);
				newsList.setAdapter(new NewsListAdapter(context, newsArray, maxPreviewCount));
				PalmUtils.setListViewHeight(newsList, maxPreviewCount);
				newsList.setOnItemClickListener(new HrefItemListener(this));
				// The more button here receives the whole item JSON, not just the array.
				updateMoreButton(v, item);
				hideInnerTitle(v);
				break;

			/**
			 * list of movie
			 */
			case 11:
				v = ensureInnerListView(v);
				JSONArray movieArray = item.getJson().optJSONArray("param");
				ListView movieList = (ListView) v.getTag(R.id.innerlist_list);
				// The movie adapter also takes the application's shared image loader.
				movieList.setAdapter(new MovieListAdapter(context, movieArray, QuaneniaApplication.getInstance().getImageLoader(), maxPreviewCount));
				PalmUtils.setListViewHeight(movieList, maxPreviewCount);
				movieList.setOnItemClickListener(new HrefItemListener(this));
				updateMoreButton(v, item);
				hideInnerTitle(v);
				break;

			/**
			 * list of life information
			 */
			case 12:
				v = ensureInnerListView(v);
				JSONArray metroArray = item.getJson().optJSONArray("param");
				ListView metroList = (ListView) v.getTag(R.id.innerlist_list);
				metroList.setAdapter(new LifeListAdapter(context, metroArray, maxPreviewCount));
				PalmUtils.setListViewHeight(metroList, maxPreviewCount);
				updateMoreButton(v, item);
				hideInnerTitle(v);
				break;

			/**
			 * list of lottery results
			 */
			case 13:
				v = ensureInnerListView(v);
				JSONArray lotteryArray = item.getJson().optJSONArray("param");
				ListView lotteryList = (ListView) v.getTag(R.id.innerlist_list);
				lotteryList.setAdapter(new LotteryAdapter(context, lotteryArray, maxPreviewCount));
				PalmUtils.setListViewHeight(lotteryList, maxPreviewCount);
				updateMoreButton(v, item);
				hideInnerTitle(v);
				break;

			/**
			 * show weather forecast
			 */
			case 14:
				// WeatherView builds the row from the recycled view and the item JSON; what it
				// reuses is decided inside WeatherView.
				WeatherView weatherView = new WeatherView(context, view, item.getJson());
				v = weatherView.buildView();
				break;

			/**
			 * get a answer in crane way
			 */
			case 15:

				// The content is the item's key, falling back to the JSON param when the key is
				// null. If param is missing too, the JSONException is caught and the text view
				// keeps what it showed before.
				ViewHolder contentHolder = new ViewHolder();
				if (v == null) {
					v = inflater.inflate(R.layout.tts_answer_crane, null);
					contentHolder.primary = (TextView) v.findViewById(R.id.messagedetail_row_crane_text);
					contentHolder.primary.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					v.setTag(contentHolder);
				}

				contentHolder = (ViewHolder) v.getTag();
				String contentCrane = item.getKey();
				try {
					if (contentCrane == null)
						contentCrane = item.getJson().getString("param");
					contentHolder.primary.setText(Html.fromHtml(contentCrane));
				} catch (JSONException err) {
					err.printStackTrace();
				}
				// With focus turned off, the text view does not take focus from the list row.
				contentHolder.primary.setFocusable(false);
				contentHolder.primary.setFocusableInTouchMode(false);
				break;

			/**
			 * start crane mode
			 */
			case 18:
				// A crane-mode marker row: a static layout with nothing bound. addMessage removes
				// it when the next message arrives.
				if (v == null) {
					v = inflater.inflate(R.layout.speech_crane, null);
				}
				break;

			/**
			 * answer with a button to its detail page
			 */
			case 16:
				// Unlike type 1, the detail link is always shown, and it opens the item's href
				// through showWebView; the content is still cut to 140 characters.
				ViewHolder rootholder;
				if (v == null) {
					v = inflater.inflate(R.layout.tts_answer, null);
					rootholder = new ViewHolder();
					rootholder.primary = (TextView) v.findViewById(R.id.answer_row_text);
					/**
					 * add find detail button
					 */
					rootholder.secondary = (TextView) v.findViewById(R.id.tts_answer_detail);
					v.setTag(rootholder);
				} else {
					rootholder = (ViewHolder) v.getTag();
				}

				JSONObject obj = item.getJson();
				// optString yields an empty string for a missing content or href, so missing
				// content shows a blank answer.
				String rootanswer = obj.optString("content");
				String href = obj.optString("href");
				if (rootanswer.length() < 140)
					rootholder.primary.setText(Html.fromHtml(rootanswer));
				else {
					rootholder.primary.setText(Html.fromHtml(rootanswer.substring(
							0, 140)));
				}
				rootholder.secondary.setVisibility(View.VISIBLE);
				rootholder.secondary.setOnClickListener(new RootDetailClickListener(this, href));
				break;

			/**
			 * question is sent by self
			 */
			case 0:

				// An item being edited shows the editing layout instead of its text, but only
				// while it is the last or second-to-last row. With 10 rows, edited items at
				// positions 8 and 9 keep the layout; at position 5 the text is shown and the
				// editing flag is cleared.
				if (v == null) {
					v = inflater.inflate(R.layout.tts_question, null);
					v.setTag(R.id.layout, v.findViewById(R.id.layout));
					v.setTag(R.id.messagedetail_row_text, v
							.findViewById(R.id.messagedetail_row_text));
				}
				// Read from the owning adapter at bind time, so it reflects messages added since
				// the last bind.
				int count = adapter.getCount();
				RelativeLayout layout = (RelativeLayout) v
						.getTag(R.id.layout);
				TextView text = (TextView) v
						.getTag(R.id.messagedetail_row_text);
				text.setText(item.getKey());
				if (item.isEditing()) {
					if (position == count - 1) {
						layout.setVisibility(View.VISIBLE);
						text.setVisibility(View.GONE);
						break;
					} else if (position == count - 2) {
						layout.setVisibility(View.VISIBLE);
						text.setVisibility(View.GONE);
						break;
					}
				}
				layout.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				// Once cleared, a question that moved out of the last two rows stays in text form
				// on later binds.
				if (item.isEditing())
					item.setEditing(false);
				break;

			default:
				break;
		}
		return v;
	}
}
