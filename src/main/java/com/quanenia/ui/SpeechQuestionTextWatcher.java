package com.quanenia.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.quanenia.R;

/**
 * Enables the confirm button only when the edit is worth sending.
 */
final class SpeechQuestionTextWatcher
  implements TextWatcher
{
  SpeechQuestionTextWatcher(SpeechQuestionView speechQuestionView)
  {
    this.speechQuestionView = speechQuestionView;
  }

  public final void afterTextChanged(Editable s)
  {
    String text = speechQuestionView.editView.getText().toString();
    // Blank text, or the unchanged originalText, disables the button.
    if(text.trim().length() == 0 || speechQuestionView.originalText.equals(text))
    {
      speechQuestionView.confirmButton.setBackgroundResource(R.drawable.question_edit_confirm_not_click);
      speechQuestionView.confirmButton.setClickable(false);
    } else
    {
      speechQuestionView.confirmButton.setBackgroundResource(R.drawable.btn_question_confrim_selector);
      speechQuestionView.confirmButton.setClickable(true);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  final SpeechQuestionView speechQuestionView;
}
