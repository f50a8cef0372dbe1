/*
 * Shows a remote image in an image view, taken from a file in the app cache directory when one
 * exists and otherwise downloaded into that file on a background thread. load tags the view with
 * this loader, then either decodes the cached file at once or calls downloadAsync, whose worker
 * thread runs download and posts the outcome to a handler. The handler shows the bitmap only while
 * the view's tag is still this loader. The file name is the given cache name, or
 * UriHelper.toFileName of the URI when no cache name is given.
 */
package peltalio.commoncode.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {
  private Context context;
  private ImageView imageView;
  private URI uri;
  private CharSequence cacheName;

  public ImageLoader(Context context, ImageView imageView, CharSequence uri) throws URISyntaxException {
    this(context, imageView, uri, null);
  }

  public ImageLoader(Context context, ImageView imageView, CharSequence uri, CharSequence cacheName) throws URISyntaxException {
    this.context = context;
    this.imageView = imageView;
    this.cacheName = cacheName;

    // A null or blank URI leaves uri null, so load then only tags the view and shows nothing.
    if(uri != null && !uri.toString().trim().equals("")) {
      this.uri = new URI(uri.toString());
    }
  }

  /**
   * Static so that callers without a loader can find the same cache path from a file name.
   */
  public static File getCacheFile(Context context, String fileName) {
    File cacheDir = context.getCacheDir();
    return new File(cacheDir, fileName);
  }

  /**
   * decodeFile returns null for a missing or undecodable file, and the view then keeps its current
   * image.
   */
  private void showBitmap(File file) {
    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
    if(bitmap != null) {
      imageView.setImageBitmap(bitmap);
      imageView.setAdjustViewBounds(true);
      // With adjustViewBounds, capping the view at the bitmap's pixel size keeps the aspect ratio
      // and stops the view growing past the image.
      imageView.setMaxHeight(bitmap.getHeight());
      imageView.setMaxWidth(bitmap.getWidth());
      imageView.postInvalidate();
    }
  }

  private void downloadAsync(final File file) {
    // A handler built this way uses the calling thread's looper, so load must run on a thread that
    // has one, usually the UI thread, where the view may be changed.
    Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // A view that was bound to another image meanwhile keeps that one.
        if(msg.what == 0 && imageView.getTag() == ImageLoader.this) {
          showBitmap((File)msg.obj);
        }
      }
    };

    Thread t = new Thread() {
      @Override
      public void run() {
        File downloaded = download(file);
        // what 0 carries the finished file and -1 marks a failure, which the handler ignores.
        Message msg = downloaded != null ? mHandler.obtainMessage(0, downloaded) : mHandler.obtainMessage(-1);
        mHandler.sendMessage(msg);
      }
    };

    t.start();
  }

  /**
   * Returns null on an error status or any HTTP or IO failure. The image is written to a file of
   * its own and moved to the cache name only when complete, so no partly written or error file is
   * ever cached, and two downloads of the same image never write one file.
   */
  private File download(File file) {
    HttpClient httpclient = new DefaultHttpClient();
    File part = null;
    try {
      HttpGet httpget = new HttpGet(uri);
      HttpResponse httpResponse = httpclient.execute(httpget);
      // Any other status, such as 404 or 304, gives null, and the finally block still shuts the
      // client down.
      if(httpResponse.getStatusLine().getStatusCode() != 200) {
        return null;
      }
      HttpEntity entity = httpResponse.getEntity();
      InputStream stream = entity.getContent();

      // The part file sits in the cache directory beside the target, so the rename does not cross
      // file systems.
      part = File.createTempFile(file.getName(), ".part", file.getParentFile());
      BufferedInputStream bStream = new BufferedInputStream(stream);
      BufferedOutputStream boStream = new BufferedOutputStream(new FileOutputStream(part));

      try {
        // Copies byte by byte; the buffered streams keep this from reaching the network or disk
        // for every byte.
        for(int i = bStream.read(); i != - 1; i = bStream.read()) {
          boStream.write(i);
        }

        boStream.flush();
      } finally {
        boStream.close();
        bStream.close();
      }

      part.renameTo(file);
      return file;
    } catch(ClientProtocolException e) {
      e.printStackTrace();
    } catch(IOException e) {
      e.printStackTrace();
    } finally {
      if(part != null) {
        // Removes any part file still on disk after a failed download or rename.
        part.delete();
      }
      httpclient.getConnectionManager().shutdown();
    }

    return null;
  }

  public void load() {
    // Marks the view as this loader's, so a download for its earlier image no longer shows.
    imageView.setTag(this);
    if(uri != null) {
      File file = cacheFile();
      if(file.exists()) {
        showBitmap(file);
      } else {
        downloadAsync(file);
      }
    }
  }

  public File cacheFile() {
    // Needs a non-null uri when no cache name is set; load checks uri before calling this.
    String fileName = cacheName != null ? cacheName.toString() : UriHelper.toFileName(uri);
    return getCacheFile(context, fileName);
  }
}
