/*
 * Send button for a SpeechQuestionView: the text becomes the key of the list item at the view's
 * position, is shown in the message view, cleared, submitted, and the editor hidden.
 */
package com.quanenia.ui;

import android.view.View;

import com.quanenia.model.ListItem;

final class SpeechQuestionSendListener
  implements View.OnClickListener
{

  SpeechQuestionSendListener(SpeechQuestionView speechquestionview)
  {
    speechQuestionView = speechquestionview;
  }

  public final void onClick(View view)
  {
    String s = speechQuestionView.editView.getText().toString();
    // Blank or whitespace-only text does nothing and the editor stays open.
    if(s.trim().length() != 0)
    {
      ((ListItem)speechQuestionView.adapter.getItem(speechQuestionView.position)).setKey(s);
      speechQuestionView.messageView.setText(s);
      speechQuestionView.editView.setText("");
      speechQuestionView.submitText(s);
      speechQuestionView.hideEditor();
    }
  }

  final SpeechQuestionView speechQuestionView;
}
