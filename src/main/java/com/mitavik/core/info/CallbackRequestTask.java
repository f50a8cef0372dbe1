/*
 * Runs one callback request off the UI thread. doInBackground hands the mobile number to
 * runRequest, which asks the RpcClient to fill a CallbackResponseParser and then reads the
 * parser's result; any exception from the call becomes an error result. onPostExecute passes that
 * result to the listener on the UI thread, and a cancelled task reports onCancelled to the
 * listener instead.
 */
package com.mitavik.core.info;

import android.os.AsyncTask;

import com.mitavik.core.service.RpcClient;

public class CallbackRequestTask extends AsyncTask<String, Void, CallbackResult> {
    private final CallbackListener listener;
    private final RpcClient service;

    @Override
    protected void onPreExecute() {
    }

    protected interface CallbackListener {
        void onResult(CallbackResult result);

        void onCancelled();
    }

    protected CallbackRequestTask(RpcClient service, CallbackListener listener) {
        this.service = service;
        this.listener = listener;
    }

    /**
     * Only params[0] is read, and it is read before the try block, so calling with no parameters
     * throws rather than producing an error result.
     */
    protected CallbackResult runRequest(String... params) {
        String mobileNo = params[0];
        CallbackResponseParser response = new CallbackResponseParser(mobileNo);
        CallbackResult result;

        try {
            service.requestCallback(mobileNo, response);
            result = response.getResult();
        } catch (Exception exc) {
            result = new CallbackResult(exc);
        }

        return result;
    }

    protected void deliverResult(CallbackResult result) {
        listener.onResult(result);
    }

    @Override
    protected CallbackResult doInBackground(String... params) {
        return runRequest(params);
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled();
    }

    @Override
    protected void onPostExecute(CallbackResult result) {
        deliverResult(result);
    }
}
