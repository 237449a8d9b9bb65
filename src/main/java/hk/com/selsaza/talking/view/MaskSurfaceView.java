/*
 * Surface view that draws an image, with optional centred text, on a background render thread, or
 * clears the surface to transparent. surfaceCreated starts the thread and surfaceDestroyed stops
 * it. Callers choose an image with setImageSource, then call show to request one draw or hide to
 * request a clear. The thread polls these requests under a shared lock every frameDelay
 * milliseconds. It decodes images from a whole file or a file chunk and keeps decoded bitmaps in a
 * soft-reference cache.
 */
package hk.com.selsaza.talking.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import hk.com.selsaza.videopen.util.FileChunk;

/**
 * 遮罩视图 </br></br>
 */
public class MaskSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	public MaskSurfaceView(Context context) {
		super(context);
		init();
	}

	public MaskSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		Log.v("MaskSurfaceView", "surfaceChanged:" + "width=" + width + ",height=" + height);
		setViewSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("MaskSurfaceView", "surfaceCreated");
		// Each surfaceCreated starts a new render thread. An older thread exits at its next loop
		// check, since it is no longer renderThread.
		synchronized (lock) {
			running = true;
			renderThread = new Thread(this);
			renderThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("MaskSurfaceView", "surfaceDestroyed");
		synchronized (lock) {
			running = false;
		}
	}

	@Override
	public void run() {
		// Each pass handles at most one pending draw and one pending clear, then sleeps.
		while (running && Thread.currentThread() == renderThread) {
			synchronized (lock) {
				if (imageDirty) {
					Bitmap bitmap = null;
					boolean useDefaultImage = false;
					if (imageSource != null && !imageSource.filePath.isEmpty()) {
						Log.v("MaskSurfaceView", "image path = " + imageSource.filePath);
						String path = imageSource.filePath;
						long offset = imageSource.offset;
						long len = imageSource.length;
						// The key joins path, offset and length, so different chunks of one file
						// are cached separately.
						String key = path + "," + offset + "," + len;
						if (bitmapCache.containsKey(key)) {
							SoftReference ref = (SoftReference) bitmapCache
									.get(key);
							bitmap = (Bitmap) ref.get();
						}
						if (bitmap == null) {
							// A zero offset and length decode the whole file; when both are
							// positive, only the chunk read from the file is decoded.
							if (offset == 0 && len == 0) {
								bitmap = BitmapFactory.decodeFile(path);
							} else if (offset > 0 && len > 0) {
								byte[] buffer = imageSource.readBytes();
								bitmap = BitmapFactory.decodeByteArray(buffer,
										0, buffer.length);
							} else {
								Log.w("MaskSurfaceView",
										"offset or len is invalid:offset = "
												+ offset + ",len = " + len);
							}
							// The entry is stored even when decoding failed or the range was
							// invalid. A cached null reads back as null, so the next show decodes
							// again.
							SoftReference ref = new SoftReference(bitmap);
							bitmapCache.put(key, ref);
						}
						// The source is consumed. A later show() without setImageSource draws the
						// default image.
						imageSource = null;
					} else {
						useDefaultImage = true;
						bitmap = defaultImage;
					}

					// With no bitmap nothing is drawn, yet the draw request is still cleared
					// below.
					if (bitmap != null) {
						canvas = holder.lockCanvas();
						if (canvas != null) {
							int imageWidth = bitmap.getWidth();
							int imageHeight = bitmap.getHeight();
							float scale;

							// 竖屏
							if (imageHeight > imageWidth) {
								scale = viewHeight / (float) imageHeight;
							} else {
								scale = viewWidth / (float) imageWidth;
							}
							Matrix matrix = new Matrix();
							matrix.postScale(scale, scale);
							// The bitmap is pre-scaled here and then drawn into a rectangle of the
							// same size. The exception is the default image, which is stretched
							// over the whole view.
							bitmap = Bitmap.createBitmap(bitmap, 0, 0,
									imageWidth, imageHeight, matrix, true);
							int dstWidth = (int) (imageWidth * scale);
							int dstHeight = (int) (imageHeight * scale);
							Rect rect;
							if (useDefaultImage) {
								rect = new Rect(0, 0, viewWidth, viewHeight);
							} else {
								int left = (viewWidth - dstWidth) / 2;
								int top = (viewHeight - dstHeight) / 2;
								int right = left + dstWidth;
								int bottom = top + dstHeight;
								rect = new Rect(left, top, right,
										bottom);
							}
							canvas.drawARGB(255, 255, 255, 255);
							canvas.drawBitmap(bitmap, null, rect, null);
							// Text is drawn once over the image and then dropped, so each setText
							// affects only the next draw.
							if (text != null && !text.isEmpty()) {
								canvas.drawText(text, viewWidth / 2,
										textBaseline, paint);
								text = null;
							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
								canvas.restore();
							holder.unlockCanvasAndPost(canvas);
						}
					}
					imageDirty = false;
				}
				// This runs after any draw in the same pass, so when both requests are pending the
				// image is drawn and then cleared.
				if (clearRequested) {
					canvas = holder.lockCanvas();
					if (canvas != null) {
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
							canvas.restore();
						holder.unlockCanvasAndPost(canvas);
						Log.v("MaskSurfaceView", "Hide transparent handle");
					}
					clearRequested = false;
				}
			}
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				Log.e("MaskSurfaceView", e.toString());
			}
		}
	}

	public Bitmap getDefaultImage() {
		return defaultImage;
	}

	public void hide() {
		// The view stays visible; hiding is done by clearing the surface to transparent on the
		// render thread.
		this.setVisibility(View.VISIBLE);
		synchronized (lock) {
			clearRequested = true;
		}
	}

	public void setDefaultImage(int resId) {
		defaultImage = ((BitmapDrawable) getResources().getDrawable(resId))
				.getBitmap();
	}

	public void setImageSource(FileChunk fileChunk) {
		synchronized (lock) {
			imageSource = fileChunk;
		}
	}

	/**
	 * This is not set under the lock; the render thread reads and clears this field.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Places the text baseline so that the font's top-to-bottom box is vertically centred.
	 * Example: height 800, top -28 and bottom 7 give 800 - (800-35)/2 - 7 = 410.5.
	 */
	public void setViewSize(int width, int height) {
		viewHeight = height;
		viewWidth = width;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		textBaseline = viewHeight - (viewHeight - fontTotalHeight) / 2
				- fontMetrics.bottom;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		synchronized (lock) {
			// The draw uses the source set by setImageSource, or the default image if none is set.
			imageDirty = true;
		}
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.BLUE);// 设置蓝色
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		holder = getHolder();
		holder.addCallback(this);
		// The transparent format lets the clear in run leave the surface see-through. The
		// media-overlay z-order places this surface above a regular SurfaceView in the same
		// window.
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderMediaOverlay(true);
		bitmapCache = new HashMap<String, SoftReference>();
		try {
			// If the asset cannot be opened, defaultImage stays null until setDefaultImage is
			// called, and show without a source then draws nothing.
			InputStream inputStream = getResources().getAssets()
					.open("customize/image.png");
			defaultImage = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			Log.e("MaskSurfaceView", e.toString());
		}
	}

	private Map bitmapCache; // 保存大量bitmap
	private Canvas canvas = null;
	private Bitmap defaultImage; // 默认图像
	private Paint paint = null;
	private SurfaceHolder holder = null;
	private String text = null;
	private float textBaseline = 0; // 默认字体基线
	private int viewHeight = 0; // 视图高度
	private int viewWidth = 0; // 视图宽度
	private FileChunk imageSource = null; // 图片来源
	private boolean running = false; // 线程运行标志开关
	private Thread renderThread = null;
	private boolean clearRequested = false;
	private boolean imageDirty = false; // 画面重绘请求
	/**
	 * 用于同步
	 */
	private Object lock = new Object();
	/**
	 * 刷新帧率 10 = 100帧
	 */
	private final int frameDelay = 10;
}
