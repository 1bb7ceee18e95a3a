/*
 * Builds a plain-text diagnostic report about the app, device, current server, the server list's
 * ping times and VPN logs, writes it to a file, and sends it through the Zendesk Support SDK as an
 * attachment on a new support request. A non-cancelable dialog shows the progress. The stages run
 * as a chain: onCreate calls collectConnectLog, which writes the file and calls uploadLogFile; a
 * successful upload stores a token and calls createRequest; a created request advances the
 * ViewFlipper. The step, logFile and uploadResponseToken fields carry state between stages so that
 * Retry can resume where a stage failed.
 */
package free.vpn.unblock.proxy.securevpn.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.utils.TableFormatter;
import com.free.allconnect.utils.DeviceIdUtils;
import com.free.base.utils.TimeFormatUtils;
import com.free.allconnect.AllConnectManager;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import free.vpn.unblock.proxy.securevpn.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import zendesk.support.CreateRequest;
import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.Support;
import zendesk.support.UploadResponse;

public class ReportErrorDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    private TextView tvReportProgress;
    private View btnBack;
    private View uploadingLayout;
    private View uploadingErrorLayout;
    private TextView tvReportError;
    private View btnRetry;
    private View btnCancel;

    private ViewFlipper viewFlipper;

    /**
     * Set only by a successful upload; createRequest attaches it, and retry resumes at request
     * creation only when it is non-empty.
     */
    private String uploadResponseToken;
    /**
     * Report file in the app's files directory, assigned on every collection run; it is deleted
     * after a successful upload but the reference is kept.
     */
    private File logFile;

    /**
     * Stage values stored in step; they choose the progress text and where a retry resumes.
     */
    public static final int STEP_COLLECT_LOGS = 0;
    public static final int STEP_UPLOAD_ATTACHMENT = 1;
    public static final int STEP_CREATE_REQUEST = 2;

    /**
     * Each stage sets this before starting its asynchronous call, so after a failure it still
     * names the stage that failed.
     */
    private int step = STEP_COLLECT_LOGS;

    public ReportErrorDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAnim = false;
        // Back presses and outside touches cannot close the dialog; only btnBack and btnCancel
        // dismiss it.
        setCancelable(false);
        setContentView(R.layout.dialog_report_error);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        if (viewFlipper != null) {
            viewFlipper.setInAnimation(getContext(), R.anim.anim_from_down_in);
            viewFlipper.setOutAnimation(getContext(), R.anim.anim_from_up_out);
        }

        tvReportProgress = (TextView) findViewById(R.id.tvReportProgress);
        btnBack = findViewById(R.id.btnBack);
        if (btnBack != null) btnBack.setOnClickListener(this);

        uploadingLayout = findViewById(R.id.uploadingLayout);
        uploadingErrorLayout = findViewById(R.id.uploadingErrorLayout);
        tvReportError = (TextView) findViewById(R.id.tvReportError);
        btnRetry = findViewById(R.id.btnRetry);
        btnCancel = findViewById(R.id.btnCancel);

        if (btnRetry != null) btnRetry.setOnClickListener(this);
        if (btnCancel != null) btnCancel.setOnClickListener(this);

        // The report starts as soon as the dialog is created, with no user action.
        collectConnectLog();
    }

    /**
     * Shows the progress layout and hides the error layout; called by every stage through
     * updateProgressByStep.
     */
    private void setReporting() {
        uploadingLayout.setVisibility(View.VISIBLE);
        uploadingErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps to the error layout, where Retry and Cancel are wired, and shows the given message.
     */
    private void setReportFailed(String error) {
        uploadingLayout.setVisibility(View.GONE);
        uploadingErrorLayout.setVisibility(View.VISIBLE);
        tvReportError.setText(error);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Dismissing does not cancel a pending upload or request; their callbacks check isShowing
        // and skip UI work once the dialog is gone.
        if (id == R.id.btnBack || id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnRetry) {
            retryReportByStep();
        }
    }

    /**
     * Gathers every report section synchronously into one StringBuilder, writes it to logFile,
     * then hands off to the upload stage.
     */
    private void collectConnectLog() {
        step = STEP_COLLECT_LOGS;
        updateProgressByStep();

        // Used only for OpenVPN log timestamps; the English locale keeps the digits ASCII whatever
        // the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        StringBuilder stringBuilder = new StringBuilder();
        ServerBean current = AllConnectManager.getInstance().getCurrentServer();

        stringBuilder
                .append("AppName")
                .append(":")
                .append(AppUtils.getAppName())
                .append("\n");
        stringBuilder
                .append("VersionCode")
                .append(":")
                .append(AppUtils.getAppVersionCode())
                .append("\n");

        // Unlike the other fields, the UUID value goes on its own line after the label.
        stringBuilder
                .append("UUID")
                .append(":")
                .append("\n")
                .append(DeviceIdUtils.getDeviceId())
                .append("\n");

        stringBuilder
                .append("UserCountry")
                .append(":")
                .append(AllConnectManager.getInstance().getUserCurrentCountry())
                .append("\n");
        stringBuilder
                .append("LocaleCountry")
                .append(":")
                .append(Locale.getDefault().getCountry())
                .append("\n");
        stringBuilder
                .append("LocaleLanguage")
                .append(":")
                .append(Locale.getDefault().getLanguage())
                .append("\n");
        stringBuilder
                .append("\n\n");

        stringBuilder
                .append("UserIPInfo")
                .append(":")
                .append("\n")
                .append(AllConnectManager.getInstance().getIpInfo())
                .append("\n\n");

        // Each current-server field is written on its own tab-indented line, with load and ping
        // turned to strings.
        stringBuilder.append("CurrentServer").append(":").append("\n");
        stringBuilder
                .append(TextUtils.concat("\tIP:", current.getHost()))
                .append("\n");
        stringBuilder
                .append(TextUtils.concat("\tcountry:", current.getCountry()))
                .append("\n");
        stringBuilder
                .append(TextUtils.concat("\talias:", current.getAliaName()))
                .append("\n");
        stringBuilder
                .append(TextUtils.concat("\tload:", String.valueOf(current.getLoad())))
                .append("\n");
        stringBuilder
                .append(TextUtils.concat("\tping:", String.valueOf(current.getPingTime())))
                .append("\n\n");

        stringBuilder
                .append("CurrentConnectMode")
                .append(":")
                .append(AllConnectManager.getInstance().getConnectMode())
                .append("\n\n");

        stringBuilder
                .append("ServerConfigLoadFrom")
                .append(":")
                .append(SPUtils.getInstance().getString("load_source"))
                .append("\n");

        stringBuilder
                .append("ServerConfigCacheTime(Asia/Shanghai)")
                .append(":")
                .append(TimeFormatUtils.format(SPUtils.getInstance().getLong("pref_encode_response_cache_time_key")))
                .append("\n\n");

        stringBuilder
                .append("ServerListPingTime")
                .append(":")
                .append("\n");
        // Copies the manager's list so that adding the VIP servers changes only this local list.
        List<ServerBean> serverBeans = new ArrayList<>(AllConnectManager.getInstance().getServerList());
        List<ServerBean> vipServers = AllConnectManager.getInstance().getVipServerList();
        if (vipServers != null && !vipServers.isEmpty()) {
            serverBeans.addAll(vipServers);
        }
        {
            stringBuilder
                    .append(TableFormatter.format("ServerIP", 20));
            stringBuilder
                    .append(TableFormatter.format("Country", 10));
            stringBuilder
                    .append(TableFormatter.format("PING(ms)", 10));
            stringBuilder
                    .append(TableFormatter.format("CountryName", 20));
            stringBuilder
                    .append(TableFormatter.format("AliasName", 25));
            stringBuilder
                    .append(TableFormatter.format("Vip", 5));
            stringBuilder.append("\n");
            for (ServerBean serverBean : serverBeans) {
                stringBuilder
                        .append(TableFormatter.format(serverBean.getHost(), 20));
                stringBuilder
                        .append(TableFormatter.format(serverBean.getCountry(), 10));
                stringBuilder
                        .append(TableFormatter.format(String.valueOf(serverBean.getPingTime()), 10));
                stringBuilder
                        .append(TableFormatter.format(serverBean.getCountryName(), 20));
                stringBuilder
                        .append(TableFormatter.format(serverBean.getAliaName(), 25));
                stringBuilder
                        .append(" vip: ").append(serverBean.isVip() ? 1 : 0);
                stringBuilder.append("\n");
            }
        }
        stringBuilder
                .append("\n\n");

        // The mode chooses which VPN logs are added: TCP, UDP and OPEN add the OpenVPN buffer,
        // IKEv2 adds the IKEv2 file, AUTO matches both checks and adds both, and any other mode
        // adds neither.
        String connectMode = AllConnectManager.getInstance().getConnectMode();
        if (TextUtils.equals(connectMode, "TCP")
                || TextUtils.equals(connectMode, "UDP")
                || TextUtils.equals(connectMode, "OPEN")
                || TextUtils.equals(connectMode, "AUTO")
                ) {
            stringBuilder
                    .append("OpenVPN")
                    .append("\n\n");

            // Each buffered OpenVPN entry becomes one line, such as a timestamp "yyyy-MM-dd
            // HH:mm:ss", a space, then the message resolved against the dialog's context.
            for (LogItem logItem : VpnStatus.getlogbuffer()) {
                stringBuilder
                        .append(TimeUtils.millis2String(logItem.getLogtime(), format))
                        .append(" ")
                        .append(logItem.getString(getContext()))
                        .append("\n");
            }

            stringBuilder
                    .append("\n\n");
        }

        if (TextUtils.equals(connectMode, "IKEv2")
                || TextUtils.equals(connectMode, "AUTO")) {
            // When the IKEv2 log file is missing or empty, its header and contents are skipped but
            // the blank-line separator is still appended.
            String logInfo = FileIOUtils.readFile2String(getContext().getFilesDir() + File.separator + "ikev2.log");
            if (!TextUtils.isEmpty(logInfo)) {
                stringBuilder
                        .append("IKEv2")
                        .append("\n\n");
                stringBuilder
                        .append(logInfo);
            }
            stringBuilder
                    .append("\n\n");
        }

        // File name is the subject with spaces removed, for example subject "Foo
        // Bar-12-US-EU-ConnectErrorLog" gives "FooBar-12-US-EU-ConnectErrorLog.log".
        String logFileName = generateLogSubject().replaceAll(" ", "") + ".log";
        logFile = new File(getContext().getFilesDir(), logFileName);
        // Writes the whole report to the file, so a full retry rebuilds the report from current
        // data.
        FileIOUtils.writeFileFromString(logFile, stringBuilder.toString());

        uploadLogFile();
    }

    /**
     * Shows the text for the current step and always switches back to the progress layout, which
     * also clears an error shown before a retry.
     */
    private void updateProgressByStep() {
        switch (step) {
            case STEP_COLLECT_LOGS:
                tvReportProgress.setText(R.string.report_collect_logs);
                break;
            case STEP_UPLOAD_ATTACHMENT:
                tvReportProgress.setText(R.string.report_upload_logs);
                break;
            case STEP_CREATE_REQUEST:
                tvReportProgress.setText(R.string.report_create_request);
                break;
        }
        setReporting();
    }

    // Resumes from the step that failed when its input is still available
    private void retryReportByStep() {
        // After a failed upload the existing file is sent again without collecting logs a second
        // time.
        if (step == STEP_UPLOAD_ATTACHMENT && logFile != null) {
            uploadLogFile();
            return;
        }
        if (step == STEP_CREATE_REQUEST && !TextUtils.isEmpty(uploadResponseToken)) {
            createRequest();
            return;
        }
        // Any other case, including a failure with no saved input, restarts with a fresh
        // collection, which runs upload and request creation again.
        collectConnectLog();
    }

    private void uploadLogFile() {
        step = STEP_UPLOAD_ATTACHMENT;
        updateProgressByStep();

        // Logs the full report contents before the upload starts.
        Logger.d("开始上传connect log... " + FileIOUtils.readFile2String(logFile));

        // Uploads the file under its own name as text/plain; the result arrives later in one of
        // the two callbacks below.
        Support.INSTANCE.provider().uploadProvider()
                .uploadAttachment(logFile.getName(), logFile, "text/plain", new ZendeskCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                // The token is stored before the file is deleted, so a retry at request creation
                // needs only the token and not the file.
                uploadResponseToken = result.getToken();
                if (logFile != null) {
                    Logger.d("logFileName = " + logFile.getName() + " delete = " + logFile.delete());
                }
                // If the dialog was dismissed while uploading, the chain stops here and no request
                // is created.
                if (isShowing()) {
                    createRequest();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Logger.d(error.getReason() + " " + error.getStatus());
                if (isShowing()) {
                    // The upload's error reason is inserted into the localized upload-error
                    // string; step stays at the upload stage for Retry.
                    setReportFailed(getContext().getString(R.string.report_upload_error, error.getReason()));
                }
            }
        });
    }

    /**
     * Joins app name, version code, user country, region and a fixed suffix with hyphens; the same
     * text serves as the request subject and, with spaces removed, as the file name.
     */
    private String generateLogSubject() {
        return AppUtils.getAppName() +
                "-" +
                AppUtils.getAppVersionCode() +
                "-" +
                AllConnectManager.getInstance().getUserCurrentCountry() +
                "-" +
                AllConnectManager.getInstance().getRegion() +
                "-" +
                "ConnectErrorLog";
    }

    private void createRequest() {
        step = STEP_CREATE_REQUEST;
        updateProgressByStep();
        Logger.d("创建request uploadResponseToken = " + uploadResponseToken);

        RequestProvider requestProvider = Support.INSTANCE.provider().requestProvider();
        CreateRequest createRequest = new CreateRequest();
        // The request carries exactly one attachment, the token from the upload stage.
        createRequest.setAttachments(Arrays.asList(uploadResponseToken));
        createRequest.setSubject(generateLogSubject());
        createRequest.setDescription("Hi dear dev, I can't connect.\nPlease help me.");

        requestProvider.createRequest(createRequest, new ZendeskCallback<Request>() {
            @Override
            public void onSuccess(Request result) {
                Logger.d("result = " + result.getSubject() + " " + result.getDescription());
                if (isShowing()) {
                    // On success the flipper moves to its next child, using the in and out
                    // animations set in onCreate.
                    viewFlipper.showNext();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Logger.d("getReason = " + error.getReason() + " getStatus = " + error.getStatus());
                if (isShowing()) {
                    // Shows the create-request error with the reason; step stays at request
                    // creation, so Retry reuses the stored token.
                    setReportFailed(getContext().getString(R.string.report_create_request_error, error.getReason()));
                }
            }
        });
    }
}
