/*
 * Displays an activity's content and instruction texts taken from the intent, and closes when both
 * are blank.
 */
package com.ralretor.app.baba.ui.bar;

import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.activity_bar_activity_info)
public class BarActivityInfoActivity extends SimpleTopbarActivity {
  
  @BindView(id = R.id.content_text)
  private TextView contentText;
  @BindView(id = R.id.instruction_text)
  private TextView instructionText;
  
  private String content;
  private String instruction;
  
  @Override
  public String getTopBarTitle() {
    return getString(R.string.title_hotactivityinfo);
  }
  
  @Override
  protected void initParams() {
    super.initParams();
    content = getIntent().getStringExtra("param_activity_content");
    instruction = getIntent().getStringExtra("param_activity_instruction");
    // One non-blank text is enough to stay open; for example, blank content with an instruction
    // keeps the screen and hides only the content view.
    if (StringUtils.isBlank(content) && StringUtils.isBlank(instruction))
      finish();
  }

  @Override
  protected void initView() {
    super.initView();
    
    // Each text view is shown only when its string is not blank, so an empty block takes no space.
    if (StringUtils.isBlank(content)) {
      contentText.setVisibility(View.GONE);
    } else {
      contentText.setVisibility(View.VISIBLE);
      contentText.setText(content);
    }
    
    if (StringUtils.isBlank(instruction)) {
      instructionText.setVisibility(View.GONE);
    } else {
      instructionText.setVisibility(View.VISIBLE);
      instructionText.setText(instruction);
    }
    
  }

  /**
   * Nothing is loaded here; all the content comes from the intent.
   */
  @Override
  protected void initData() {
    super.initData();
  }
  
}
