/*
 * Keeps a SpeechQuestionView's confirm button in step with its editor: after each edit the button
 * is clickable, with its normal image, only when the text is non-blank and differs from
 * originalText.
 */
package com.quanenia.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.quanenia.R;

final class SpeechQuestionTextWatcher
  implements TextWatcher
{
  SpeechQuestionTextWatcher(SpeechQuestionView speechquestionview)
  {
    speechQuestionView = speechquestionview;
  }

  public final void afterTextChanged(Editable editable)
  {
    // originalText must not be null, since equals is called on it.
    String s = speechQuestionView.editView.getText().toString();
    // Blank text, or the unchanged originalText, disables the button.
    if(s.trim().length() == 0 || speechQuestionView.originalText.equals(s))
    {
      speechQuestionView.confirmButton.setBackgroundResource(R.drawable.question_edit_confirm_not_click);
      speechQuestionView.confirmButton.setClickable(false);
    } else
    {
      speechQuestionView.confirmButton.setBackgroundResource(R.drawable.btn_question_confrim_selector);
      speechQuestionView.confirmButton.setClickable(true);
    }
  }

  /**
   * Only the final text matters, so the before and during hooks are left empty.
   */
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
  {
  }

  public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
  {
  }

  final SpeechQuestionView speechQuestionView;
}
