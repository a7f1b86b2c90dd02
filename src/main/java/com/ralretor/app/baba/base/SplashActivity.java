/*
 * Startup screen that shows the last downloaded splash image and, after a fixed delay, decides
 * where to go. On first run it shows a three-page guide with login and register buttons; later
 * runs send a logged-in user to the main screen and others to login. In parallel it asks the
 * server for a splash photo and hands a successful result to the download service, so a newly
 * fetched image only appears on a later launch. onActivityResult closes this screen once login or
 * registration returns RESULT_OK or leaves a current user.
 */
package com.ralretor.app.baba.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.AppPhotoBo;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.imagePager.ImageCellBo;
import com.ralretor.app.view.imagePager.ImageViewPager;

/**
 * 启动页：显示闪屏图，第一次运行显示引导页，之后已登录进入主界面，未登录进入登录页
 */
@BindLayout(layout = R.layout.activity_splash)
public class SplashActivity extends BabaBaseActivity {
    /**
     * Id of the async request for the splash photo; it shares the value 1 with REQUEST_CODE_LOGIN,
     * but the two travel through different callbacks and do not clash.
     */
    private static final int WHAT_GET_FLASH_PHOTO = 1;
    private static final int REQUEST_CODE_LOGIN = 1;
    /** 闪屏显示时间 */
    private static final int SPLASH_TIME = 2000;

    @BindView(id = R.id.splash_img)
    private ImageView splashImg;
    @BindView(id = R.id.guide_layout)
    private RelativeLayout guideLayout;
    @BindView(id = R.id.guide_pager)
    private ImageViewPager guidePager;
    @BindView(id = R.id.guide_login_btn, click = true, clickEvent = "onLoginClick")
    private View loginBtn;
    @BindView(id = R.id.guide_register_btn, click = true, clickEvent = "onRegisterClick")
    private View registerBtn;

    @Override
    protected void initView() {
        // 上次下载的闪屏图（RalretorDownloadService记下文件名）
        String photoName = (String) RalretorSharedPreferences.getValue(this, "guide_photo_name", "guide_photo_name", "");
        File photo = new File(FileUtils.getGuidePath(this), photoName);
        // When no image has been downloaded yet, the layout's default splash image stays in place.
        if (StringUtils.isNotBlank(photoName) && photo.exists()) {
            splashImg.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
        }
    }

    @Override
    protected void initData() {
        // Runs the photo query off the UI thread with no waiting dialog and no error message; its
        // result arrives in onGetAsyncLoadDataCompleted independently of the timer below.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_FLASH_PHOTO), false, false);
        // The Handler is bound to the calling thread's looper, so next() runs there after
        // SPLASH_TIME milliseconds, 2000 being two seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                next();
            }
        }, SPLASH_TIME);
    }

    private void next() {
        // The delayed callback still fires if the user left during the two seconds; this check
        // stops it from opening another screen afterwards.
        if (isFinishing()) {
            return;
        }
        // The flag is cleared before the guide is shown, so the guide appears on one run only,
        // even if the user leaves it without logging in.
        if ((Boolean) RalretorSharedPreferences.getValue(this, "key_first_run", true)) {
            RalretorSharedPreferences.setValue(this, "key_first_run", false);
            List<ImageCellBo> pages = new ArrayList<ImageCellBo>();
            // Guide pages reference bundled drawables by prefixing the resource id with drawable/.
            pages.add(new ImageCellBo("drawable/" + R.drawable.img_default_img_01));
            pages.add(new ImageCellBo("drawable/" + R.drawable.img_default_img_02));
            pages.add(new ImageCellBo("drawable/" + R.drawable.img_default_img_03));
            guidePager.changeSource(pages);
            guideLayout.setVisibility(View.VISIBLE);
        } else if (BabaApplication.getInstance().getCurrentUser() != null) {
            // Finishing removes the splash from the back stack, so pressing back on the main
            // screen does not return here.
            ActivityBuilder.toMainView(this);
            finish();
        } else {
            // Unlike the branch above, this does not finish; the splash stays and waits for the
            // login result in onActivityResult.
            ActivityBuilder.toLoginView(this, REQUEST_CODE_LOGIN, true);
        }
    }

    protected void onLoginClick(View v) {
        // Login and register share one request code, so onActivityResult treats both results the
        // same way.
        ActivityBuilder.toLoginView(this, REQUEST_CODE_LOGIN, true);
    }

    protected void onRegisterClick(View v) {
        ActivityBuilder.toRegisterView(this, REQUEST_CODE_LOGIN, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录/注册成功已进入主界面，或在登录页退出应用（RESULT_OK）时关闭启动页；从注册页返回则留在引导页
        if (resultCode == RESULT_OK || BabaApplication.getInstance().getCurrentUser() != null) {
            finish();
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // The bar identifier comes from preferences and is an empty string when none has been
        // saved.
        return BarStaffBus.getPhotoUrl(this, (String) RalretorSharedPreferences.getValue(this, "param_snbid", ""));
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object result) {
        // 下载新的闪屏图，下次启动时显示
        ClientHttpResult httpResult = (ClientHttpResult) result;
        // Only a successful response carrying a photo object starts a download; any other result
        // leaves the current splash image unchanged.
        if (ClientHttpResult.isSuccess(httpResult) && httpResult.getBo() != null) {
            Intent intent = new Intent(this, RalretorDownloadService.class);
            intent.putExtra("param_type", RalretorDownloadService.DOWNLOAD_SPLASH_PIC);
            intent.putExtra("param_photo", (AppPhotoBo) httpResult.getBo());
            startService(intent);
        }
    }
}
