/*
 * Coordinates in-app purchase delivery to the platform server. requestPurchase registers a
 * callback under a key and sends the request through the billing service; onPurchaseStateChanged
 * fires callbacks for the parsed orders and queues the signed data for posting. The FIFO queue of
 * PurchaseRecords is worked one at a time by a fresh PurchaseTask, started when the queue goes
 * from empty to non-empty and advanced later by the task's finishPurchase. Signed data also sits
 * in private SharedPreferences until the server accepts it, so resendOrphanedReceipts can offer to
 * queue it again.
 */
package com.ralnevan.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.iab.BillingService;
import com.ralnevan.android.iab.PurchaseData;
import com.ralnevan.android.iab.PurchaseParser;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseController
{
  static String logTag = "PurchaseController";
  private static PurchaseController instance = null;
  static String orphanedDataPrefsName = "RalnevanNativeSdkOrphanedData";
  /**
   * Maps the key given to requestPurchase to its RequestCallback; an entry is removed when it
   * fires, so each callback runs at most once.
   */
  private Map pendingCallbacks = new HashMap();
  /**
   * The head record is the one being sent; it stays there until finishPurchase polls it, which
   * keeps sends strictly one at a time.
   */
  Queue purchaseQueue = new LinkedList();

  private PurchaseController()
  {
  }

  public static PurchaseController getInstance()
  {
    if (instance == null)
    {
      instance = new PurchaseController();
    }
    return instance;
  }

  public static void saveOrphanedData(String signedData, String signature, Context context)
  {
    // Signed data is the preference key and the signature its value, so saving the same receipt
    // twice overwrites one entry instead of adding a second.
    SharedPreferences.Editor editor = context.getSharedPreferences(orphanedDataPrefsName, Context.MODE_PRIVATE).edit();
    Logger.info(logTag, "Writing orphanedData:" + signedData + ":" + signature);
    editor.putString(signedData, signature);
    // commit writes synchronously and returns false on failure; the failure is only logged and the
    // send still goes ahead without a local copy.
    if(!editor.commit())
    {
      Logger.error(logTag, "Writing orphanedData failed:" + signedData + ":" + signature);
    }
  }

  /**
   * Synchronized so that, for concurrent callers, the emptiness check and the add happen as one
   * step.
   */
  synchronized void enqueuePurchase(String orderKey, String signedData, String signature)
  {
    PurchaseRecord record = new PurchaseRecord(this);
    record.orderKey = orderKey;
    record.purchaseData = signedData;
    record.signature = signature;

    // Emptiness is read before adding because a non-empty queue means a task is already running
    // and will reach this record through finishPurchase. Example: the first enqueue on an empty
    // queue starts a task at once, while a second enqueue during that send only waits.
    boolean isIdle = this.purchaseQueue.isEmpty();

    this.purchaseQueue.add(record);
    if (isIdle)
    {
      this.startNextPurchase();
    }
  }

  private void notifyPurchaseCompletion(ArrayList purchases)
  {
    Logger.debug(logTag, "notifyPurchaseCompletion:");
    // A null list from the parser is treated as nothing to notify.
    if(purchases == null)
    {
      Logger.warn(logTag, "There is no purchase data.");
    }
    else
    {
      Iterator iter = purchases.iterator();
      while(iter.hasNext())
      {
        PurchaseData data = (PurchaseData)iter.next();
        if(data.orderId != null)
        {
          Logger.debug(logTag, "complete:" + data.orderId);

          // The lookup uses the purchase's orderKey, which has to equal the paymentAppKey used
          // when the callback was registered in requestPurchase.
          String callbackId = data.orderKey;
          if(this.pendingCallbacks == null)
          {
            Logger.warn(logTag, "OnPurchaseComplete map is not initialized:" + callbackId);
          }
          else
          {
            RequestCallback callbackToCall = (RequestCallback)this.pendingCallbacks.remove(callbackId);
            if(callbackToCall == null)
            {
              Logger.warn(logTag, "OnPurchaseComplete callback is not registered:" + callbackId);
            }
            else
            {
              Logger.debug(logTag, "Call OnPurchaseComplete callback:" + callbackId);
              callbackToCall.onComplete();
            }
          }
        }
        else
        {
          // Purchases with no orderId are logged and skipped, leaving any matching callback
          // registered.
          Logger.error(logTag, "There is no orderId:" + data.toString());
        }
      }
    }
  }

  /**
   * Produces {"key": orderKey, "unitPrice": orderInfo}; orderInfo is stored as the string it was
   * given.
   */
  private static String buildRequestJson(String orderKey, String orderInfo)
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("key", orderKey);
      json.put("unitPrice", orderInfo);
    }
    catch (JSONException e)
    {
      Logger.info(logTag, "json serialize error:", e);
    }
    return json.toString();
  }

  final void startNextPurchase()
  {
    // peek rather than poll: the record stays at the head while its task runs, so enqueuePurchase
    // sees a busy queue. An empty queue starts nothing.
    PurchaseRecord record = (PurchaseRecord)purchaseQueue.peek();
    if(record != null)
    {
      PurchaseTask task = new PurchaseTask(this);
      // Array order matters: PurchaseTask reads index 1 as the signed data and index 2 as the
      // signature, while index 0 carries the order key.
      task.execute(new String[] {record.orderKey, record.purchaseData, record.signature});
    }
  }

  public final void requestPurchase(BillingService service, String paymentAppKey, String orderKey, String orderInfo, RequestCallback requestCallback)
  {
    // paymentAppKey, not orderKey, goes into the JSON "key" field and indexes the callback;
    // orderKey is only passed to sendRequest.
    String message = PurchaseController.buildRequestJson(paymentAppKey, orderInfo);
    Logger.debug(logTag, "OnPurchaseComplete callback registering:" + paymentAppKey);
    // A second request with the same paymentAppKey replaces the earlier callback.
    this.pendingCallbacks.put(paymentAppKey, requestCallback);

    Logger.debug(logTag, "requestPurchase:" + message);
    service.sendRequest(orderKey, message);
  }

  public final void onPurchaseStateChanged(String signedData, String signature)
  {
    Logger.info(logTag, "purchaseStateChanged called back with data: " + signedData);
    // When the SDK is not ready the change is only logged: no callback fires and nothing is queued
    // or saved.
    if (!RalnevanSdk.isReady())
    {
      Logger.info(logTag, "Ralnevan system is not ready.");
    }
    else
    {
      Logger.debug(logTag, "send onPurchaseComplete callback");
      ArrayList purchaseData = PurchaseParser.parse(signedData);
      // Callbacks fire here, before the server has seen the receipt; the server post happens later
      // through the queue.
      notifyPurchaseCompletion(purchaseData);

      // The order key is empty because the queued send is identified by its signed data alone.
      this.enqueuePurchase("", signedData, signature);
    }
  }

  public final void resendOrphanedReceipts()
  {
    Market market = PlatformManager.getInstance().getMarketCode();
    // Only the Google market code leads to a resend prompt.
    if(market == Market.GOOGLE_ANDROID_MARKET)
    {
      SharedPreferences preferences =
          ActivityHolder.getInstance().getActivity().getSharedPreferences(orphanedDataPrefsName, Context.MODE_PRIVATE);
      ArrayList objs = new ArrayList();
      // Every key in the preferences file is treated as signed data, with the stored string as its
      // signature.
      Iterator iter = preferences.getAll().keySet().iterator();
      while(iter.hasNext())
      {
        OrphanedData receipt = new OrphanedData();
        receipt.key = (String)iter.next();
        receipt.value = preferences.getString(receipt.key, null);
        if(receipt.isValid())
        {
          objs.add(receipt);
        }
        else
        {
          // Both null counts as blank and is logged at info level; a single null is logged as
          // broken. Neither case deletes the entry.
          boolean isRemovable = receipt.key == null && receipt.value == null;
          if(isRemovable)
          {
            Logger.info(logTag, "Stored orphanedData is blank");
          }
          else
          {
            Logger.error(logTag, "Stored orphanedData is broken:" + receipt);
          }
        }
      }
      // The confirmation is shown only when at least one valid receipt exists; choosing send
      // queues them through ResendReceiptCallback.
      if(!objs.isEmpty())
      {
        ResendReceiptCallback callback = new ResendReceiptCallback(this, objs);
        String title = "送信確認";
        String message = "処理が完了していない注文データがあります。いますぐデータを送信し、注文処理を完了させますか？";
        String positiveText = "送信";
        String negativeText = "キャンセル";
        try
        {
          ConfirmDialogController.getInstance().showConfirmDialogWithListener(title, message, positiveText, negativeText, callback);
        }
        catch (BridgeException e)
        {
          // If the dialog can't be shown, the receipts stay stored and a later call can offer them
          // again.
          Logger.info(logTag, "show resending dialog failed.", e);
        }
      }
    }
  }
}
