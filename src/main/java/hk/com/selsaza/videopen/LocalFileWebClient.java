/*
 * Drives a WebView for local content. http, https and about:blank URLs get default handling, while
 * other URLs can be answered with a byte range of the file named by the URL's path. The range
 * comes from setOffset and setLength, which must be set before the load starts. A positive length
 * also suppresses the page start and finish messages sent to the handler.
 */
package hk.com.selsaza.videopen;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class LocalFileWebClient extends WebViewClient
{
  private long length;
  private Handler handler;
  private long offset;

  public LocalFileWebClient(Handler handler)
  {
    this.handler = handler;
  }

  public final void setOffset(long offset)
  {
    this.offset = offset;
  }

  public final void setLength(long length)
  {
    this.length = length;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    // Message 32 is sent only for whole-page loads with no range set, and never for about:blank.
    if ((this.length <= 0L) && (!url.equals("about:blank")) && (this.handler != null))
      this.handler.sendEmptyMessage(32);
    super.onPageFinished(view, url);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // Same condition as onPageFinished, but sends message 31.
    if ((this.length <= 0L) && (!url.equals("about:blank")) && (this.handler != null))
      this.handler.sendEmptyMessage(31);
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
  {
    Log.v(getClass().getName(), "shouldInterceptRequest:url=" + url);
    Uri uri = Uri.parse(url);
    if ((url.equals("about:blank")) || (uri.getScheme().equals("http")) || (uri.getScheme().equals("https")))
    {
      return super.shouldInterceptRequest(view, url);
    }
    // serve the byte range [offset, offset + length) of the local file
    if ((this.offset > 0L) && (this.length > 0L))
    {
      FileInputStream stream = null;
      try
      {
        stream = new FileInputStream(uri.getPath());
        stream.skip(this.offset);
        // Reads at most length bytes, and fewer if the file ends first. With offset 1000, length
        // 500 and a 1200-byte file, available() gives 200 after the skip, so 200 bytes are served.
        byte[] data = new byte[(int)Math.min(this.length, stream.available())];
        stream.read(data);
        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
        // The bytes are served under the Flash MIME type whatever the URL names.
        return new WebResourceResponse("application/x-shockwave-flash", "UTF-8", dataStream);
      }
      catch (IOException e)
      {
        Log.e(getClass().getName(), "shouldInterceptRequest:error = " + e.toString());
      }
      finally
      {
        if (stream != null)
          try
          {
            stream.close();
          }
          catch (IOException closeError)
          {
            Log.e(getClass().getName(), "close error:" + closeError.toString());
          }
      }
    }

    // Reached when offset or length is not positive, or when the file read fails.
    return super.shouldInterceptRequest(view, url);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Every link is loaded in this same view, and returning true stops the WebView's own handling.
    view.loadUrl(url);
    return true;
  }
}
