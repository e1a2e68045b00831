/*
 * Runs the main chat screen. Typed or spoken input is validated, added to the message list as a
 * question and posted to uiHandler. handleResponse routes a reply either to CraneActivity or to
 * the dispatcher's "talk" handler. onCreate records the screen size and opens the database.
 * onStart rebinds the views, adapter and listeners on every return and posts the opening prompt.
 * onResume starts the once-per-process update check and cache cleaning, and syncs the music view
 * with PlayerService. The static returnedToChat flag carries across launches and chooses the
 * greeting; the list keeps at most 30 items.
 */
package com.quanenia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.chat.MessageAdapter;
import com.quanenia.common.AppInfo;
import com.quanenia.common.EventCallback;
import com.quanenia.common.LoadListener;
import com.quanenia.common.TtsSpeaker;
import com.quanenia.data.AppSettings;
import com.quanenia.model.ListItem;
import com.quanenia.player.PlayerController;
import com.quanenia.service.NetService;
import com.quanenia.service.PlayerService;
import com.quanenia.ui.MusicPlayerView;
import com.quanenia.ui.PreferencesView;
import com.quanenia.ui.ShortcutView;
import com.quanenia.helper.CacheCleanTask;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.helper.PalmUtils;
import com.quanenia.weather.ChatDispatcher;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 智能聊天窗
 */
public class ActionActivity extends QuaneniaActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, LoadListener {
	/**
	 * Set by launchActivity and onPause, cleared by onDestroy and by onStart once it has chosen a
	 * greeting. While it is true in chat mode, onStart speaks a random tts_back line instead of
	 * the welcome.
	 */
	public static boolean returnedToChat = false;

	/**
	 * Starts the intent from the application context, so callers need no Activity at hand. The
	 * flag is raised first so that the chat screen greets with a "back" prompt when it returns.
	 */
	public static void launchActivity(Intent intent) {
		returnedToChat = true;
		QuaneniaApplication.getInstance().getApplicationContext().startActivity(intent);
	}

	/* Views and Widgets */
	private ImageButton shortcutButton; // 快捷按钮
	/**
	 * Its visibility doubles as the "player shown" marker: showMusicPlayer creates and binds a
	 * player only while this button is GONE.
	 */
	ImageButton musicButton;
	/**
	 * chatMode and craneMode hold 0 and 1, set in the constructor; they are the values stored in
	 * AppInfo.speechType and "pre_speech_type", and they match cases 0 and 1 in onStart.
	 */
	private final int chatMode;
	private final int craneMode;

	/**
	 * Position of the long-pressed item that the option actions read, as in copySelectedText; -1
	 * means none, as restored by clearSelection.
	 */
	int selectedIndex = -1;

	private LinearLayout writerView;
	private RelativeLayout speakerView;
	private ImageView writerShadow;
	private EditText writerInput;
	private ImageButton speakerButton; // 说话按钮

	private Button compositeButton;
	private Button characteristicButton;

	MusicPlayerView musicView;

	/* Chat Related Properties */
	MessageAdapter chatAdapter;
	/**
	 * Created lazily by showMusicPlayer and set to null by hideMusicPlayer; showExitDialog,
	 * onSpeechStart and onResume read it.
	 */
	PlayerController player;
	private ChatDispatcher dispatcher;

	LocalDatabase database;

	private InputMethodManager inputMethodManager;

	/**
	 * Update-check thread, started at most once per process from onResume and interrupted and
	 * dropped in onPause.
	 */
	private Thread initThread;

	private CacheCleanTask dataTask;

	/**
	 * Popup for the latest long press; the back key and any touch on the message list dismiss it.
	 */
	PopupWindow optionsPopup; // 长按

	public ActionActivity() {
		chatMode = 0;
		craneMode = 1;
	}

