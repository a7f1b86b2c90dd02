/*
 * Upgrade prompt that shows the version name, size and change notes from an AppUpgradeBo. On
 * confirm it starts AppUpgradeService with the download url in an extra named downloadUrl. A force
 * flag changes the behaviour: the cancel button is hidden, confirming keeps the dialog open and
 * swaps the notes for a progress area, and the Back key ends the process. setForceUpdate has to be
 * called before initView runs, because initView reads the flag only once to set the visibilities.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.log.Logger;
import com.ralretor.app.upgrade.AppUpgradeBo;
import com.ralretor.app.upgrade.AppUpgradeService;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * APP更新弹出框
 */
@BindLayout(layout = R.layout.layout_app_upgrade)
public class BabaAppUpgradeDialog extends RalretorDialog {

    @BindView(id = R.id.layout) // 内容主体
    private LinearLayout layout;
    @BindView(id = R.id.vname) // 版本名称
    private TextView vnameText;
    @BindView(id = R.id.app_size) // app 大小
    private TextView appSizeText;
    @BindView(id = R.id.update_content) // 更新信息提示容器
    private LinearLayout updateContentLayout;
    @BindView(id = R.id.content) // 更新内容
    private TextView contentText;
    @BindView(id = R.id.force_update_progress) // 强制更新显示进度
    private LinearLayout forceUpdateLayout;
    @BindView(click = true, clickEvent = "dealCancel", id = R.id.cancel) // 取消
    private Button cancelBtn;
    @BindView(click = true, clickEvent = "dealDownload", id = R.id.done) // 确定
    private Button downloadBtn;

    private AppUpgradeBo upgradeBo;
    /**
     * Defaults to false; read by initView, onKeyDown and dealDownload.
     */
    private boolean isForceUpdate;// 是否强制更新

    public BabaAppUpgradeDialog(Context context, AppUpgradeBo upgradeBo) {
        super(context, R.style.baba_dialog);
        this.upgradeBo = upgradeBo;
    }

    @Override
    protected void initView() {
        Context context = getContext();
        int screenWidth = AndroidUtils.getScreenWidthByContext(context);
        // The width is three quarters of the screen, so 1080 pixels gives 810; the height wraps
        // its content.
        FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
                screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layparams);

        vnameText.setText(context.getString(R.string.update_title,
                upgradeBo.getVname()));
        appSizeText.setText(upgradeBo.getSize());

        String content = upgradeBo.getContent();
        // Blank content becomes an empty string before the line-break replacement.
        content = StringUtils.isNotBlank(content) ? content : "";
        // CRLF pairs become br tags so that Html.fromHtml keeps them as line breaks instead of
        // folding them into spaces; a lone newline is left as is.
        content = content.replaceAll("\r\n", "<br />");
        Logger.log(content);
        contentText.setText(Html.fromHtml(content));

        // In forced mode only the cancel button is changed; the progress and notes containers keep
        // the visibility they have in the layout.
        if (isForceUpdate) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            forceUpdateLayout.setVisibility(View.GONE);
            updateContentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void dealCancel(View v) {
        dismiss();
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In forced mode Back calls System.exit, which does not return, so super.onKeyDown is
        // never reached and the dialog is not simply closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isForceUpdate) {
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void dealDownload(View v) {
        Intent intent = new Intent(getContext(), AppUpgradeService.class);
        intent.putExtra("downloadUrl", upgradeBo.getUrl());
        getContext().startService(intent);
        // Forced mode keeps the dialog up and shows the progress container in place of the notes;
        // otherwise the dialog closes once the service has been started.
        if (isForceUpdate) {
            forceUpdateLayout.setVisibility(View.VISIBLE);
            updateContentLayout.setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }

}
