/*
 * Callback that hands one BaseCommentReplyBo to whatever implements toCommentDetailView.
 */
package com.ralretor.app.baba.ui.bar;

import com.ralretor.app.baba.bo.BaseCommentReplyBo;

public interface BarCommentListener {
  
  public void toCommentDetailView(BaseCommentReplyBo coreCommentInfo);

}
