/*
 * On click, hides the soft keyboard for a SpeechCraneView's question field, then rejects blank
 * input with a toast or hands the text to the application's LoadListener with code 21.
 */
package com.quanenia.ui;

import android.view.View;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.common.LoadListener;

final class SpeechCraneClickListener
  implements View.OnClickListener
{

  SpeechCraneClickListener(SpeechCraneView speechcraneview)
  {
    speechCraneView = speechcraneview;
  }

  public final void onClick(View view)
  {
    String s;
    speechCraneView.inputMethodManager.hideSoftInputFromWindow(speechCraneView.questionEdit.getWindowToken(), 0);
    s = speechCraneView.questionEdit.getText().toString();
    if(s == null || s.trim().length() == 0)
    {
      Toast.makeText(speechCraneView.context, "\u8BF7\u8F93\u5165\u5185\u5BB9", 1000).show();
    } else {
      LoadListener loadlistener = QuaneniaApplication.getInstance().getLoadListener();
      // With no LoadListener set, the entered text is dropped without any message.
      if(loadlistener != null)
      {
        loadlistener.onProgress(s, 21);
        return;
      }
    }
  }

  final SpeechCraneView speechCraneView;
}
