package com.nortetia.roav.charger.viva.ota;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;
import com.nortetia.roav.charger.viva.config.AppLog;

/**
 * 固件更新dialog
 */

public class FirmwareUpdateDialog extends BaseStyleDialog {

    private static final String TAG = "FirmwareUpdateDialog:";
    @BindView(R.id.tv_update_dialog_title)
    TextView mTvUpdateDialogTitle;
    @BindView(R.id.tv_update_dialog_content)
    TextView mTvUpdateDialogContent;
    @BindView(R.id.tv_update_dialog_process)
    TextView mTvUpdateDialogProcess;
    @BindView(R.id.pb_update_dialog)
    ProgressBar mPbUpdateDialog;
    @BindView(R.id.tv_update_step)
    TextView mTvStep;
    @BindView(R.id.tv_update_dialog_process_title)
    TextView mTvProcessTitle;
    private int mStepNow = 1;
    private String mTitle;
    private String mContent;
    private String mDefaultProcess;
    private int mProcess;
    private Context mContext;

    public FirmwareUpdateDialog(@NonNull Context context, String title, String content, String defaultProcess) {
        super(context);
        mTitle = title;
        mContent = content;
        mDefaultProcess = defaultProcess;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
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
     * Progress is held in the range 1 to 99 here, so 100% is never shown from this method. Unlike
     * the download dialog, lower values are not rejected.
     */
    public void setProcess(int process) {
        if (process == 0) {
            process = 1;
            BTLog.e(TAG + " process == 0 ,process, change to 1");
        }
        if (process >= 100) {
            BTLog.e(TAG + " process >= 100 ,process = " + process + ", change to 99");
            process = 99;
        }

        // The title follows the step set earlier by setStep. Steps outside 1 to 5 leave the
        // previous title in place.
        switch (mStepNow) {
            case 1:
                mTvProcessTitle.setText(mContext.getString(R.string.update_device_process_os));
                break;
            case 2:
                mTvProcessTitle.setText(mContext.getString(R.string.update_device_process_kernel));
                break;
            case 3:
                mTvProcessTitle.setText(mContext.getString(R.string.update_device_process_file));
                break;
            case 4:
                mTvProcessTitle.setText(mContext.getString(R.string.update_device_process_software));
                break;
            case 5:
                mTvProcessTitle.setText(mContext.getString(R.string.update_device_process_engine));
                break;
        }


        BTLog.i(TAG + "mProcess = " + mProcess + ",process = " + process);
        mProcess = process;
        mTvUpdateDialogProcess.setText(String.format("%d%%", process));
        mPbUpdateDialog.setProgress(process);
    }

    /**
     * Call this before setProcess so that the step title matches.
     */
    public void setStep(int stepNow, int stepTotal) {
        AppLog.i(TAG + "stepNow = " + stepNow + ",stepTotal = " + stepTotal);
        mStepNow = stepNow;
        // The current step number is shown in orange, followed by "/" and the total.
        mTvStep.setText(Html.fromHtml(mContext.getString(R.string.update_device_step) + "<font color='#F4840B'>" + stepNow + "</font>/" + stepTotal));

    }

    public int getStep() {
        return mStepNow;
    }
}