	/**
	 * 处理
	 * 1. 输入框
	 * 2. 音乐球
	 */
	@Override
	public void onClick(View view) {
		// 关闭键盘
		hideKeyboard();

		// The keyboard is closed before any click is handled, then the action is chosen by view
		// id; ids not listed here do nothing.
		switch (view.getId()) {
			// 分享
			case R.id.top_share:
				// A failed screenshot share is only logged, so the click handler still returns
				// normally.
				try {
					PalmUtils.shareScreenshot(getWindow().peekDecorView(), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
			// 菜单
			case R.id.top_list:
			    // The menu button toggles the preferences panel (mode 0) according to panelOpen.
			    if(this.panelOpen){
			        hideSidePanel();
			    }else{
	                showSidePanel(0);
			    }
			break;
			// 音乐球
			case R.id.top_music:
				// Hiding the music view closes its playlist first, so it reopens collapsed.
				if (musicView.getVisibility() == View.GONE) {
					musicView.setVisibility(View.VISIBLE);
				} else {
					musicView.hidePlaylist();
					musicView.setVisibility(View.GONE);
				}
				break;
			case R.id.root_bt_composite:
				// The two mode buttons form a toggle: the active one is made unclickable and drawn
				// "down", so pressing it again does nothing. The choice is saved to
				// "pre_speech_type", which onStart reads back. Chat mode greets with a random
				// tts_welcome line; crane mode uses start_crane.
				if (compositeButton.isClickable()) {
					AppInfo.speechType = chatMode;
					chatAdapter.reload();
					compositeButton.setClickable(false);
					characteristicButton.setClickable(true);
					characteristicButton.setBackgroundResource(R.drawable.root_bt_character);
					compositeButton.setBackgroundResource(R.drawable.root_bt_composite_down);
					AppSettings.putInt("pre_speech_type", AppInfo.speechType);
					speakRandomPrompt(R.array.tts_welcome);
				}
				break;
			case R.id.root_bt_characteristic:
				if (characteristicButton.isClickable()) {
					AppInfo.speechType = craneMode;
					chatAdapter.reload();

					characteristicButton.setClickable(false);
					compositeButton.setClickable(true);
					compositeButton.setBackgroundResource(R.drawable.root_bt_composite);
					characteristicButton.setBackgroundResource(R.drawable.root_bt_character_down);
					AppSettings.putInt("pre_speech_type", AppInfo.speechType);
					addSpokenMessage(getString(R.string.start_crane));
				}
				break;
			case R.id.btn_input_speaker: // IME
			case R.id.btn_input_writer: {
				// One handler serves both buttons and flips the saved mode: a stored "speaker"
				// switches to writer, and any other stored value switches to speaker.
				final boolean toWriter = AppSettings.getString("pre_input_type").equals("speaker");
				if (toWriter) { // 如果默认的控件为speaker
					switchInputMode("writer");
					AppSettings.putString("pre_input_type", "writer");
					writerInput.setFocusable(true);
					writerInput.requestFocus();
				} else { // 如果默认的控件为writer
					switchInputMode("speaker");
					AppSettings.putString("pre_input_type", "speaker");
				}

				final InputMethodManager manager = (InputMethodManager) writerInput.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
				// Entering writer mode toggles the soft keyboard up; leaving it hides the keyboard
				// for the text field's window.
				if (toWriter) {
					manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					manager.hideSoftInputFromWindow(writerInput.getWindowToken(), 0);
				}
			}
				break;
			case R.id.root_writer_send: {
				// Typed text takes the same path as recognized speech, so it is validated, added
				// and posted to uiHandler. The field is cleared even when the text was rejected.
				inputMethodManager.hideSoftInputFromWindow(writerInput.getWindowToken(), 0);
				onSpeechResult(writerInput.getText().toString());
				writerInput.setText("");
			}
				break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.root);
		QuaneniaApplication.addActivity(this);

		// The screen size goes into application statics that hideSidePanel, showSidePanel and the
		// popup placement read, so it must be set before the hideSidePanel call below.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		QuaneniaApplication.SCREEN_WIDTH = dm.widthPixels;
		QuaneniaApplication.SCREEN_HEIGHT = dm.heightPixels;

		// The database is created here because onStart passes it to MessageAdapter and onResume
		// passes it to CacheCleanTask, and both run after onCreate.
		database = new LocalDatabase(getApplicationContext());
		database.checkWritable();

		AppInfo.recordLogin(getApplicationContext(), database);

		// The screen starts with the panel closed: "above" at full width and "behind" emptied.
		hideSidePanel();
	}

	@Override
	protected void onDestroy() {
		// Cleared so that a fresh launch of the screen gets the normal welcome instead of the
		// "back" prompt.
		returnedToChat = false;
		super.onDestroy();
	}

	public final void showExitDialog() {
		String msg = getString(R.string.exit_promot_2);
		// The extra prompt is added only while a player exists and the player service is
		// playing.
		if (player != null && PlayerService.playing) {
			msg = getString(R.string.exit_promot_1) + msg;
		}

		// Cancel only closes the dialog; the confirm action is handled by ActionExitClickListener.
		new AlertDialog.Builder(this).setIcon(R.drawable.exit).setTitle(R.string.title).setMessage(msg)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { // nothing to do
					}

				}).setPositiveButton(R.string.confirm, new ActionExitClickListener(this)).show();

	}

