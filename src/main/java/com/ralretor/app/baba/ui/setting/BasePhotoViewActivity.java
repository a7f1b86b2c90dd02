/*
 * Swipeable image viewer: subclasses fill imgs, albumType, showIndex and showTotal before initView
 * runs. The pager adapter creates a PhotoViewLayout for each page and records it in photoViewMap
 * under its toString() key through a weak reference. destroyRes can then call onDestroy on any
 * page still alive when the screen is left. Each page change updates showIndex and the "n / total"
 * guide text.
 */
package com.ralretor.app.baba.ui.setting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.HackyViewPager;
import com.ralretor.app.baba.ui.view.PhotoViewLayout;
import com.ralretor.app.ioc.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看图片activity类
 */
public abstract class BasePhotoViewActivity extends SimpleTopbarActivity implements ViewPager.OnPageChangeListener {

    @BindView(id = R.id.empty_layout)
    protected LinearLayout emptyLayout;

    @BindView(id = R.id.guide_view)
    protected TextView guideText;

    @BindView(id = R.id.viewpager)
    protected HackyViewPager viewPager;

    @BindView(click = true, clickEvent = "onRetryBtnClick", id = R.id.retry_btn)
    protected Button retryBtn;

    /**
     * May be null, in which case the pager shows no pages.
     */
    protected ArrayList<ImageBo> imgs;

    protected int albumType;

    protected int showIndex;

    /**
     * Total shown in the guide text; it is set by the subclass and not derived from imgs.
     */
    protected int showTotal;

    /**
     * Weak references let pages be collected without the map holding them. destroyRes sets the map
     * to null, which is why every use checks it.
     */
    protected Map<String, WeakReference<PhotoViewLayout>> photoViewMap = new HashMap<String, WeakReference<PhotoViewLayout>>();

    @Override
    protected void initView() {
        super.initView();
        changeShowGuide();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Jumps to the starting image without animation; this must follow setAdapter so the pager
        // has pages to show.
        viewPager.setCurrentItem(showIndex, false);
    }

    protected PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imgs == null ? 0 : imgs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages built in instantiateItem are PhotoViewLayouts: each is destroyed and dropped
            // from the map before leaving the container.
            if (object instanceof PhotoViewLayout) {
                ((PhotoViewLayout) object).onDestroy();

                if (null != photoViewMap && photoViewMap.containsKey(object.toString())) {
                    photoViewMap.remove(object.toString());
                }
            }

            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            PhotoViewLayout photoView = new PhotoViewLayout(context);
            container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            // Safe within bounds because getCount equals imgs.size(); each page loads its image
            // URL using albumType.
            ImageBo img = imgs.get(position);
            photoView.fillView(albumType, img.url);

            if (null != photoViewMap && !photoViewMap.containsKey(photoView.toString())) {
                photoViewMap.put(photoView.toString(), new WeakReference<PhotoViewLayout>(photoView));
            }

            return photoView;
        }
    };

    /**
     * Can be reached several times (back key, back button, onDestroy). After the first call the
     * map is null, so later calls do nothing.
     */
    private void destroyRes() {
        if (null != photoViewMap) {
            for (String key : photoViewMap.keySet()) {
                WeakReference<PhotoViewLayout> weakReference = photoViewMap.get(key);
                if (null != weakReference && null != weakReference.get()) {
                    // Only pages whose weak reference is still alive get onDestroy.
                    weakReference.get().onDestroy();
                }
            }
            photoViewMap.clear();
            photoViewMap = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyRes();
    }

    @Override
    public void onBackClick(View v) {
        finish();
        destroyRes();
    }

    protected void onRetryBtnClick(View v) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        this.showIndex = index;

        changeShowGuide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and frees every live page right away instead of waiting for
        // onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            destroyRes();
            return true;
        }
        // Only back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the extra finish and destroyRes
        // release the pages at once.
        super.onBackPressed();
        finish();
        destroyRes();
    }

    protected void changeShowGuide() {
        guideText.setVisibility(View.VISIBLE);
        // showIndex is zero-based: with showIndex 0 and showTotal 5, the photo_guide string gets
        // "1" and "5".
        guideText.setText(getString(R.string.photo_guide, String.valueOf(showIndex + 1), String.valueOf(showTotal)));
    }
}
