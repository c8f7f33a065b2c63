package com.nortetia.roav.charger.viva.ota;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;

/**
 * 固件更新dialog
 */

public class FirmwareDownloadDialog extends BaseStyleDialog {

    private static final String TAG = "FirmwareDownloadDialog:";
    @BindView(R.id.tv_update_dialog_title)
    TextView mTvUpdateDialogTitle;
    @BindView(R.id.tv_update_dialog_content)
    TextView mTvUpdateDialogContent;
    @BindView(R.id.tv_update_dialog_process)
    TextView mTvUpdateDialogProcess;
    @BindView(R.id.pb_update_dialog)
    ProgressBar mPbUpdateDialog;
    private String mTitle;
    private String mContent;
    private String mDefaultProcess;
    private int mProcess;

    public FirmwareDownloadDialog(@NonNull Context context, String title, String content, String defaultProcess) {
        super(context);
        mTitle = title;
        mContent = content;
        mDefaultProcess = defaultProcess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and binding must happen before initView
        // reads the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ButterKnife.bind(this);

        initView();

    }

    private void initView() {
        mTvUpdateDialogTitle.setText(mTitle);
        mTvUpdateDialogContent.setText(mContent);
        mTvUpdateDialogProcess.setText(mDefaultProcess);
    }

    /**
     * Progress never goes backwards: a lower value is logged and dropped. Zero is shown as 1 and
     * anything above 100 as 100.
     */
    public void setProcess(int process, long size) {
        if (process < mProcess) {
            BTLog.e(TAG + " process < mProcess，return.  mProcess = " + mProcess + ",process = " + process);
            return;
        }
        if (process == 0) {
            process = 1;
            BTLog.e(TAG + " process == 0, change to 1");
        }
        if (process > 100) {
            BTLog.e(TAG + " process > 100 ,process = " + process);
            process = 100;
        }
        // Size arrives in bytes and is shown in MiB, for example 5242880 bytes becomes 5.00.
        float num = (float) size / 1024 / 1024;
        BTLog.i(TAG + "mProcess = " + mProcess + ",process = " + process);

        mProcess = process;
        // The unit string is appended to the format pattern, so it must not contain format
        // specifiers of its own.
        mTvUpdateDialogProcess.setText(String.format("%d%% / %.2f" + getContext().getString(R.string.loading_process_unit), process, num));
        mPbUpdateDialog.setProgress(process);
    }
}