	/**
	 * 关闭音乐球
	 */
	public final void hideMusicPlayer() {
		// Dropping the controller makes the next showMusicPlayer call build a new one.
		musicButton.setVisibility(View.GONE);
		musicView.reset();
		player = null;
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View selectedView, int position, long id) {
		if (optionsPopup != null) {
			optionsPopup = null;
		}

		// 从数据列表中将选中的项取出来
		final ListItem selected = (ListItem) chatAdapter.getItem(position);
		// Long presses on these item types are consumed (returning true) without any popup.
		final int viewType = selected.getViewType();
		if (viewType == 9 || viewType == 12 || viewType == 13 || viewType == 11 || viewType == 10
				|| viewType == 8 || viewType == 18) {
			return true;
		}

		// Stored so that the option listeners know which item to act on.
		selectedIndex = position;
		// 设置选项背景
		View optionsView = getLayoutInflater().inflate(R.layout.root_list_item_options, null);
		LinearLayout optionsBg = (LinearLayout) optionsView.findViewById(R.id.options_bg);
		optionsView.findViewById(R.id.options_copy).setOnClickListener(optionClickListener);
		optionsView.findViewById(R.id.options_share).setOnClickListener(optionClickListener);
		final ImageButton deleteButton = (ImageButton) optionsView.findViewById(R.id.options_delete);
		deleteButton.setOnClickListener(optionClickListener);
		optionsView.findViewById(R.id.options_clear).setOnClickListener(optionClickListener);
		final ImageButton editButton = (ImageButton) optionsView.findViewById(R.id.options_edit);
		// 如果长按的是问题
		if (viewType == 0) {
			int size = chatAdapter.getCount();

			// A question counts as the last one if it is the final item, or the next-to-last item
			// followed by a non-question. For example, with 10 items, position 9 always qualifies
			// and position 8 qualifies only if item 9 is not a question. Such a question gets Edit
			// in place of Delete.
			boolean isLastQuestion = false;
			if (position == (size - 1)) {
				isLastQuestion = true;
				// 可能是尾部连续两个问题中的第一个
			} else if (position == (size - 2)) {
				if (((ListItem) chatAdapter.getItem(position + 1)).getViewType() != 0) {
					isLastQuestion = true;
				}
			}

			if (isLastQuestion) {
				deleteButton.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				editButton.setOnClickListener(new SpeechViewClickListener(this, selectedView, position));
			}
		}

		// The popup is 110 px tall with content width and is focusable; the empty BitmapDrawable
		// background together with outside-touchable lets a tap outside close it.
		optionsPopup = new PopupWindow(optionsView, LinearLayout.LayoutParams.WRAP_CONTENT, 110, true);
		optionsPopup.setTouchable(true);
		optionsPopup.setOutsideTouchable(true);
		optionsPopup.setBackgroundDrawable(new BitmapDrawable());

		// The defaults are a width of 360 and an offset of 18, or 165 and 9 on a 240-px-wide
		// screen. A question's popup is aligned optionsWidth from the right edge, so a 480-px
		// screen gives x = 120. An answer's popup starts offsetx to the right of the item.
		int optionsWidth = 360;
		int offsetx = 18;
		if (QuaneniaApplication.SCREEN_WIDTH == 240) {
			optionsWidth = 165;
			offsetx = 9;
		}

		int yoffset = selectedView.getHeight();

		int[] xy = new int[2];
		selectedView.getLocationOnScreen(xy);

		int pop_x = xy[0];
		int pop_y = xy[1];

		// If the item's bottom lies within 110 px of the list's bottom, the popup opens above the
		// item (y - 110); otherwise it opens below it (y + item height). Example: with a list
		// height of 800, an item bottom of 750 is greater than 690, so the popup goes above.
		int heightOffset = messageList.getHeight() - 110;
		Rect rect = new Rect();
		selectedView.getHitRect(rect);

		int bottom = rect.bottom;

		// 设置popWindow的显示位置
		if (bottom > heightOffset) {
			pop_y = pop_y - 110;
		} else {
			pop_y = pop_y + yoffset;
		}

		// The "up" background is chosen when the popup was placed above, which is detected as
		// pop_y differing from the below-item position.
		if (viewType == 0) {
			if (pop_y != xy[1] + yoffset) {
				optionsBg.setBackgroundResource(R.drawable.list_item_options_question_up_bg);
			} else {
				optionsBg.setBackgroundResource(R.drawable.list_item_options_question_bg);
			}
			optionsPopup.showAtLocation(selectedView, Gravity.NO_GRAVITY, QuaneniaApplication.SCREEN_WIDTH - optionsWidth, pop_y);
		} else {
			if (pop_y != xy[1] + yoffset) {
				optionsBg.setBackgroundResource(R.drawable.list_item_options_answer_up_bg);
			} else {
				optionsBg.setBackgroundResource(R.drawable.list_item_options_answer_bg);
			}
			optionsPopup.showAtLocation(selectedView, Gravity.NO_GRAVITY, (offsetx + pop_x), pop_y);
		}

		return true;
	}

