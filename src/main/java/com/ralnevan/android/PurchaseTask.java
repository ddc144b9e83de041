/*
 * Posts one queued receipt to the platform server off the main thread and acts on the reply.
 * onPreExecute shows a spinner, doInBackground saves the receipt as orphaned data and posts it,
 * and onPostExecute reads the JSON "status" to clear the saved copy, show an error dialog or offer
 * a retry. Outcomes reach finishPurchase either directly or through a dialog listener, and it
 * decides whether to drop the head of the controller's queue and whether to start the next task.
 * signedData and signature are set on the worker thread and read afterwards on the main thread.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.iab.PurchaseParser;
import com.ralnevan.android.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseTask extends AsyncTask
{
  private PurchaseController controller;
  private ProgressDialog progressDialog;
  private int statusCode = 0;
  /**
   * Copied from the parameters in sendPurchaseRequest so the dialogs and status handling refer to
   * the same receipt after the background work ends.
   */
  private String signedData = null;
  private String signature = null;

  public PurchaseTask(PurchaseController controller)
  {
    super();
    this.controller = controller;
  }

  /**
   * The body names the method, takes app_id from the app key and user_id from getExtraData, and
   * adds the receipt pair.
   */
  static private String buildRequestBody(String signedData, String signature)
  {
    PlatformManager manager = PlatformManager.getInstance();
    String appId = manager.getAppKey();
    String userId = manager.getExtraData();

    JSONObject json = new JSONObject();
    try
    {
      json.put("method", "google_checkout");
      json.put("app_id", appId);
      json.put("user_id", userId);
      json.put("signed_data", signedData);
      json.put("signature", signature);
    }
    catch (JSONException e)
    {
      Logger.info(PurchaseController.logTag, "json serialize error:", e);
    }
    return json.toString();
  }

  private String sendPurchaseRequest(String... data)
  {
    this.statusCode = 0;
    // Parameters follow the layout {orderKey, signedData, signature} built in startNextPurchase.
    this.signedData = data[1];
    this.signature = data[2];
    Logger.info(PurchaseController.logTag, "purchase data:" + signedData);
    Activity activity = ActivityHolder.getInstance().getActivity();
    // The receipt is saved before sending so that, if the post fails or the app stops,
    // resendOrphanedReceipts can still find it; only statuses 0, 103 and 200 remove it.
    PurchaseController.saveOrphanedData(signedData, signature, activity);

    String body = buildRequestBody(signedData, signature);
    Logger.debug(PurchaseController.logTag, "Http request body is " + body);

    // A null return tells onPostExecute the send failed, which leads to the retry dialog.
    String responseString = null;
    HttpResponse response;
    try
    {
      response = postToServer(body);
    }
    catch (ClientProtocolException e)
    {
      Logger.info(PurchaseController.logTag, "doSendRequest error", e);
      // Protocol and I/O errors both return null.
      return responseString;
    }
    catch (IOException e)
    {
      Logger.info(PurchaseController.logTag, "doSendRequest error", e);
      return responseString;
    }
    // A null response (e.g. platform URL not configured) or any status other than 200 is logged
    // with its headers and the method returns null. Example: a 503 reply gives null and so the
    // retry dialog.
    if(response == null || response.getStatusLine().getStatusCode() != 200)
    {
      StringBuffer headerText = new StringBuffer();
      Header[] headers = response != null ? response.getAllHeaders() : new Header[0];
      for(Header h : headers)
      {
        headerText.append(h.getName() + ":" + h.getValue() + "\n");
      }
      Logger.error(PurchaseController.logTag,
                   "sendPurchseRequest network error" + ":\n" +
                   (response != null ? response.getStatusLine() : null) + "\n" +
                   headerText);
    }
    else
    {
      Logger.debug(PurchaseController.logTag, "sendPurchseRequest networking is ok.");
      HttpEntity entity = response.getEntity();
      try
      {
        // The body is decoded as UTF-8; a read failure also returns null.
        responseString = EntityUtils.toString(entity, HTTP.UTF_8);
      }
      catch (Exception e)
      {
        Logger.info(PurchaseController.logTag, "internal error", e);
        return responseString;
      }
      Logger.debug(PurchaseController.logTag, "Http response is " + responseString);
    }
    return responseString;
  }

  static private HttpResponse postToServer(String body) throws IOException
  {
    // Each call builds a fresh client and connection manager, with http on port 80 and https on
    // 443.
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
    schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

    HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
    Uri.Builder builder = new Uri.Builder();
    builder.path("/_api_currency_purchase");

    ClientConnectionManager clientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
    HttpClient httpClient = new DefaultHttpClient(clientConnManager, params);
    HttpPost post = new HttpPost(builder.build().toString());
    post.setHeader("Content-Type", "application/json");

    String platformUrl = null;
    try
    {
      // Without configuration the method returns null instead of throwing, which
      // sendPurchaseRequest treats as a failed response.
      platformUrl = ServerConfig.getInstance().getPlatformUrl();
    }
    catch(BridgeException e)
    {
      Logger.info(PurchaseController.logTag, "SDK is not initialize yet", e);
      return null;
    }

    Logger.debug(PurchaseController.logTag, "IAB API URL is " + platformUrl);
    // Uri.getPort gives -1 when the URL names no port, and HttpHost then uses the scheme's default
    // port.
    Uri uri = Uri.parse(platformUrl);
    // The post carries only the path; host, port and scheme go to the target.
    HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());

    // Basic auth from the configured candidates
    addBasicAuthCredentials(target, (DefaultHttpClient) httpClient);

    StringEntity entity = new StringEntity(body, HTTP.UTF_8);
    entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
    post.setEntity(entity);
    Logger.debug(PurchaseController.logTag, "HTTP Post is " + post);
    // An I/O failure here propagates to sendPurchaseRequest, which turns it into a null result.
    HttpResponse response = httpClient.execute(target, post);

    return response;
  }

  private void dismissProgress()
  {
    // The null check lets onPreExecute, onCancelled and onPostExecute all call this without
    // double-dismissing.
    if (progressDialog != null)
    {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // The task is a raw AsyncTask, so parameters arrive as Object[]; the cast holds because
    // startNextPurchase passes a String[].
    final String[] tempParams = (String[]) params;
    return sendPurchaseRequest(tempParams);
  }

  private void showPurchaseError(final int errorCode)
  {
    Logger.error(PurchaseController.logTag, "purchase error:" + errorCode + ":" + this.signedData);
    // The parsed purchases go to the dialog's OK listener.
    ArrayList purchases = PurchaseParser.parse(this.signedData);
    final Activity activity = ActivityHolder.getInstance().getActivity();
    if (activity == null)
    {
      // With no activity there is no dialog, so the record is dropped and the next one started
      // straight away, just as if OK had been pressed.
      this.finishPurchase(true, true);
    }
    else
    {
        String msg =
        "購入情報が正しくないか、\n" +
        "既に購入済みです。\n" +
        "(" + errorCode + ")";
        try
        {
          DialogInterface.OnClickListener listener = new InvalidPurchaseListener(this, purchases);
          new AlertDialog.Builder(activity)
              .setTitle("購入エラー")
              .setMessage(msg)
              .setPositiveButton("OK", listener)
              .setCancelable(false)
              .show();
        }
        catch(WindowManager.BadTokenException e)
        {
          // If the dialog can't be shown, finishPurchase is not called from here.
          Logger.debug(PurchaseController.logTag, "cannot show AlertDialog: is your activity running?\n" + msg, e);
        }
    }
  }

  /**
   * Reads the "basicAuth" array from the debug config, if present, and registers credentials for
   * the first entry whose host equals the target host, scoped to that host, port and realm.
   */
  private static void addBasicAuthCredentials(HttpHost target, DefaultHttpClient httpClient)
  {
    JSONObject config = RalnevanSdk.loadDebugConfig();
    // No debug config means the request carries no credentials.
    if (config == null) return;

    try
    {
      JSONArray candidates = config.getJSONArray("basicAuth");
      for (int i = 0; i < candidates.length(); ++i)
      {
        JSONObject auth = candidates.getJSONObject(i);
        Logger.verbose(PurchaseController.logTag, "Auth Candidate:" + auth.optString("host"));
        // getString throws for a missing field, and that exception ends the search with no
        // credentials set.
        String host = auth.getString("host");
        String realm = auth.getString("realm");
        String user = auth.getString("id");
        String pass = auth.getString("password");

        if (host.equals(target.getHostName()))
        {
          httpClient.getCredentialsProvider().setCredentials
            (new AuthScope(target.getHostName(), target.getPort(), realm),
            new UsernamePasswordCredentials(user, pass));
          break;
        }
      }
    }
    catch (JSONException e)
    {
    }
  }

  /**
   * dequeue removes the head record (the one just sent); kick starts a task for whatever is then
   * at the head. Success and invalid-purchase OK pass (true, true); retry passes (false, true) so
   * the same record is sent again; the cancel paths pass (false, false), leaving the record at the
   * head with no task running.
   */
  void finishPurchase(boolean dequeue, boolean kick)
  {
    if(dequeue)
    {
      // poll on an empty queue returns null, so an extra call changes nothing here.
      controller.purchaseQueue.poll();

      Logger.info(PurchaseController.logTag, "purchase task queue size is " + controller.purchaseQueue.size());
      Logger.info(PurchaseController.logTag, "remove completed task from queue.");
    }
    else
    {
      Logger.info(PurchaseController.logTag, "remain uncompleted task to queue.");
    }

    if(kick)
    {
      // Runs after the poll so the new task peeks the following record rather than the one just
      // finished.
      controller.startNextPurchase();
      Logger.info(PurchaseController.logTag, "kick next purchase task.");
    }
    else
    {
      Logger.info(PurchaseController.logTag, "don't kick next purchase task.");
    }
  }

  private void onPurchaseSuccess()
  {
    Logger.info(PurchaseController.logTag, "Purchase finished successfully.");
    this.finishPurchase(true, true);
  }

  private void showNetworkError()
  {
    Logger.error(PurchaseController.logTag, "network error:" + this.signedData);
    final Activity activity = ActivityHolder.getInstance().getActivity();
    if (activity == null)
    {
      // With no activity the record is kept and no task is started.
      this.finishPurchase(false, false);
    }
    else
    {
      String title = "ネットワークエラー";
      String msg =
        "購入データが送信\n" +
        "できませんでした。\n" +
        "\n" +
        "ネットワーク接続を確認して\n" +
        "再試行してください。";
      String positiveText = "再試行";
      String negativeText = "キャンセル";
      try
      {
        // Retry sends the same head record again; cancel leads to the follow-up notice.
        DialogInterface.OnClickListener retryListener = new RetryListener(this);
        DialogInterface.OnClickListener cancelListener = new NetworkErrorCancelListener(this, activity);
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(positiveText, retryListener)
            .setNegativeButton(negativeText, cancelListener)
            .setCancelable(false)
            .show();
      }
      catch(WindowManager.BadTokenException e)
      {
        Logger.debug(PurchaseController.logTag, "cannot show AlertDialog: is your activity running?\n" + msg, e);
      }
    }
  }

  @Override
  protected final void onPreExecute()
  {
    // Runs on the main thread before doInBackground; any earlier spinner is dismissed first, and
    // nothing is shown without an activity.
    Activity activity = ActivityHolder.getInstance().getActivity();
    Logger.info(PurchaseController.logTag, "sending purchase data...");
    if (activity != null)
    {
      dismissProgress();
      Activity activityToShow = ActivityHolder.getInstance().getActivity();
      if (activityToShow != null)
      {
        progressDialog = new ProgressDialog(activityToShow);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("購入データを\n送信中です...");
        progressDialog.setCancelable(false);
        progressDialog.show();
      }
    }
  }

  @Override
  protected final void onProgressUpdate(Object[] progress)
  {
    Integer[] values = (Integer[]) progress;
    Logger.verbose(PurchaseController.logTag, "PurchaseTask progress:" + values[0]);
  }

  @Override
  protected final void onCancelled()
  {
    Logger.verbose(PurchaseController.logTag, "PurchaseTask cancelled.");
    dismissProgress();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    // The result is the response string, or null when sendPurchaseRequest failed.
    String response = (String) result;
    dismissProgress();
    if (response == null)
    {
      showNetworkError();
    }
    else
    {
      JSONObject parsedResponse = null;
      try
      {
        // A body that isn't valid JSON is handled like a network failure, so the retry dialog
        // appears and the saved receipt stays.
        parsedResponse = new JSONObject(response);
      }
      catch (JSONException e)
      {
        Logger.error(PurchaseController.logTag, "Http response is not right json:" + response);
        showNetworkError();
        return;
      }
      // A missing "status" defaults to 500, which reaches the default branch and shows the
      // purchase error.
      int status = parsedResponse.optInt("status", 500);
      switch(status)
      {
      // Status 0 advances the queue first and then removes the saved copy, keyed by the signed
      // data.
      case 0:
        Logger.info(PurchaseController.logTag, "This purchase data was processed successfully.");
        onPurchaseSuccess();
        SharedPreferences.Editor editor = ActivityHolder.getInstance().getActivity().getSharedPreferences(PurchaseController.orphanedDataPrefsName, Context.MODE_PRIVATE).edit();
        Logger.info(PurchaseController.logTag, "Clearing orphanedData:" + this.signedData);
        editor.remove(this.signedData);
        if(!editor.commit())
        {
          Logger.error(PurchaseController.logTag, "Clearing orphanedData failed:" + this.signedData);
        }
        break;
      // Status 100 shows the error dialog but keeps the saved copy, so resendOrphanedReceipts can
      // offer it again.
      case 100:
        Logger.error(PurchaseController.logTag, "This purchase request was failed:" + this.signedData);
        showPurchaseError(status);
        break;
      // Status 103 shows the error dialog and removes the saved copy, so it is never offered
      // again.
      case 103:
        Logger.error(PurchaseController.logTag, "This purchase signature was invalid:" + this.signedData);
        showPurchaseError(status);
        SharedPreferences.Editor editor1 = ActivityHolder.getInstance().getActivity().getSharedPreferences(PurchaseController.orphanedDataPrefsName, Context.MODE_PRIVATE).edit();
        Logger.info(PurchaseController.logTag, "Clearing orphanedData:" + this.signedData);
        editor1.remove(this.signedData);
        if(!editor1.commit())
        {
          Logger.error(PurchaseController.logTag, "Clearing orphanedData failed:" + this.signedData);
        }
        Logger.error(PurchaseController.logTag, "Illegal data was removed.");
        break;
      // Status 200 is handled like success: the queue advances and the saved copy is removed.
      case 200:
        Logger.warn(PurchaseController.logTag, "This purchase data was already processed.");
        onPurchaseSuccess();
        SharedPreferences.Editor editor2 = ActivityHolder.getInstance().getActivity().getSharedPreferences(PurchaseController.orphanedDataPrefsName, Context.MODE_PRIVATE).edit();
        Logger.info(PurchaseController.logTag, "Clearing orphanedData:" + this.signedData);
        editor2.remove(this.signedData);
        if(!editor2.commit())
        {
          Logger.error(PurchaseController.logTag, "Clearing orphanedData failed:" + this.signedData);
        }
        break;
      // Any other status keeps the saved copy and shows the error dialog with that code.
      default:
        Logger.error(PurchaseController.logTag, "Unknown purchase api response:" + parsedResponse.toString());
        showPurchaseError(status);
        break;
      }
    }
  }
}
