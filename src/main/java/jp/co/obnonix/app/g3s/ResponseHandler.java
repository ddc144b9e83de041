/*
 * Turns the response to a social web page request into what the web view shows. A status of 400 or
 * more shows an error dialog with a retry button. A status from 300 to 399 follows the first
 * Location header through openUrl. Any lower status loads the body into currentWebView, with a
 * base URL derived from pendingPageUrl. Navigable pages are pushed onto navigationStack before
 * loading, so the stack follows the pages shown.
 */
package jp.co.obnonix.app.g3s;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import jp.co.obnonix.app.g3s.auth.RequestHandler;
import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.support.QueryParams;
import jp.mbga.a12007078.lite.R;

final class ResponseHandler
  implements RequestHandler
{
  final SocialWebViewController2 controller;

  ResponseHandler(SocialWebViewController2 controller)
  {
    this.controller = controller;
  }

  @Override
  public final void handleResponse(AsyncHttpConnection connection, HttpResponseData response)
  {
    int statusCode = response.getStatusCode();
    if (400 <= statusCode)
    {
      StringPair errorStrings = ErrorDialog.getStatusErrorStrings(this.controller.getView().getContext(), statusCode);
      Context context = this.controller.getView().getContext();
      String title = errorStrings.getFirst();
      String message = errorStrings.getSecond();
      String retryLabel = context.getString(R.string.Retry);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setCancelable(false);
      // The dialog is not cancelable, so the user must press this button to close it.
      builder.setPositiveButton(retryLabel, new RetryClickListener(this));
      builder.show();
    }
    else
    {
      String url;
      if ((300 <= statusCode) && (statusCode <= 399))
      {
        QueryParams headers = response.getMeta();
        // Both header capitalizations are tried. If neither exists, error 601 is shown and nothing
        // is loaded.
        List locations = (List)headers.getParam("Location");
      if (locations == null)
    	  locations = (List)headers.getParam("location");
      if (locations == null)
      {
        ErrorDialog.showErrorMessage(this.controller.getView().getContext(), 601);
      }
      else
      {
        // Only the first Location value is used.
        url = (String)locations.get(0);
        this.controller.openUrl(url);
      }
    }
      else
      {		
    	  try
          {
    		  String bsatr = new String(response.getBody(), "UTF-8");
              System.out.println(bsatr);
          }
          catch(UnsupportedEncodingException e)
          {
        	  e.printStackTrace();
          }

        QueryParams headers = response.getMeta();
        // Defaults to text/html. If the header exists, its values replace the default joined with
        // "; ", so [text/html, charset=UTF-8] becomes text/html; charset=UTF-8.
        StringBuffer contentType = new StringBuffer("text/html");

        List contentTypes = (List)headers.getParam("Content-Type");
    	  if (contentTypes == null)
    	      contentTypes = (List)headers.getParam("content-type");
        if (contentTypes != null)
        {
          contentType.setLength(0);
          Iterator typeIterator = contentTypes.iterator();
          while (typeIterator.hasNext())
          {
            String type = (String)typeIterator.next();
            if (contentType.length() > 0)
              contentType.append("; ");
            contentType.append(type);
          }
        }
        // The same joining rule builds the encoding passed to loadDataWithBaseURL, which defaults
        // to UTF-8 when no Content-Encoding header is present.
        StringBuffer encoding = new StringBuffer("UTF-8");
        List encodings = (List)headers.getParam("Content-Encoding");
    	  if (encodings == null)
    	      encodings = (List)headers.getParam("content-encoding");
        if (encodings != null)
        {
          encoding.setLength(0);
          Iterator encodingIterator = encodings.iterator();
          while (encodingIterator.hasNext())
          {
            String value = (String)encodingIterator.next();
            if (encoding.length() > 0)
              encoding.append("; ");
            encoding.append(value);
          }
        }
        try
        {
          URL pageUrl = new URL(this.controller.pendingPageUrl);
          // Keeps the file part of the page URL up to the last occurrence of character 47. If that
          // character is absent, lastIndexOf gives -1, which Math.max turns into 0, leaving an
          // empty directory.
          String directory = pageUrl.getFile().substring(0, Math.max(0, pageUrl.getFile().lastIndexOf(47)));
          url = pageUrl.getProtocol() + "://" + pageUrl.getHost() + directory;
        }
        catch (MalformedURLException e)
        {
          // A malformed pendingPageUrl shows error 503 and aborts the load.
          ErrorDialog.showErrorMessage(this.controller.socialWebView.getContext(), 503);
          return;
        }
        String body = new String(response.getBody());
        SocialWebViewController2 webController = this.controller;
        // Pages that are not navigable load without touching the stack or currentUrl.
        if (SocialWebViewController2.isNavigable(this.controller.pendingPageUrl))
        {
          String lastUrl = this.controller.navigationStack.current();
          // The push is skipped when the top of the stack is already this URL, so reloading the
          // same page adds no duplicate entry.
          if ((lastUrl == null) || (!(lastUrl.equals(this.controller.pendingPageUrl))))
          {
            Log.i("CustomWebKit", "save url: " + this.controller.pendingPageUrl);
            this.controller.navigationStack.push(this.controller.pendingPageUrl);
            this.controller.currentUrl = this.controller.pendingPageUrl;
          }
        }
        // pendingPageUrl is also passed as the history URL.
        this.controller.currentWebView.loadDataWithBaseURL(url, body, contentType.toString(), encoding.toString(),
        		this.controller.pendingPageUrl);
      }
    }
  }
}