	/**
	 * 添加消息
	 */
	private void addMessage(final ListItem item) {
		// 添加新的聊天消息
		final String text = chatAdapter.addMessage(item);
		
		// At most one item is removed per add, so the list stays at 30 once it reaches that size.
		// Only non-question items are spoken, using the text returned by the adapter.
		if (chatAdapter.getCount() > 30) {
			chatAdapter.removeAt(0);
		}
		
		scrollToBottom();
		
		if (item.getViewType() != 0) {
			speak(text); // 语音合成答案
		}
	}

	/**
	 * Static bridge that lets the helper listener and handler classes reach the private
	 * addMessage.
	 */
	static void addMessage(ActionActivity activity, ListItem item) {
		activity.addMessage(item);
	}

	/**
	 * 显示音乐球并播放给定的音乐列表
	 */
	static void showMusicPlayer(ActionActivity activity, Map map) {
		// A player is created and bound only when the music button was hidden; otherwise the
		// existing one is reused. "currentId" is turned into a String and parsed as the start
		// index, and "musics" becomes the playlist. Every call starts playback and opens the
		// playlist.
		if (activity.musicButton.getVisibility() == View.GONE) {
			activity.musicButton.setVisibility(View.VISIBLE);
			activity.musicView.setVisibility(View.VISIBLE);
			if (activity.player == null) {
				activity.player = new PlayerController(activity);
			}
			activity.musicView.setPlayer(activity.player);
		}
		activity.player.setIndex(Integer.valueOf(String.valueOf(map.get("currentId"))));
		activity.player.openPlaylist((List) map.get("musics"));
		activity.player.play();
		activity.musicView.showPlaylist();
	}

