/*
 * Builds a diagnostic report about the app, the current server, the config sources and the VPN
 * logs, then sends it to Zendesk support in three steps. The steps are: collect the text on a
 * background AsyncTask and write it to a file, upload the file as an attachment, then create a
 * request that carries the upload token. The `step` field records the current stage, and every
 * step start refreshes the progress text. A failure shows the error layout, and Retry resumes from
 * the recorded step when that step's input exists. Every async callback checks isShowing() before
 * going on, and a created request flips the ViewFlipper to its next child.
 */
package com.free.allconnect.zendesk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.R;
import com.free.allconnect.traffic.TrafficMonitor;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.utils.DeviceIdUtils;
import com.free.allconnect.utils.PingUtils;
import com.free.allconnect.utils.ShadowsocksUtils;
import com.free.allconnect.utils.TableFormatter;
import com.free.base.utils.TimeFormatUtils;
import com.free.base.dialog.CommonBaseSafeDialog;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import zendesk.support.CreateRequest;
import zendesk.support.Request;
import zendesk.support.Support;
import zendesk.support.UploadResponse;

public class ReportErrorDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    /**
     * Stage values in the order the report runs. updateProgressByStep and retryReportByStep both
     * switch on them.
     */
    public static final int STEP_COLLECT_LOGS = 0;
    public static final int STEP_UPLOAD_ATTACHMENT = 1;
    public static final int STEP_CREATE_REQUEST = 2;

    /**
     * Written at the start of each stage by onPreExecute, uploadLogFile and createRequest. A
     * failure leaves it unchanged, so it names the stage to retry.
     */
    private int step = STEP_COLLECT_LOGS;

    private ViewFlipper viewFlipper;
    private TextView tvReportProgress;
    private TextView tvReportError;
    private View btnCancel;
    private View btnRetry;
    private View btnBack;
    private View uploadingLayout;
    private View uploadingErrorLayout;
    /**
     * Set after collection writes the report; it must be non-null before uploadLogFile runs.
     */
    private File logFile;
    /**
     * Token from a successful attachment upload; createRequest attaches it and retry checks it.
     */
    private String uploadResponseToken;

    public ReportErrorDialog(Activity context) {
        super(context, R.style.dialog_untran);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAnim = false;
        // The back key cannot close the dialog, so only btnCancel or btnBack dismiss it.
        setCancelable(false);
        setContentView(R.layout.dialog_report_error);

        viewFlipper = findViewById(R.id.viewFlipper);
        if (viewFlipper != null) {
            viewFlipper.setInAnimation(getContext(), R.anim.anim_from_down_in);
            viewFlipper.setOutAnimation(getContext(), R.anim.anim_from_up_out);
        }

        tvReportProgress = findViewById(R.id.tvReportProgress);
        btnBack = findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        uploadingLayout = findViewById(R.id.uploadingLayout);
        uploadingErrorLayout = findViewById(R.id.uploadingErrorLayout);
        tvReportError = findViewById(R.id.tvReportError);
        btnRetry = findViewById(R.id.btnRetry);
        btnCancel = findViewById(R.id.btnCancel);
        if (btnRetry != null) {
            btnRetry.setOnClickListener(this);
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(this);
        }

        // Reporting begins as soon as the dialog's views exist.
        startCollectLogTask();
    }

    private void startCollectLogTask() {
        // Runs on the thread pool rather than AsyncTask's default serial executor, so other
        // AsyncTasks queued in the app do not delay this one.
        new LogCollectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch views. doInBackground builds
     * the report off the main thread, where the DNS lookups and pings in collectConnectLog may
     * block.
     */
    private class LogCollectTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return collectConnectLog();
        }

        @Override
        protected void onPostExecute(String log) {
            super.onPostExecute(log);
            Logger.d("收集日志完毕...\n" + log);
            // collectConnectLog always starts with fixed labels, so this check only matters if it
            // returns empty text; in that case the dialog stays on the collecting message.
            if (!TextUtils.isEmpty(log)) {
                // Example: app name "My VPN", version code 12, country US, region EU, VPN not
                // connected gives "MyVPN-12-US-EU-ConnectErrorLog.log" in the app files directory.
                String logFileName = generateLogSubject().replaceAll(" ","") + ".log";
                logFile = new File(getContext().getFilesDir(), logFileName);
                FileIOUtils.writeFileFromString(logFile, log);
                // The task can finish after the dialog is dismissed; the file is still written,
                // but the upload does not start.
                if (isShowing()) {
                    uploadLogFile();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.d("开始收集日志...");
            step = STEP_COLLECT_LOGS;
            updateProgressByStep();
        }
    }

    private String generateLogSubject() {
        StringBuilder logNameBuilder = new StringBuilder();
        // Called both for the file name and for the request subject. The last part reads the VPN
        // state at each call, so the two can differ if the connection changes in between.
        logNameBuilder.append(AppUtils.getAppName())
                .append("-")
                .append(AppUtils.getAppVersionCode())
                .append("-")
                .append(AllConnectManager.getInstance().getUserCurrentCountry())
                .append("-")
                .append(AllConnectManager.getInstance().getRegion())
                .append("-")
                .append(AllConnectManager.getInstance().isVpnConnected() ? "ConnectSlowOrNotWorkLog" : "ConnectErrorLog");
        return logNameBuilder.toString();
    }


    /**
     * Returns the full plain-text report. Sections come in a fixed order: device and locale, IP
     * info, current server, config source, init endpoints, stored load logs, traffic, server
     * table, then mode-specific VPN logs. Most lookups are wrapped so that one failure does not
     * stop the report.
     */
    private String collectConnectLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppName:").append(AppUtils.getAppName()).append("\n");
        sb.append("VersionCode:").append(AppUtils.getAppVersionCode()).append("\n");
        sb.append("UUID:").append("\n").append(DeviceIdUtils.getDeviceId()).append("\n");
        sb.append("UserCountry:").append(AllConnectManager.getInstance().getUserCurrentCountry()).append("\n");
        sb.append("LocaleCountry:").append(Locale.getDefault().getCountry()).append("\n");
        sb.append("LocaleLanguage:").append(Locale.getDefault().getLanguage()).append("\n");
        sb.append("\n\n");


        String userIpInfo = "null";
        sb.append("UserIPInfo:").append("\n");
        try {
            // String.valueOf writes "null" for a missing IP info; the catch writes "null" only if
            // getIpInfo throws.
            userIpInfo = String.valueOf(AllConnectManager.getInstance().getIpInfo());
            sb.append(userIpInfo);
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("null");
        }
        sb.append("\n\n");


        ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();
        sb.append("CurrentServer:").append("\n");
        try {
            // If there is no current server, the first getter throws NullPointerException. The
            // catch then appends the null reference, which gives "CurrentServer:\nnull". A getter
            // failing later leaves the earlier lines in place.
            sb.append(TextUtils.concat("\tIP:", serverBean.getHost())).append("\n");
            sb.append(TextUtils.concat("\tcountry:", serverBean.getCountry())).append("\n");
            sb.append(TextUtils.concat("\talias:", serverBean.getAliaName())).append("\n");
            sb.append(TextUtils.concat("\tload:", String.valueOf(serverBean.getLoad()))).append("\n");
            sb.append(TextUtils.concat("\tping:", String.valueOf(serverBean.getPingTime())));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sb.append(serverBean);
            } catch (Exception e2) {
                e2.printStackTrace();

            }
        }
        sb.append("\n\n");


        // TextUtils.concat turns a null select type into the text "null" rather than throwing.
        sb.append(TextUtils.concat("CurrentServerSelectType:", AllConnectManager.getInstance().getServerSelectType())).append("\n");
        sb.append("CurrentConnectMode:").append(AllConnectManager.getInstance().getConnectMode());
        sb.append("\n\n");

        sb.append("ServerConfigLoadFrom:").append(SPUtils.getInstance().getString("load_source")).append("\n");
        sb.append("ServerConfigCacheTime(Asia/Shanghai):").append(TimeFormatUtils.format(SPUtils.getInstance().getLong("pref_encode_response_cache_time_key_4"))).append("\n");
        sb.append("\n");


        // A URL resource that is empty or equals this placeholder is treated as not set, and its
        // whole section is left out.
        String placeholder = Utils.getApp().getString(R.string.placeholder);

        //api
        String apiUrl = Utils.getApp().getString(R.string.api_init_url);
        if (!TextUtils.isEmpty(apiUrl) && !TextUtils.equals(apiUrl, placeholder)) {

            sb.append("///////////////////////////////////////////////////API SERVER INFO START////////////////////////////////////////////////////");
            sb.append("\n");
            try {
                // A malformed URL is caught by the outer catch; the START banner is already
                // written and the END banner is still appended.
                URL apiUrlEntity = new URL(apiUrl);
                sb.append("API Host:\t");
                String apiHost = apiUrlEntity.getHost();
                sb.append(apiHost).append("\n");

                sb.append("getByName:\t");
                try {
                    // A failed DNS lookup writes the exception message in place of the address.
                    sb.append(InetAddress.getByName(apiHost));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    sb.append(e.getMessage());
                }
                sb.append("\n\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("///////////////////////////////////////////////////API SERVER INFO END////////////////////////////////////////////////////");
            sb.append("\n\n");
        }

        //github
        String githubUrl = Utils.getApp().getString(R.string.github_init_url);
        if (!TextUtils.isEmpty(githubUrl) && !TextUtils.equals(githubUrl, placeholder)) {
            sb.append("///////////////////////////////////////////////////GITHUB SERVER INFO START////////////////////////////////////////////////////");
            sb.append("\n");
            try {
                URL githubUrlEntity = new URL(githubUrl);
                sb.append("github Host:\t");
                String githubHost = githubUrlEntity.getHost();
                sb.append(githubHost).append("\n");

                sb.append("getByName:\t");
                try {
                    sb.append(InetAddress.getByName(githubHost));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    sb.append(e.getMessage());
                }
                sb.append("\n");

                sb.append("ping:").append("\n");
                // The GitHub and Firebase sections also ping their host; the API section only
                // resolves it.
                sb.append(PingUtils.ping(githubHost));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("///////////////////////////////////////////////////GITHUB SERVER INFO END////////////////////////////////////////////////////////");
            sb.append("\n\n");
        }


        //firebase
        String firebaseUrl = Utils.getApp().getString(R.string.firebase_init_url);
        if (!TextUtils.isEmpty(firebaseUrl) && !TextUtils.equals(firebaseUrl, placeholder)) {
            sb.append("///////////////////////////////////////////////////FIREBASE SERVER INFO START////////////////////////////////////////////////////");
            sb.append("\n");
            try {
                URL firebaseUrlEntity = new URL(firebaseUrl);
                sb.append("Firebase Host:\t");
                String firebaseHost = firebaseUrlEntity.getHost();
                sb.append(firebaseHost).append("\n");


                sb.append("getByName:\t");
                try {
                    sb.append(InetAddress.getByName(firebaseHost));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    sb.append(e.getMessage());
                }
                sb.append("\n");
                sb.append("ping:").append("\n");
                sb.append(PingUtils.ping(firebaseHost));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("///////////////////////////////////////////////////FIREBASE SERVER INFO END////////////////////////////////////////////////////");
            sb.append("\n\n");
        }


        // The load logs come from SharedPreferences. The GitHub, API and Firebase blocks are
        // always written even when empty, while the API2 block appears only when it has content.
        sb.append("ServerLoadLog:");
        sb.append("\n\n");
        String githubLogs = SPUtils.getInstance().getString("load_github_logs");
        String apiLogs = SPUtils.getInstance().getString("load_api_logs");
        String firebaseLogs = SPUtils.getInstance().getString("load_firebase_logs");
        String api2Logs = SPUtils.getInstance().getString("load_api2_logs");

        sb.append("///////////////////////////////////////////////////GITHUB LOGS START////////////////////////////////////////////////////");
        sb.append("\n");
        sb.append("githubLogs:");
        sb.append("\n");
        sb.append(githubLogs);
        sb.append("\n");
        sb.append("///////////////////////////////////////////////////GITHUB LOGS END//////////////////////////////////////////////////////");

        sb.append("\n\n");
        sb.append("///////////////////////////////////////////////////API LOGS START///////////////////////////////////////////////////////");
        sb.append("\n");
        sb.append("apiLogs:");
        sb.append("\n");
        sb.append(apiLogs);
        sb.append("\n");
        sb.append("///////////////////////////////////////////////////API LOGS END//////////////////////////////////////////////////////////");

        if (!TextUtils.isEmpty(api2Logs)) {
            sb.append("\n\n");
            sb.append("///////////////////////////////////////////////////API2 LOGS START/////////////////////////////////////.//////////////////");
            sb.append("\n");
            sb.append("api2Logs:");
            sb.append("\n");
            sb.append(api2Logs);
            sb.append("\n");
            sb.append("///////////////////////////////////////////////////API2 LOGS END//////////////////////////////////////////////////////////");
        }

        sb.append("\n\n");

        sb.append("///////////////////////////////////////////////////FIREBASE LOGS START////////////////////////////////////////////////////");
        sb.append("\n");
        sb.append("firebaseLogs:");
        sb.append("\n");
        sb.append(firebaseLogs);
        sb.append("\n");
        sb.append("///////////////////////////////////////////////////FIREBASE LOGS END//////////////////////////////////////////////////////");

        sb.append("\n\n");

        sb.append("\n\n");

        // Duration and traffic appear only while the VPN is connected.
        if (AllConnectManager.getInstance().isVpnConnected()) {
            sb.append("ConnectedTime(s):").append("\t");
            long connectTime = AllConnectManager.getInstance().getConnectedTime();
            // The hour span is subtracted from the minute span, and both are subtracted from the
            // second span. Example: spans of 1 hour, 62 minutes and 3725 seconds give 1, 2 and 5.
            long hour = TimeUtils.getTimeSpanByNow(connectTime, TimeConstants.HOUR);
            long min = TimeUtils.getTimeSpanByNow(connectTime, TimeConstants.MIN) - hour * 60;
            long second = TimeUtils.getTimeSpanByNow(connectTime, TimeConstants.SEC) - hour * 60 * 60 - min * 60;
            // If formatting the duration string fails, the line is left with only its label.
            try {
                String connectTimeStr = Utils.getApp().getString(R.string.connect_report_duration_detail, hour, min, second);
                sb.append(connectTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\n");

            sb.append("DownloadTraffic:").append("\t").append(Utils.getApp().getString(R.string.data_download, TrafficMonitor.getInstance().getDownloadTraffic())).append("\n");
            sb.append("UploadTraffic:").append("\t").append(Utils.getApp().getString(R.string.data_upload, TrafficMonitor.getInstance().getUploadTraffic()));
            sb.append("\n\n");
        }

        sb.append("ServerListPingTime:");
        sb.append("\n");
        // Free servers are listed first, then VIP servers; a null or empty list adds no rows.
        ArrayList<ServerBean> allServers = new ArrayList<>();
        List<ServerBean> freeServerList = AllConnectManager.getInstance().getServerList();
        List<ServerBean> vipServerList = AllConnectManager.getInstance().getVipServerList();
        if (freeServerList != null && !freeServerList.isEmpty()) {
            allServers.addAll(freeServerList);
        }
        if (vipServerList != null && !vipServerList.isEmpty()) {
            allServers.addAll(vipServerList);
        }
        // The header widths here match the row widths below, which keeps the columns aligned.
        sb.append(TableFormatter.format("ServerIP", 20));
        sb.append(TableFormatter.format("Country", 10));
        sb.append(TableFormatter.format("PING(ms)", 10));
        sb.append(TableFormatter.format("PING_TIME", 30));
        sb.append(TableFormatter.format("CountryName", 20));
        sb.append(TableFormatter.format("AliasName", 25));
        sb.append(TableFormatter.format("Vip", 5));
        sb.append("\n");

        for (ServerBean server : allServers) {
            sb.append(TableFormatter.format(server.getHost(), 20));
            sb.append(TableFormatter.format(server.getCountry(), 10));
            sb.append(TableFormatter.format(String.valueOf(server.getPingTime()), 10));
            sb.append(TableFormatter.format(TimeFormatUtils.format(server.getPingTimestamp()), 30));
            sb.append(TableFormatter.format(server.getCountryName(), 20));
            sb.append(TableFormatter.format(server.getAliaName(), 25));
            // The Vip column is written as " vip: 1" or " vip: 0" rather than padded like the
            // other cells.
            sb.append(" vip: ").append(server.isVip() ? 1 : 0).append("\n");
        }

        sb.append("\n\n");
        String connectMode = AllConnectManager.getInstance().getConnectMode();
        // The mode picks which VPN logs are added. AUTO gets the Shadowsocks, OpenVPN and IKEv2
        // sections, other modes get only their own, and a null or unknown mode gets none.
        if (TextUtils.equals(connectMode, "AUTO") || TextUtils.equals(connectMode, "PROXY")) {
            sb.append("SS");
            sb.append("\n");
            sb.append(ShadowsocksUtils.getInfo());
            sb.append("\n\n");
        }


        if (TextUtils.equals(connectMode, "AUTO") || TextUtils.equals(connectMode, "OPEN") || TextUtils.equals(connectMode, "TCP") || TextUtils.equals(connectMode, "UDP")) {
            sb.append("OpenVPN");
            sb.append("\n\n");
            LogItem[] logs = VpnStatus.getlogbuffer();
            // Each OpenVPN buffer entry becomes one line, its timestamp followed by the message
            // resolved with this dialog's context.
            for (LogItem log : logs) {
                String time = TimeUtils.millis2String(log.getLogtime(), TimeFormatUtils.DATE_FORMAT);
                sb.append(time).append(" ").append(log.getString(getContext())).append("\n");
            }
            sb.append("\n\n");
        }

        //IKEv2
        if (TextUtils.equals(connectMode, "AUTO") || TextUtils.equals(connectMode, "IKEv2")) {
            // The IKEv2 log is read from ikev2.log in the files directory. A missing or empty file
            // adds only the blank separator lines.
            String ikev2Log = FileIOUtils.readFile2String(getContext().getFilesDir() + File.separator + "ikev2.log");
            if (!TextUtils.isEmpty(ikev2Log)) {
                sb.append("IKEv2");
                sb.append("\n\n");
                sb.append(ikev2Log);
            }
            sb.append("\n\n");
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and Back both just dismiss; any callback still pending sees isShowing() false and
        // stops.
        if (id == R.id.btnCancel || id == R.id.btnBack) {
            dismiss();
        } else if (id == R.id.btnRetry) {
            retryReportByStep();
        }
    }

    /**
     * Retry skips stages whose output already exists. After a failed upload (step 1, file present)
     * the same file is sent again without collecting. After a failed request (step 2, token
     * present) only the request is made again. Every other case collects a fresh report.
     */
    private void retryReportByStep() {
        if (step == STEP_UPLOAD_ATTACHMENT && logFile != null) {
            uploadLogFile();
        } else if (step == STEP_CREATE_REQUEST && !TextUtils.isEmpty(uploadResponseToken)) {
            createRequest();
        } else {
            startCollectLogTask();
        }

    }

    /**
     * Swaps the progress layout for the error layout; step is left unchanged, so Retry knows where
     * to resume.
     */
    private void setReportFailed(String errorMsg) {
        uploadingLayout.setVisibility(View.GONE);
        uploadingErrorLayout.setVisibility(View.VISIBLE);
        tvReportError.setText(errorMsg);
    }

    private void setReporting() {
        uploadingLayout.setVisibility(View.VISIBLE);
        uploadingErrorLayout.setVisibility(View.GONE);
    }

    private void uploadLogFile() {
        // step is set before the upload starts, so a failure leaves it at STEP_UPLOAD_ATTACHMENT
        // for retry.
        step = STEP_UPLOAD_ATTACHMENT;
        updateProgressByStep();

        Support.INSTANCE.provider().uploadProvider()
                .uploadAttachment(logFile.getName(), logFile, "text/plain", new ZendeskCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                // The token is kept even when the dialog was dismissed meanwhile, but the request
                // is created only while it is showing.
                uploadResponseToken = result.getToken();
                if (isShowing()) {
                    createRequest();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (isShowing()) {
                    setReportFailed(error.getReason());
                }
            }
        });
    }

    private void createRequest() {
        step = STEP_CREATE_REQUEST;
        updateProgressByStep();

        Logger.d("创建request uploadResponseToken = " + uploadResponseToken);

        CreateRequest createRequest = new CreateRequest();
        // The request carries exactly one attachment, the token from the last successful upload.
        createRequest.setAttachments(Arrays.asList(uploadResponseToken));
        // The subject is built again here, so it reflects the VPN state at this moment.
        createRequest.setSubject(generateLogSubject());
        createRequest.setDescription("Hi dear dev, I can't connect.\nPlease help me.");
        Support.INSTANCE.provider().requestProvider().createRequest(createRequest, new ZendeskCallback<Request>() {
            @Override
            public void onSuccess(Request result) {
                if (isShowing()) {
                    // The flipper advances only after the request is created.
                    viewFlipper.showNext();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (isShowing()) {
                    setReportFailed(error.getReason());
                }
            }
        });
    }

    /**
     * Maps the current step to its progress text. Every call also shows the progress layout and
     * hides any earlier error, including when Retry restarts a stage.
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
}
