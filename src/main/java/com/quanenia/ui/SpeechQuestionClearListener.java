/*
 * Clear button for a SpeechQuestionView's editor: empties the edit field, then hides the editor
 * without submitting anything.
 */
package com.quanenia.ui;

import android.view.View;

final class SpeechQuestionClearListener
  implements View.OnClickListener
{

  SpeechQuestionClearListener(SpeechQuestionView speechquestionview)
  {
    speechQuestionView = speechquestionview;
  }

  public final void onClick(View view)
  {
    speechQuestionView.editView.setText("");
    speechQuestionView.hideEditor();
  }

  final SpeechQuestionView speechQuestionView;
}
