/*
 * Tests typed questions: the answer row, its spoken text, its survival across a restart, the voice
 * switch, the 30-row limit and the skipping of input that is only punctuation. Spoken output is
 * read from the SynthesizerPlayer.spoken list and compared with the spoke helper after punctuation
 * and whitespace are removed.
 */
package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.iflytek.speech.SynthesizerPlayer;
import com.quanenia.chat.MessageAdapter;
import com.quanenia.data.AppSettings;
import com.quanenia.model.ListItem;

import java.util.List;

import org.junit.Test;

public class TypedChatTest extends ChatCase {

	@Test
	public void typedQuestionIsAnsweredSpokenAndKept() {
		openChat();
		ListItem answer = ask("你好");
		assertTrue(asked("input=你好"));
		assertEquals(1, answer.getViewType());
		assertTrue(answer.getKey().contains("你好"));
		waitFor("the answer spoken", () -> spoke(answer.getKey()));

		// Clearing the adapter's in-memory messages and destroying the activity means the rows
		// seen after reopening are loaded from storage.
		MessageAdapter.clearMessages();
		controller.pause().stop().destroy();
		openChat();
		List<ListItem> shown = rows();
		assertTrue(shown.stream().anyMatch(r -> r.getViewType() == 0 && "你好".equals(r.getKey())));
		assertTrue(shown.stream().anyMatch(r -> answer.getKey().equals(r.getKey())));
	}

	@Test
	public void voiceSwitchOffKeepsAnswersSilent() {
		openChat();
		chat.findViewById(R.id.top_list).performClick();
		idleFor(100);
		ListView settings = chat.findViewById(R.id.listview);
		// The third settings item is the voice switch.
		settings.performItemClick(settings.getChildAt(2), 2, 2);
		assertFalse(AppSettings.isVoiceEnabled());
		// Earlier spoken text is cleared so only this answer could match.
		SynthesizerPlayer.spoken.clear();
		ListItem answer = ask("今天怎么样");
		idleFor(500);
		assertFalse(spoke(answer.getKey()));
	}

	@Test
	public void atMostThirtyRowsAndPunctuationIgnored() {
		openChat();
		for (int i = 0; i < 16; i++) {
			ask("问题" + i);
		}
		// Sixteen questions and their answers make 32 rows; the limit of 30 drops the oldest pair,
		// leaving "问题1" first.
		assertEquals(30, rows().size());
		assertEquals("问题1", rows().get(0).getKey());
		int before = requests();
		type("，。？");
		type("!");
		idleFor(500);
		// Input made only of punctuation sends no request, and row 28 stays the last question,
		// before its answer at 29.
		assertEquals(before, requests());
		assertEquals("问题15", rows().get(28).getKey());
	}

	private static boolean spoke(String text) {
		// Punctuation and whitespace are dropped from the expected text and whitespace from each
		// spoken text before they are compared.
		String plain = text.replaceAll("[，。！,：\\s]", "");
		synchronized (SynthesizerPlayer.spoken) {
			return SynthesizerPlayer.spoken.stream().anyMatch(s -> s.replaceAll("\\s", "").equals(plain));
		}
	}
}
