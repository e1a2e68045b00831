/*
 * Plays Article tracks from a playlist with one MediaPlayer at a time, driven by string actions
 * sent to onStart. The playlist, index and listener come from the PlayerController singleton, and
 * events leave through callbacks, which forwards them to that listener. Preparation is
 * asynchronous: preparing and pendingStart let a play request made mid-preparation start once
 * PreparedListener runs. While playing, one Handler reports position every updateInterval and
 * another reports duration once; a phone-state listener pauses on calls.
 */
package com.quanenia.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.quanenia.model.Article;
import com.quanenia.player.PlayerController;
import com.quanenia.player.PlayerListener;

import java.io.IOException;
import java.util.List;

public class PlayerService extends Service
{

	private PlayerController playerManager;
	PlayerListener uiListener;

	List playlist;
	MediaPlayer mediaPlayer;
	Handler progressHandler;
	private Handler durationHandler;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	/**
	 * Seek target applied by PreparedListener after preparation; release resets it to 0.
	 */
	int pendingSeek;
	final long updateInterval = 1000L;
	/**
	 * ErrorListener stops playback once errorCount exceeds this within one second.
	 */
	final int maxErrors = 2;
	long errorCount;
	long lastErrorTime;

	public static boolean serviceRunning;
	public static boolean playing;
	public static boolean preparing;
	boolean pendingStart = false;
	public int currentIndex;

	PlayerListener callbacks = new PlayerCallbackForwarder(this);

