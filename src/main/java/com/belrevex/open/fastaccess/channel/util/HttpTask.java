/*
 * Runs one form-encoded POST per instance. The builder setters fix the url, the params and whether
 * a progress dialog shows, then executeOnHttpTaskExecutor queues the task on a shared pool.
 * onPreExecute may show the dialog on the main thread, doInBackground sends the request and
 * records the status in code, and onPostExecute closes the dialog and hands code and body to the
 * response. An AsyncTask runs only once, so each request needs a new HttpTask, as postOpenApi
 * makes.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Posts its params form-encoded to its url on the SDK's own executor and answers
 * {@link AsyncHttpResponse#getMsg} on the main thread.
 */
public class HttpTask extends AsyncTask<Void, Void, String> {
    /**
     * Three core and three maximum threads with an unbounded queue: at most three requests run at
     * once, and later ones wait their turn. All HttpTasks share this pool.
     */
    public static final ThreadPoolExecutor HTTP_TASK_EXECUTOR = new ThreadPoolExecutor(3, 3,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private static final int TIMEOUT_MILLIS = 15000;

    private final Activity activity;
    private final AsyncHttpResponse response;
    private String url;
    /**
     * Starts empty, so a task without setParams posts an empty body; setParams keeps the caller's
     * map itself.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private boolean showProgressDialog = true;
    private ProgressDialog progressDialog;
    /**
     * The HTTP status, or -1 while no reply has come.
     */
    private int code = -1;

    public HttpTask(Activity activity, AsyncHttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public void executeOnHttpTaskExecutor() {
        executeOnExecutor(HTTP_TASK_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        // Skips the dialog when the activity is finishing. The dialog is not cancelable, so the
        // player cannot close it while the request runs.
        if (showProgressDialog && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, "请稍候...", true, false);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null values become empty strings. Keys and values are URL-encoded as UTF-8, so a
                // value "a b&c" is sent as a+b%26c, and pairs are joined by & in the map's
                // iteration order.
                String value = param.getValue() == null ? "" : param.getValue();
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null;
            // the loop's null check then leaves the body empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            // Set only after the body is read, so any exception leaves code at -1, and the message
            // becomes the exception's text.
            code = status;
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("http " + url, e);
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String msg) {
        // Runs on the main thread; the dialog may never have been shown or may already be gone, so
        // only a showing one is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        response.getMsg(code, msg);
    }
}
