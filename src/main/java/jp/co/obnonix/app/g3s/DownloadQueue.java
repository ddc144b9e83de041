/*
 * Downloads the files listed in a manifest one at a time, from a base URL into a destination
 * directory. start() takes the manifest JSON and its key iterator, then downloads the first entry.
 * Each successful completion in DownloadListener calls next(), and once the keys run out, next()
 * reports onComplete. currentName, currentHash and currentSize describe the file in flight and are
 * read by the listeners for retries and reporting. The paused and resumePending flags coordinate
 * pause() and resume() with DownloadListener.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;

import java.io.File;
import java.util.Iterator;

import jp.co.obnonix.app.g3s.download.FileDownloader;
import jp.co.obnonix.app.g3s.manifest.Manifest;
import jp.co.obnonix.lib.preference.PreferenceStore;
import jp.co.obnonix.lib.support.MutableConnectionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadQueue
{
  private FileDownloader downloader = null;
  private String baseUrl = null;
  private String destDir = null;
  private JSONObject manifestJson = null;
  private Iterator keys = null;

  String currentName = null;
  String currentHash = null;
  long currentSize = 0L;

  boolean backgroundEnabled = false;
  DownloadProgressListener listener = null;

  private MutableConnectionInfo connectionInfo = new MutableConnectionInfo();
  Context context = null;

  boolean paused = false;
  boolean resumePending = false;

  public DownloadQueue(Context context)
  {
    this.context = context;
  }

  /**
   * The URL and the local path are both the file name joined with File.separator. Preference "list
   * connect" (default 1) adds a .gz suffix for 0 and 1 and nothing for 2. A new DownloadListener
   * is attached on every call, retries included.
   */
  final void download(String fileName)
  {
    System.out.println("fileName:" + fileName);
    String host = this.baseUrl + File.separator + fileName;
    String path = this.destDir + File.separator + fileName;
    int download_type = PreferenceStore.getIntPreference("list connect",1);
    if(download_type==0)
      	host=host+".gz";
    else if(download_type==1)
        host=host+".gz";
    else if(download_type==2)
        host=host+"";
    this.connectionInfo.setHost(host);
    this.connectionInfo.setPath("GET");
    this.connectionInfo.putHeader("Accept-Encoding", "gzip");
    try
    {
      this.downloader = FileDownloader.getInstance();
      this.downloader.setListener(new DownloadListener(this));
      this.downloader.start(this.connectionInfo, path);
    }catch (Exception e){
    }
  }

  /**
   * Moves the iterator forward and records the entry's hash and size as the current file. A
   * missing field throws JSONException. start() calls this without a hasNext check, so the
   * manifest needs at least one key.
   */
  private String nextEntry()
    throws JSONException
  {
    String name = (String)this.keys.next();
    JSONObject entry = this.manifestJson.getJSONObject(name);
    String hash = entry.getString("hash");
    int size = entry.getInt("size");
    this.currentName = name;
    this.currentHash = hash;
    this.currentSize = size;
    return name;
  }

  final void next()
  {
    boolean hasNext = this.keys.hasNext();
    if (hasNext)
    {
      try
      {
        download(nextEntry());
      }
      catch (JSONException e)
      {
      }
    }
    else if (this.listener != null)
    {
      this.listener.onComplete();
    }
  }

  /**
   * Without background mode the downloader is released. With background mode the transfer keeps
   * running and only the flag changes.
   */
  public final void pause()
  {
    this.paused = true;
    if (!(this.backgroundEnabled))
      FileDownloader.getInstance().release();
  }

  public final void setDestination(String destDir)
  {
    this.destDir = destDir;
  }

  public final void start(String baseUrl, Manifest manifest)
    throws JSONException
  {
    this.baseUrl = baseUrl;
    this.manifestJson = manifest.asJson();
    this.keys = manifest.keys();
    download(nextEntry());
  }

  public final void setListener(DownloadProgressListener listener)
  {
    this.listener = listener;
  }

  public final void setBackgroundEnabled(boolean backgroundEnabled)
  {
    this.backgroundEnabled = backgroundEnabled;
  }

  /**
   * In background mode this only clears paused. Otherwise it restarts a cancelled transfer and, if
   * a file finished while paused, moves on to the next one.
   */
  public final void resume()
  {
    this.paused = false;
    if (!(this.backgroundEnabled))
    {
      FileDownloader.getInstance().retryIfCancelled();
      if (this.resumePending)
      {
        this.resumePending = false;
        next();
      }
    }
  }
}
