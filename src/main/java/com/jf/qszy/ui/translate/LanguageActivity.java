/*
 * Shows a scrollable list of languages, read from a string array resource and grouped by letter,
 * and returns the one the user taps to the calling activity. Each name is converted to pinyin and
 * tagged with an upper-case first letter or "#". The list is sorted and handed to a
 * ContactAdapter. A SideBar of letters scrolls the list to the row the adapter gives for the
 * touched letter. Picking a row sets RESULT_OK with the name in the "language" extra and finishes,
 * while the back icon finishes without setting a result.
 */
package com.jf.qszy.ui.translate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.PinyinUtil;
import com.jf.qszy.iflytek.translate.ContactAdapter;
import com.jf.qszy.iflytek.translate.ContactBean;
import com.jf.qszy.iflytek.translate.PinyinComparator;
import com.jf.qszy.widget.RecycleViewDivier;
import com.jf.qszy.widget.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguageActivity extends AppCompatActivity {

  private RecyclerView recyclerView;
  private List<ContactBean> languageList;
  private SideBar sideBar;
  private TextView dialogText;
  private ContactAdapter adapter;
  private Context context;
  private View titleBar;
  private TextView titleView;
  private ImageView backButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_language);
    context = LanguageActivity.this;
    initView();
  }

  private void initView() {
    titleBar = findViewById(R.id.language_title);
    backButton = (ImageView) titleBar.findViewById(R.id.title_left);
    titleView = (TextView) titleBar.findViewById(R.id.title_mid);
    titleView.setText("选择语言");
    sideBar = (SideBar) findViewById(R.id.sidebar);
    dialogText = (TextView) findViewById(R.id.textDialog);
    recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    sideBar.setTextView(dialogText);
    sideBar.setOnTouchingLetterChangedListener(
        new SideBar.OnTouchingLetterChangedListener() {
          @Override public void onTouchingLetterChanged(String s) {
            // A position of -1 from the adapter is skipped, so the list stays where it is instead
            // of scrolling to an invalid index.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
              recyclerView.getLayoutManager().scrollToPosition(position);
            }
          }
        }
    );
    String[] allLanguage = getResources().getStringArray(R.array.languagePinyin);
    languageList = buildLanguageList(allLanguage);
    // Sorting happens before the adapter is built, so rows with the same sort letter already sit
    // next to each other when the list is first shown.
    Collections.sort(languageList, new PinyinComparator());
    for (int i = 0; i < languageList.size(); i++) {
      Log.i("wxl", "Fpinyin=" + languageList.get(i).getSortLetters());
    }
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new RecycleViewDivier(context, 0, 3,
        Color.parseColor("#e8e8e8")));
    adapter = new ContactAdapter(languageList);
    adapter.setLanguageCallback(new ContactAdapter.LanguageCallback() {
      @Override public void onLanguageSelected(String language) {
        Intent intent = new Intent();
        intent.putExtra("language", language);
        // The caller receives RESULT_OK with the chosen name under the "language" key; without
        // this setResult the caller would see RESULT_CANCELED.
        LanguageActivity.this.setResult(RESULT_OK, intent);
        LanguageActivity.this.finish();
      }
    });
    recyclerView.setAdapter(adapter);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Finishing here sets no result, so the caller gets RESULT_CANCELED and no "language"
        // extra.
        LanguageActivity.this.finish();
      }
    });
  }

  // 由字符串数组构建语言列表，按拼音首字母分组，非字母归入"#"
  private List<ContactBean> buildLanguageList(String[] languages) {
    List<ContactBean> list = new ArrayList<>();
    for (int i = 0; i < languages.length; i++) {
      String pinyin = PinyinUtil.getPinyin(languages[i]);
      // Only the first pinyin character is kept and upper-cased, so a pinyin starting with "f"
      // gives "F"; an empty pinyin string would make substring throw
      // StringIndexOutOfBoundsException.
      String sortString = pinyin.substring(0, 1).toUpperCase();
      ContactBean language = new ContactBean();
      language.setName(languages[i]);
      language.setPinyin(pinyin);
      // Anything outside A-Z, such as a digit or a character left unconverted, is grouped under
      // "#".
      if (sortString.matches("[A-Z]")) {
        language.setSortLetters(sortString);
      } else {
        language.setSortLetters("#");
      }
      list.add(language);
    }
    return list;
  }

  @Override protected void onResume() {
    super.onResume();
    // Paired with MobclickAgent.onPause in onPause, so the analytics session for this screen opens
    // and closes with the activity's visibility.
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
