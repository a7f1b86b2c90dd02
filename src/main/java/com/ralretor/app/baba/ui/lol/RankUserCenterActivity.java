/*
 * Shows one user's details for a bar, both ids taken from the intent: a header panel, a medal
 * image with a count, and up to three hero avatars. initView puts the views into an empty state
 * and collects the hero image views. initData starts one LoLBus request, and a successful result
 * is passed to changeLOLUserInfoUI, which updates each section from it. A failed result leaves the
 * empty state in place.
 */
package com.ralretor.app.baba.ui.lol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.LOLUserBo;
import com.ralretor.app.baba.bus.LoLBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.LolKdaCountLayout;
import com.ralretor.app.baba.ui.view.LolUserInfoLayout;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄榜 用户中心 页面
 */
@BindLayout(layout = R.layout.activity_lol_usercenter)
public class RankUserCenterActivity extends SimpleTopbarActivity{

	/**
	 * Example: a 1080 px screen width gives 1080 × 0.49 = 529.2, truncated to 529.
	 */
	private static final float RATE = 0.49f;//背景高度与屏幕宽度的比例
	private static final int WHAT_LOADUSER = 2;
	
	private long barId;
	private long userId;
	
	private List<CircleImageView> heroImgs = new ArrayList<CircleImageView>();
	
	@BindView(id = R.id.bglol_layout)
	private RelativeLayout bgLayout;
	
	@BindView(id = R.id.loluserinfo)
	private LolUserInfoLayout lolUserInfo;
	
	@BindView(id = R.id.kda_king_img)
	private ImageView kdaKingImg;
	
	@BindView(id = R.id.count_layout)
	private LolKdaCountLayout kdaCountLayout;
	
	@BindView(id = R.id.heros_layout)
	private LinearLayout herosLayout;
	
	@Override
	public String getTopBarTitle() {
		// Uses the own-center title only when the signed-in user is bound and is the user being
		// shown.
		return userBo != null && userBo.bind == 1 && userBo.appUserId == userId ? 
				getString(R.string.title_lol_myusercenter) : getString(R.string.title_lol_usercenter);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Each missing extra yields 0 and finishes the activity; both ids are read either way.
		userId = getIntent().getLongExtra("param_user", 0);
		if (userId <= 0) {
			finish();
		}		
		barId = getIntent().getLongExtra("param_bar", 0);
		if (barId <= 0) {
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		bgLayout.getLayoutParams().height=(int) (AndroidUtils.getScreenWidthByContext(this)*RATE);
		// Empty state until data arrives: no medal count, hidden heroes and the no-medal image.
		kdaCountLayout.setVisibility(View.GONE);
		herosLayout.setVisibility(View.INVISIBLE);
		kdaKingImg.setImageResource(R.drawable.img_kda_king_none);
		
		// Builds the names hero_01 to hero_03 and resolves each as an id; the list order fixes
		// which hero each image shows.
		for(int i = 0;i < 3;i++){
			CircleImageView heroImg = (CircleImageView) findViewById(AndroidUtils.get(this, "hero_0"+(i+1), "id"));
			heroImgs.add(heroImg);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADUSER), true, true);	
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		if(data.what == WHAT_LOADUSER){
			return LoLBus.getLOLUserInfo(this, barId, userId);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if(data.what == WHAT_LOADUSER){
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(httpResult)){
				changeLOLUserInfoUI((LOLUserBo)httpResult.getBo());
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	private void changeLOLUserInfoUI(LOLUserBo lolUserBo) {
		// The header is filled even when lolUserBo is null; the other sections are then left
		// unchanged.
		lolUserInfo.fillView(userBo, lolUserBo, true);
		if(lolUserBo!=null){
			// A medal of 0 shows the no-medal image and hides the count; only a positive medal is
			// passed to fillView.
			kdaKingImg.setImageResource(lolUserBo.medal == 0 ? R.drawable.img_kda_king_none : R.drawable.img_kda_king);
			kdaCountLayout.setVisibility(lolUserBo.medal == 0 ? View.GONE : View.VISIBLE);
			if(lolUserBo.medal > 0){
				kdaCountLayout.fillView(lolUserBo.medal);
			}
			if(ArrayUtils.isBlank(lolUserBo.heros)){
				herosLayout.setVisibility(View.INVISIBLE);
			}else{
				herosLayout.setVisibility(View.VISIBLE);
				// Walks the three image slots, not the hero list: with two heroes the third slot
				// is hidden, and heroes beyond the third are not shown.
				for(int i = 0;i < heroImgs.size();i++){
					if(i < lolUserBo.heros.size()){
						heroImgs.get(i).setVisibility(View.VISIBLE);
						ImageLoaderUtils.createImageLoader(this).displayImage(BabaHelper.getLOLImg(this, lolUserBo.heros.get(i).avatar), heroImgs.get(i), BabaConstants.USER_AVATAR_OPTIONS);
					}else{
						heroImgs.get(i).setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
