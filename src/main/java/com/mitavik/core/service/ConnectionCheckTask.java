/*
 * Tests whether the RPC server can be reached, on a worker thread, while a given view is shown. It
 * then hides the view and either runs the success callback or opens the network-error screen.
 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off it.
 */
package com.mitavik.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.mitavik.core.damage.NetworkErrorCallUs;

public class ConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final RpcClient client;
    private final SuccessCallback callback;
    private final View view;

    public ConnectionCheckTask(Context context, RpcClient client, SuccessCallback callback, View view) {
        this.context = context;
        this.client = client;
        this.callback = callback;
        this.view = view;
    }

    @Override
    protected void onPreExecute() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // testConnection blocks on network I/O, which is why it runs here rather than on the UI
        // thread.
        return client.testConnection();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected void showResult(Boolean ok) {
        view.setVisibility(View.GONE);

        // Boolean.TRUE.equals treats a null result like false, so the user is sent to the error
        // screen.
        if (Boolean.TRUE.equals(ok)) {
            callback.onSuccess();
        } else {
            Intent intent = new Intent(context, NetworkErrorCallUs.class);

            context.startActivity(intent);
        }
    }

    public interface SuccessCallback {
        void onSuccess();
    }

}