	/**
	 * Creates a fresh MediaPlayer and starts asynchronous preparation, returning false if any step
	 * throws. http URLs and the one fixed local path are used directly; other tracks are looked up
	 * in the media store by song id.
	 */
	private boolean prepareTrack(Article article)
	{
		boolean playFlags = true;
		try {
			mediaPlayer = new MediaPlayer();
			String url = article.getUrl();
			
			if (url.startsWith("http") || url.startsWith("//mnt//sdcard//somo-joey//music")) {
				mediaPlayer.setDataSource(url);
			} else {
				Uri musicUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(article.getSongId()));
				mediaPlayer.setDataSource(getApplicationContext(), musicUri);
			}
			

			mediaPlayer.setOnCompletionListener(new CompletionListener(this));

			mediaPlayer.setOnPreparedListener(new PreparedListener(this, article));

			mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));

			mediaPlayer.setOnErrorListener(new ErrorListener(this));
			preparing = true;
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException ex) {
			playFlags = false;
			ex.printStackTrace();
		} catch (IllegalStateException ex2) {
			ex2.printStackTrace();
			playFlags = false;
			Toast.makeText(getApplicationContext(), "发生未知错误，无法播放", 1000).show();
		} catch (SecurityException e) {
			e.printStackTrace();
			playFlags = false;
		} catch (IOException e) {
			e.printStackTrace();
			playFlags = false;
		} catch (Exception e) {
			e.printStackTrace();
			playFlags = false;
		}
		return playFlags;
	}

	private void loadPlaylist()
	{
		if (this.playerManager == null) {
			return;
		}

		playlist = this.playerManager.getPlaylist();
		currentIndex = playerManager.getIndex();

	}

	/**
	 * Asks the listener first, then builds a player for currentIndex if none exists or the
	 * controller's index moved. A player still preparing is not started here: pendingStart defers
	 * the start until PreparedListener calls play() again.
	 */
	final void play()
	{
		if (!callbacks.onPlaying()) {
			return;
		}

		if (playlist == null) {
			return;
		}
		if (mediaPlayer == null) {
			playCurrent();
		} else {
			if (playerManager != null) {
				if (currentIndex != playerManager.getIndex()) {
					currentIndex = playerManager.getIndex();
					release();
					playCurrent();
				}
			}
		}
		if (mediaPlayer != null) {
			// Each start re-arms both updaters, removing earlier posts so only one of each is
			// queued.
			if (!preparing) {
				if (!mediaPlayer.isPlaying()) {
					durationHandler.removeCallbacks(durationUpdater);
					durationHandler.postDelayed(durationUpdater, this.updateInterval);
					progressHandler.removeCallbacks(progressUpdater);
					progressHandler.postDelayed(progressUpdater, this.updateInterval);
					mediaPlayer.start();
				}
			} else {
				// start as soon as preparation has finished
				pendingStart = true;
			}
		}
	}

	private void playCurrent()
	{
		// Requires currentIndex to lie within the playlist.
		Article article = (Article) playlist.get(currentIndex);
		if (prepareTrack(article)) {
			callbacks.onTrackChanged(article);
		}
	}

	/**
	 * Plays at currentIndex and then gives that index to the controller, so a later play() sees no
	 * mismatch and does not switch tracks.
	 */
	private void playAtIndex()
	{
		if (mediaPlayer != null) {
			stop();
		}
		play();
		if (playerManager != null) {
			playerManager.setIndex(currentIndex);
		}
	}

	/* play next song */
	final void next()
	{
		if (playlist == null) {
			return;
		}
		stop();
		currentIndex = currentIndex + 1;
		// Wraps around: with 5 tracks, index 4 advances to 0.
		if (currentIndex > playlist.size() - 1) {
			currentIndex = 0;
		}
		playAtIndex();
	}

	/**
	 * The finally block releases and nulls the player even when a call throws
	 * IllegalStateException, so later calls start fresh.
	 */
	private void release()
	{
		if (mediaPlayer == null) {
			return;
		}
		try {
			progressHandler.removeCallbacks(progressUpdater);
			durationHandler.removeCallbacks(durationUpdater);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			callbacks.onStopped();
			if (pendingSeek > 0) {
				pendingSeek = 0;
			}

		} catch (IllegalStateException ignored) {
		} finally {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/*  stop playing */
	public final void stop()
	{
		release();
		callbacks.onStopped();
		playing = false;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		serviceRunning = true;
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneListener = new CallStateListener(this);
		telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		progressHandler = new Handler();
		durationHandler = new Handler();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		serviceRunning = false;
		// stop runs while callbacks and handlers are still set, since release uses both.
		stop();
		durationHandler.removeCallbacks(durationUpdater);
		durationHandler = null;
		progressHandler.removeCallbacks(progressUpdater);
		progressHandler = null;
		uiListener = null;
		callbacks = null;
		playerManager = null;
		playlist = null;
		telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
		telephonyManager = null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// The controller and listener are fetched on first start; with no controller the intent is
		// ignored.
		if (uiListener == null) {
			playerManager = PlayerController.getInstance();
			if (playerManager == null) {
				return;
			}
			uiListener = playerManager.getListener();

		}
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		// current playlist 
		if (action.equals("openlist")) {
			loadPlaylist();
		}
		// stop playback
		else if (action.equals("stop")) {
			stop();
		}
		// start playback 
		else if (action.equals("play")) {
			play();
		}
		// pause playback
		else if (action.equals("pause")) {
			// Pausing mid-preparation cancels the deferred start and discards the player instead.
			if (mediaPlayer != null) {
				if (preparing) {
					pendingStart = false;
					stop();
				} else {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						callbacks.onPaused();
					}
				}
			}
		}
		// next playback
		else if (action.equals("next")) {
			next();
		}
		// prev playback
		else if (action.equals("previous")) {
			if (playlist == null) {
				return;
			}
			stop();
			// Wraps backwards: index 0 goes to the last track.
			currentIndex = currentIndex - 1;
			if (currentIndex < 0) {
				currentIndex = (playlist.size() - 1);
			}
			playAtIndex();
		} else if (action.equals("paly_background")) {
			// While playing, the service keeps going with its UI links dropped; otherwise it
			// reports stopped and stops itself.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				uiListener = null;
				playerManager = null;
			} else {
				callbacks.onStopped();
				stopSelf(startId);
			}
		} else if (action.equals("play_foreground")) {
			if (playlist == null) {
				callbacks.onStopped();
			} else {
				playerManager.setIndex(currentIndex);
				playerManager.setPlaylist(playlist);
				callbacks.onTrackChanged((Article) playlist.get(currentIndex));

			}
		} else if (action.equals("skip")) {
			play();
		}

		else if (action.equals("seek")) {
			// With no player, reloads the playlist and prepares the current track, leaving the
			// seek to PreparedListener; a paused player is left unchanged.
			if (mediaPlayer == null) {
				loadPlaylist();
				prepareTrack((Article) playlist.get(currentIndex));
				// the player is still preparing: it seeks once prepared
				pendingSeek = playerManager.getSeekPosition();

			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(playerManager.getSeekPosition());
				mediaPlayer.start();
				callbacks.onPlaying();
			}

		}
	}


	// reports the playback position every second
	private Runnable progressUpdater = new ProgressUpdater(this);
	// reports the track duration once playback has started
	private Runnable durationUpdater = new DurationUpdater(this);

}
