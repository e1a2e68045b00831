package com.quanenia.ui;

import android.view.View;

import com.quanenia.model.ListItem;

/**
 * Commits an edited question.
 */
final class SpeechQuestionSendListener
  implements View.OnClickListener
{

  SpeechQuestionSendListener(SpeechQuestionView speechQuestionView)
  {
    this.speechQuestionView = speechQuestionView;
  }

  public final void onClick(View view)
  {
    String question = speechQuestionView.editView.getText().toString();
    // Blank input is ignored and the editor stays open.
    if(question.trim().length() != 0)
    {
      ((ListItem)speechQuestionView.adapter.getItem(speechQuestionView.position)).setKey(question);
      speechQuestionView.messageView.setText(question);
      speechQuestionView.editView.setText("");
      speechQuestionView.submitText(question);
      speechQuestionView.hideEditor();
    }
  }

  final SpeechQuestionView speechQuestionView;
}
