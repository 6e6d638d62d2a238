/*
 * Runs a subclass's getData off the main thread and routes its result to callbacks the caller
 * passes to execute. When a non-empty message is given, onPreExecute shows one progress dialog
 * shared by every BaseTask, and onPostExecute closes it before anything else. doInBackground
 * stores the callbacks and turns the returned text, or any thrown exception, into an error
 * message. An empty message means success and runs the finish callback; otherwise onStateError
 * runs, then the optional error callback.
 */
package com.dortazo.wxhf.disclosure.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * 基础异步任务 AsyncTask 扩展，适用于所有异步任务加载
 * 可在任务开始时显示进度条，任务完成时关闭进度条
 * 提供一些基础方法
 * 执行结果类型为String，用作错误提示信息；回调实例由调用者传入
 */
public abstract class BaseTask extends AsyncTask<Runnable, Void, String> {
    /**
     * Static, so a newly starting task closes any dialog an earlier task left showing before it
     * replaces this reference.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Empty means no dialog at all; onPreExecute and closeProgressDialog both skip their work in
     * that case.
     */
    private String preDialogMessage = "";
    private Runnable errorRunnable = null;
    private Runnable finishRunnable = null;
    protected Context mContext = null;

    /**
     * 构建任务执行前的提示文本
     */
    public BaseTask(int message, Context context) {
        this.mContext = context;
        // mContext must be assigned first, because getString reads its resources.
        preDialogMessage = getString(message);
    }

    public BaseTask(Context context) {
        this.mContext = context;
    }

    /**
     * 构建任务执行前的提示文本
     */
    public BaseTask(String message, Context context) {
        preDialogMessage = message;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {

        // 如果任务执行前提示文本不为空，则执行该操作
        if (!TextUtils.isEmpty(preDialogMessage)) {

            // 如果dialog不为null，并且该dialog正在显示中，则强制关闭
            if (progressDialog != null && progressDialog.isShowing()) {
                closeProgressDialog();
            }

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("");
            progressDialog.setMessage(preDialogMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            // 如果上下文不为null且非销毁中，则显示进度框
            if ((mContext != null && !((Activity) mContext).isFinishing())) {
                progressDialog.show();
            }
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface p1) {
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected String doInBackground(Runnable... params) {
        String errorMsg = "";

        // 利用可变参数实现可传一个或者两个回调实例，如果一个则使用Finish回调，如果两个则使用Error回调
        if (params.length == 0) {
            return errorMsg;
        }

        // execute(a) sets only the finish callback; execute(a, b) also sets the error callback;
        // with three or more arguments the error callback stays null.
        finishRunnable = params[0];

        if (params.length == 2) {
            errorRunnable = params[1];
        }

        try {
            errorMsg = getData();
        } catch (Exception e) {
            // A thrown exception becomes a non-empty message, so onPostExecute takes the error
            // path.
            errorMsg = "调用数据出错，请稍后重试";
            e.printStackTrace();
        }

        return errorMsg;
    }

    /**
     * 执行任务的方法
     *
     * @return 错误信息，如果返回值为空或者空字符串，则正常运行结束
     */
    public abstract String getData() throws Exception;

    /**
     * 当请求数据失败时，调用。
     *
     * @param text 错误消息
     */
    public abstract void onStateError(String text);

    @Override
    protected void onPostExecute(String text) {
        // 执行该操作，即无论Task有无异常，都执行关闭操作
        closeProgressDialog();
        // A cancelled task still closes its dialog but runs neither callback.
        if (isCancelled()) {
            return;
        }

        // Task返回值为空时执行调用者Finish方法，非空时执行Error方法
        if (TextUtils.isEmpty(text)) {
            finishRunnable.run();
        } else {
            onStateError(text);
            if (errorRunnable != null) {
                errorRunnable.run();
            }
        }
    }

    /**
     * 关闭dialog操作
     */
    public void closeProgressDialog() {
        // 如果未传入提示文本，则不显示dialog的操作也就不用有关闭了
        if (TextUtils.isEmpty(preDialogMessage)) {
            return;
        }

        // 如果dialog正在显示，并且非销毁状态时，才执行关闭操作
        if (progressDialog.isShowing() && (mContext != null && !((Activity) mContext).isFinishing())) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取String资源
     */
    public String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

}