	/**
	 * 复制选中项的文本到剪切板
	 */
	static void copySelectedText(ActionActivity activity) {
		// Copies the item's key; null or empty text is skipped silently, with no toast.
		String text = ((ListItem) activity.chatAdapter.getItem(activity.selectedIndex)).getKey();
		if (!TextUtils.isEmpty(text)) {
			((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
			Toast.makeText(activity.getApplicationContext(),
					"\u5df2\u590d\u5236\u6587\u672c\uff0c\u5230\u526a\u5207\u677f", Toast.LENGTH_SHORT).show();
		}
	}

	static void clearSelection(ActionActivity activity) {
		activity.selectedIndex = -1;
	}

	static void clearDatabase(ActionActivity activity) {
		activity.database = null;
	}
	
	/**
	 * Picks one entry uniformly at random; the array must not be empty, because Random.nextInt(0)
	 * throws.
	 */
	private void speakRandomPrompt(final int promptArray) {
		String[] prompts = getResources().getStringArray(promptArray);
		this.addSpokenMessage(prompts[new Random().nextInt(prompts.length)]);
	}

	/**
	 * Any mode other than "speaker" shows the writer layout and its shadow.
	 */
	private void switchInputMode(String mode) {
		if (mode.equals("speaker")) {
			speakerView.setVisibility(View.VISIBLE);
			writerView.setVisibility(View.GONE);
			writerShadow.setVisibility(View.GONE);
		} else {
			speakerView.setVisibility(View.GONE);
			writerView.setVisibility(View.VISIBLE);
			writerShadow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A JSONObject whose "action" equals "crane" in any case opens CraneActivity with the whole
	 * JSON as the "detail" extra, but only when MessageAdapter.lastMessageText() is "shortcut". A
	 * missing "action" key is logged and the response falls through. Everything else goes to the
	 * dispatcher's "talk" handler, which onStart must already have fetched.
	 */
	protected final void handleResponse(Object response) {
		if (response instanceof JSONObject ) {
			final JSONObject detail = ((JSONObject) response);
			try {
			if("crane".equalsIgnoreCase(detail.getString("action"))&& "shortcut".equals(MessageAdapter.lastMessageText()) ){
				final Intent intent = new Intent(getApplicationContext(), CraneActivity.class);
				intent.putExtra("detail", detail.toString());
				startActivity(intent);
				return;
				}
			} catch (Exception e){
				 e.printStackTrace();
			}
		}

		dispatcher.getHandler("talk").handle(response);
	}

	/**
	 * Matches text that begins with one of the listed ASCII or full-width punctuation marks,
	 * followed by anything.
	 */
	private String punctuationPattern = "[,\uff0c.\u3002?\uff1f!\uff01;\uff1b`\u00b7](.*)";

	/**
	 * 给无效的用户输入去除行头标点符号，返回false将影响语音后续过程
	 */
	private boolean isValidInput(final String text) {
		// Text that starts with a listed mark, or that is a single character, is passed through
		// stripPunctuation first. Input is rejected only if the result is null or blank, so "   "
		// is rejected while ordinary text passes untouched.
		String content = text;
		// 如果内容以标点符号开始，或只有一个字符，先去除标点
		if (content.matches(punctuationPattern) || content.length() == 1) {
			content = PalmUtils.stripPunctuation(content);
		}

		if (content == null || content.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 添加语音转化后文本
	 * 
	 * @param text
	 */
	final void addSpokenMessage(String text) {
		// Added as type 1 and always spoken, unlike addMessage, which does not speak questions.
		final ListItem item = new ListItem(text, 1);
		final String content = chatAdapter.addMessage(item);

		scrollToBottom();

		if (chatAdapter.getCount() > 30) {
			chatAdapter.removeAt(0);
		}

		speak(content); // 语音合成答案
	}

	/**
	 * 语音合成文本
	 */
	private void speak(String text) {
		// Speaks only non-empty text, and only while voice is enabled. The TtsSpeaker is created
		// lazily because onPause releases it, and any current speech is paused before the new text
		// plays.
		if (!TextUtils.isEmpty(text) && AppSettings.isVoiceEnabled()) {
			if (speechPlayer == null) {
				speechPlayer = new TtsSpeaker(this);
			}
			speechPlayer.pause();
			speechPlayer.play(text);
		}
	}

	/**
	 * A single watcher instance is kept so that onStart can remove and re-add the same object.
	 */
	private TextWatcher inputWatcher = new ActionTextWatcher(this);

	/**
	 * 滚动到列表底部
	 */
	private void scrollToBottom() {
		messageList.requestLayout();
		int lastIndex = chatAdapter.getCount() - 1;
		messageList.setSelection(lastIndex);
	}

	/**
	 * 关闭键盘
	 */
	final void hideKeyboard() {
		// Closes the keyboard for whatever view has focus, then for writerInput, and clears its
		// focus. It relies on onStart having set inputMethodManager and writerInput.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if(writerInput.isFocusable()){
			inputMethodManager.hideSoftInputFromWindow(writerInput.getWindowToken(), 0);
			writerInput.clearFocus();
		}
	}

	@Override
	public final void onFinished() {
		if (panelOpen) {
			hideSidePanel();
		}
		final ListItem finishItem = new ListItem();
		finishItem.setViewType(18);
		addMessage(finishItem);
	}

	@Override
	public final void onProgress(String text, int position) {
		if (panelOpen) {
			hideSidePanel();
		}
		if (isValidInput(text)) {
			final ListItem item = new ListItem(text, 0);
			item.setContent("shortcut");
			addMessage(item);

			position = (position == 21) ? 0 : 4;

			final Message message = uiHandler.obtainMessage();
			message.what = position;
			message.obj = text;
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public final void onSpeechStart() {
		// Music is paused while the user speaks; this assumes that player is non-null whenever
		// playMode is 1.
		if (MusicPlayerView.playMode == 1) {
			player.pause();
			MusicPlayerView.playMode = 4;
		}
	}

	@Override
	public final void onSpeechResult(String text) {
		if (isValidInput(text)) {
			// 添加新的聊天消息
			addMessage(new ListItem(text, 0));

			final Message message = uiHandler.obtainMessage();
			message.what = 4;
			message.obj = text;
			uiHandler.sendMessage(message);
			speakerButton.setEnabled(true);
		}
	}

	@Override
	public final void onSpeechFailed() {
		speakerButton.setEnabled(true);
	}

	/**
	 * Passed to the "start" tag request sent from onStart.
	 */
	EventCallback responseCallback = new ActionResultCallback(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the panel first, otherwise the options popup, otherwise it asks to exit; the
		// key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (panelOpen) {
				hideSidePanel();
			} else if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();
			} else {
				showExitDialog();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 停止初始化线程
		if (initThread != null) {
			try {
				initThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			initThread = null;
		}

		// 释放语音播放任务
		if (speechPlayer != null) {
			// The speaker is released here; speak builds a new one on demand.
			speechPlayer.stop();
			speechPlayer = null;
		}

		chatAdapter.notifyDataSetChanged();
		
		// Set so that the next chat-mode onStart greets with a tts_back line.
		returnedToChat = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// NetService is started on every onStart, and all views are looked up again below.
		startService(new Intent(getApplicationContext(), NetService.class));
		
		int speechType = AppSettings.getInt("pre_speech_type");
		AppInfo.speechType = speechType;
		// 初始化输入法管理器
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 音乐播放点击事件
		musicButton = (ImageButton) findViewById(R.id.top_music);
		compositeButton = ((Button) findViewById(R.id.root_bt_composite));
		characteristicButton = ((Button) findViewById(R.id.root_bt_characteristic));
		compositeButton.setOnClickListener(this);
		characteristicButton.setOnClickListener(this);

		shortcutButton = ((ImageButton) findViewById(R.id.btn_shortcut));
		shortcutButton.setOnClickListener(new ActionShortcutClickListener(this));

		messageList = (ListView) findViewById(R.id.messageList);
		writerInput = ((EditText) findViewById(R.id.root_writer_text));
		// onStart runs on every return to the screen, so the watcher is added only once.
		writerInput.removeTextChangedListener(inputWatcher);
		writerInput.addTextChangedListener(inputWatcher);
		musicView = (MusicPlayerView) findViewById(R.id.music_view);
		musicView.setUiListener(new ActionMusicCloseListener(this));

		// Any touch event other than ACTION_DOWN on the music view closes the keyboard; returning
		// false leaves the event to the view.
		musicView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				if (ev.getAction() != MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}
				return false;
			}
		});

		findViewById(R.id.top).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				// A press on the top bar hides the music view.
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					if (musicView.getVisibility() == View.VISIBLE) {
						musicView.setVisibility(View.GONE);
					}

				}
				return false;
			}

		});

		speakerButton = ((ImageButton) findViewById(R.id.root_speaker));
		writerShadow = ((ImageView) findViewById(R.id.root_writer_view_shadow));
		writerView = ((LinearLayout) findViewById(R.id.root_writer_view));
		speakerView = ((RelativeLayout) findViewById(R.id.root_speaker_view));

		// A new adapter is built from the database on every start, so the list reloads and jumps
		// to its last item when it has any.
		chatAdapter = new MessageAdapter(this, database);
		messageList.setAdapter(chatAdapter);
		messageList.setClickable(false);
		messageList.setScrollbarFadingEnabled(true);
		messageList.setOnItemLongClickListener(this);

		int items = chatAdapter.getCount(); // 刷新列表控件
		if (items > 0) { // 滚动到最后
			messageList.setSelection(items - 1);
		}

		// Touching the list also dismisses an open options popup.
		messageList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				if (optionsPopup != null && optionsPopup.isShowing()) {
					optionsPopup.dismiss();
				}

				if (ev.getAction() != MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}

				return false;
			}

		});

		final String inputType = AppSettings.getString("pre_input_type");
		// Any stored value other than "speaker" shows the writer layout.
		switchInputMode(inputType);

		// A speechType of 0 (chat) selects the composite button; any other value selects the
		// characteristic button.
		if (speechType == chatMode) {
			compositeButton.setClickable(false);
			characteristicButton.setClickable(true);
			characteristicButton.setBackgroundResource(R.drawable.root_bt_character);
			compositeButton.setBackgroundResource(R.drawable.root_bt_composite_down);
		} else {
			characteristicButton.setClickable(false);
			compositeButton.setClickable(true);
			compositeButton.setBackgroundResource(R.drawable.root_bt_composite);
			characteristicButton.setBackgroundResource(R.drawable.root_bt_character_down);
		}

		speakerButton.setOnClickListener(micClickListener);

		// 初始化对话处理模块
		dispatcher = QuaneniaApplication.getInstance().getDispatcher();
		// In chat mode, returnedToChat takes precedence over the "isFirst" extra. The extra is
		// removed after use so that a later onStart does not repeat start_chat. Crane mode always
		// posts start_crane, and other speech types post no greeting.
		switch (speechType) {
		case 0:
			if (returnedToChat) {
				speakRandomPrompt(R.array.tts_back);
				returnedToChat = false;
			} else if (this.getIntent().getBooleanExtra("isFirst", false)) {
				addSpokenMessage(getString(R.string.start_chat));
				this.getIntent().removeExtra("isFirst");
			} else
				speakRandomPrompt(R.array.tts_welcome);
			break;
		case 1:
			this.addSpokenMessage(getString(R.string.start_crane));
			if(returnedToChat)returnedToChat=false;
			break;
		}

		// onStart runs before onResume, which sets started, so the "start" request is sent only on
		// the first start in a process.
		if (!QuaneniaApplication.started)
			PalmUtils.sendTagRequest("start", responseCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 关闭键盘
		hideKeyboard();

		// The update check runs on a background thread, at most once per process.
		if (!QuaneniaApplication.started) {
			QuaneniaApplication.started = true;
			initThread = new Thread(new UpdateCheckRunnable(this));
			initThread.start();
		}

		// 如果音乐服务在运行
		if (PlayerService.serviceRunning) {
			// A running service with no playlist is treated as stale: it is marked stopped, the
			// player is hidden, and any controller is released and dropped, so the next music
			// reply builds a new one.
			if (player == null || player.getPlaylist() == null || player.getPlaylist().size() == 0) {
				PlayerService.serviceRunning = false;
				musicView.setVisibility(View.GONE);
				if (player != null) {
					hideMusicPlayer();
				}
			} else {
				// When the service is running with a playlist but not playing, playback is moved
				// to the foreground and the music view is shown.
				if (!PlayerService.playing) { // 并且没有在播放
					player.playForeground();
					musicView.setVisibility(View.VISIBLE);
				}
			}
		} else { // 音乐服务不在运行
			// When the service is not running, the music view is reset.
			musicView.reset();
		}
		
		// Cache cleaning is started on every resume.
		dataTask = new CacheCleanTask(getApplicationContext(), database);
		dataTask.execute();

		// Registers this screen to receive onProgress and onFinished from the application.
		QuaneniaApplication.getInstance().setLoadListener(this);

		if(panelOpen) {
            hideSidePanel();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public final void hideSidePanel() {
		// The panel is closed by restoring "above" to margin 0 and full width, and by emptying
		// "behind" and setting its width to the screen width minus slidingmenu_offset.
		int slidingOffset = (int)getResources().getDimension(R.dimen.slidingmenu_offset);
		
		LinearLayout above = ((LinearLayout) findViewById(R.id.above));
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) above.getLayoutParams();
		param.leftMargin = 0;
		param.width = QuaneniaApplication.SCREEN_WIDTH;
		above.setLayoutParams(param);

		LinearLayout behind = ((LinearLayout) findViewById(R.id.behind));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) behind.getLayoutParams();
		behind.removeAllViews();
		params.width = QuaneniaApplication.SCREEN_WIDTH - slidingOffset;
		behind.setLayoutParams(params);
		panelOpen = false;
	}
	/**
	 * Panel state, set by showSidePanel and hideSidePanel and read by onClick, onKeyDown,
	 * onProgress, onFinished and onResume.
	 */
	boolean panelOpen;
	/**
	 * Mode 0 inflates the preferences view; any other mode inflates the shortcut view with this
	 * screen as its listener. "above" is shifted left so that marginLeft px of it stay visible,
	 * and "behind" fills the rest. Example: a width of 480 and a marginLeft of 80 give a left
	 * margin of -400 and a behind width of 400.
	 */
	public final void showSidePanel(int mode) {
 		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		int marginLeft;// 移动的X

		View target;
		if (mode == 0) {
			target = inflater.inflate(R.layout.preferences, null);
			marginLeft = ((PreferencesView)target).getSlidingOffset();
		} else {
			target = inflater.inflate(R.layout.shortcut_home, null);
			((ShortcutView) target).setListener(this);
			marginLeft = ((ShortcutView)target).getSlidingWidth();
		}

		LinearLayout above = ((LinearLayout) findViewById(R.id.above));
		LinearLayout.LayoutParams aboveParams = (LinearLayout.LayoutParams) above.getLayoutParams();
		aboveParams.leftMargin = -(QuaneniaApplication.SCREEN_WIDTH - marginLeft);
		aboveParams.width = QuaneniaApplication.SCREEN_WIDTH;
		above.setLayoutParams(aboveParams);

		LinearLayout behind = ((LinearLayout) findViewById(R.id.behind));
		behind.removeView(target);
		behind.addView(target);
		LinearLayout.LayoutParams behindParams = (LinearLayout.LayoutParams) behind.getLayoutParams();
		behindParams.width = QuaneniaApplication.SCREEN_WIDTH - marginLeft;
		behind.setLayoutParams(behindParams);
		LinearLayout.LayoutParams innerParams = (LinearLayout.LayoutParams) target.getLayoutParams();
		innerParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		panelOpen = true;
	}

	/**
	 * 听写列表控件
	 */
	ListView messageList;

	// 长按列表展开选项框UI
	private View.OnClickListener optionClickListener = new ActionOptionsClickListener(this);

	/**
	 * 处理语音文本的消息
	 */
	public Handler uiHandler = new ActionMessageHandler(this);
}
