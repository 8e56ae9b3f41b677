/*
 * Shows the camera preview for selfie capture. The view inflates a layout holding a SurfaceView
 * and several overlays (progress, oval, capture layer, captured image, smile text). Styled XML
 * attributes are read into one SelfieCaptureAttributeSet, which is pushed to three overlays, and
 * setters change it and push it again. The camera starts only when start() has been requested and
 * the surface exists. The start attempt is repeated from start(), surfaceCreated and every
 * onLayout. onLayout sizes the inner layout to the preview aspect ratio and centres it vertically.
 * SIDException failures go to the OnCompleteListener.
 */
package com.melvadex.libsmileid.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.images.Size;
import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.SIDLog;

import java.io.IOException;

public final class CameraSourcePreview extends FrameLayout {

	boolean								positionSet;

	private Context							context			= null;

	private	SmartSelfieManager.OnCompleteListener	onCompleteListener;
	private SelfieCaptureAttributeSet		attributes;
	private CameraSource							cameraSource	= null;
	private CaptureLayerView						captureLayerView;
	private GraphicOverlay						graphicOverlay  = null;
	private OvalOverlay							ovalOverlay;
	private FrameLayout							maskFrame;
	private ImageView							capturedImageView;
	private SurfaceView							surfaceView		= null;
	private TextView							smileTextView;

	private boolean								startRequested;
	private boolean								surfaceReady;


	public CameraSourcePreview(Context context) {

		super(context, null);

		positionSet			= false;
		onCompleteListener	= null;

		init(context, null, -1);
	}

	public CameraSourcePreview(Context context, int defStyleAttr) {
		super(context);
		positionSet			= false;
		onCompleteListener	= null;

		init(context, null, defStyleAttr);
	}

	public CameraSourcePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		positionSet			= false;
		onCompleteListener	= null;

		init(context, attrs, -1);
	}

	public CameraSourcePreview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		positionSet			= false;
		onCompleteListener	= null;

		init(context, attrs, -1);
	}

	/**
	 * Mirrors the bitmap horizontally with a scale of -1 on x, and marks the copy with the default
	 * density. A null input gives null.
	 */
	private Bitmap flip(Bitmap src) {

		if (null == src)
			return null;

		Matrix matrix = new Matrix();

		matrix.preScale(-1, 1); //flip horizontally

		Bitmap flipped = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
		flipped.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return flipped;
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {

		this.context = context;

		startRequested	= false;
		surfaceReady	= false;

		// The layout is attached to this view, so getChildAt(0) in onLayout is its root, which
		// must be a ConstraintLayout for the cast to work.
		inflate(context, R.layout.camera_capture_layout, this);
		setSaveEnabled(true);

		surfaceView	= findViewById(R.id.face_capture_surface);
		// The callback sets and clears surfaceReady, which gates camera start.
		surfaceView.getHolder().addCallback(new SurfaceCallback());

		prepareOverlay(context, attrs);
	}

	private boolean isPortraitMode() {

		int r				= context.getResources().getConfiguration().orientation;

		if (r == Configuration.ORIENTATION_LANDSCAPE)									return false;
		else if (r == Configuration.ORIENTATION_PORTRAIT)								return true;
		else {
			// Undefined or square configurations fall back to landscape.
			SIDLog.d("CameraSourcePreview", "isPortraitMode returning false by default");
			return false;
		}
	}

	private void prepareOverlay(Context context, AttributeSet attrs) {

		graphicOverlay						= findViewById(R.id.progress_overlay);
		ovalOverlay							= findViewById(R.id.oval_overlay);
		capturedImageView					= findViewById(R.id.capture_img);
		captureLayerView					= findViewById(R.id.capture_overlay_view);
		maskFrame							= findViewById(R.id.mask_fl);

		// Must run before the setAttributes calls below, because it creates the attributes object.
		prepareView(context, attrs);

		graphicOverlay.setAttributes(attributes);
		ovalOverlay.setAttributes(attributes);
		captureLayerView.setAttributes(attributes);

		smileTextView						= findViewById(R.id.smile_tv);
	}

	private void prepareView(Context context, AttributeSet attrs) {

		int	arc_color_60					= R.color.arc_color_60;
		int	arc_color_80					= R.color.arc_color_80;

		TypedArray a						= context.obtainStyledAttributes(attrs, R.styleable.CameraSourcePreview);
		int	capturingColor					= a.getResourceId(R.styleable.CameraSourcePreview_capturing_progress_state_color, arc_color_60);
		int	capturedColor					= a.getResourceId(R.styleable.CameraSourcePreview_captured_progress_state_color, arc_color_80);
		// getDimension returns pixels, so the defaults of 10, 280 and 200 are raw pixel values
		// used when the XML leaves them out.
		float		stroke_width			= a.getDimension(R.styleable.CameraSourcePreview_progress_width, 10.0f);
		float		overlayWidth			= a.getDimension(R.styleable.CameraSourcePreview_overlay_width, 280.0f);
		float		overlayHeight			= a.getDimension(R.styleable.CameraSourcePreview_overlay_height, 200.0f);
		boolean		fitInContainer			= a.getBoolean(R.styleable.CameraSourcePreview_fit_in_container, false);
		attributes							= new SelfieCaptureAttributeSet();
		attributes.setCapturingProgressColor(capturingColor);
		attributes.setCapturedProgressColor(capturedColor);
		attributes.setOverlayWidth(overlayWidth);
		attributes.setOverlayHeight(overlayHeight);
		attributes.setProgressThickness(stroke_width);
		attributes.setFitInContainer(fitInContainer);

		// The TypedArray must be recycled once read.
		a.recycle();
	}

	private void reDraw() {

		// The overlays share the mutated attributes object. It is pushed again so each overlay can
		// react, then only this view is invalidated.
		graphicOverlay.setAttributes(attributes);
		ovalOverlay.setAttributes(attributes);
		captureLayerView.setAttributes(attributes);

		invalidate();
	}

	private void startIfReady() throws IOException, SIDException {

		if (startRequested && surfaceReady) {

			// Cleared before the permission check. Without camera permission the start is dropped
			// and not retried until start() is called again.
			startRequested = false;

			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// no camera permission
				return;
			}
			// A null result means the camera did not start, so the overlay is left unconfigured.
			if (cameraSource.start(surfaceView.getHolder()) == null)
				return;

			Size size			= cameraSource.getPreviewSize();

			if (graphicOverlay != null) {

				// The overlay gets the short side first in portrait. A 1280x720 preview gives
				// setCameraInfo(720, 1280, 1) in portrait and (1280, 720, 1) in landscape.
				int min			= Math.min(size.getWidth(), size.getHeight());
				int max			= Math.max(size.getWidth(), size.getHeight());

				if (isPortraitMode())	graphicOverlay.setCameraInfo(min, max, 1);
				else					graphicOverlay.setCameraInfo(max, min, 1);

				graphicOverlay.clear();
			}
		}
	}


	public GraphicOverlay getGraphicOverlay() { return graphicOverlay; }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		if (cameraSource != null) {

			Size previewSize = cameraSource.getPreviewSize();
			if (previewSize != null) {

				// Height follows width times the preview ratio. A 1280x720 preview in a view 1080
				// wide gives 1920 high. If the view is 1800 high, the offset is -60, so the layout
				// sticks out 60 px above and below.
				float	aspectRatio	= new Float(previewSize.getWidth()) / new Float(previewSize.getHeight());
				float	layoutWidth	= right - left;
				float	layoutHeight= aspectRatio * layoutWidth;
				float	offset		= (bottom - top - layoutHeight) / 2.0f;

				int layoutWidthInt = (int)layoutWidth;
				int layoutHeghtInt = (int)layoutHeight;
				int layoutOffset = (int)offset;

				ConstraintLayout rellay = (ConstraintLayout)getChildAt(0);
				rellay.layout(0, layoutOffset, layoutWidthInt, (int)(offset + layoutHeight));

				SurfaceHolder	surfaceHolder			= surfaceView.getHolder();
				// Sets the surface buffer to the computed size, so frames are drawn at that
				// resolution.
				surfaceHolder.setFixedSize(layoutWidthInt, layoutHeghtInt);

				// The surface and overlays are looked up again by id, and the local names shadow
				// the fields. These are always the inflated views, even if start() swapped in
				// another graphicOverlay.
				surfaceView								= findViewById(R.id.face_capture_surface);
				surfaceView.layout(0, 0, layoutWidthInt, layoutHeghtInt);

				OvalOverlay		ovalOverlay				= findViewById(R.id.oval_overlay);
				ovalOverlay.layout(0, 0, layoutWidthInt, layoutHeghtInt);
				ovalOverlay.invalidate();

				GraphicOverlay	graphicOverlay			= findViewById(R.id.progress_overlay);
				graphicOverlay.layout(0, 0, layoutWidthInt, layoutHeghtInt);
				graphicOverlay.invalidate();
			}

			// Centres the smile text on the oval overlay. For an oval 1920 high and text 60 high,
			// the text shifts down 930 px.
			smileTextView.setTranslationY( (ovalOverlay.getHeight() - smileTextView.getHeight()) / 2.0f);
		}

		try {
			// Repeated on every layout pass, and a no-op unless both startRequested and
			// surfaceReady are set.
			startIfReady();
		} catch (IOException e) {
			// An IOException is only logged here, while a SIDException reaches the listener if one
			// is set.
			SIDLog.e("CameraSourcePreview", "Could not start camera source." + e);
		} catch (SIDException exception) {
			if (onCompleteListener != null)
				onCompleteListener.onError(exception);
		}
	}

	public void setCapturedImage(Bitmap image) {

		capturedImageView.setImageBitmap(flip(image));
	}

	public void setCapturedProgressStateColor(int color) {

		attributes.setCapturedProgressColor(color);
		reDraw();
	}

	public void setCapturingProgressStateColor(int color) {

		attributes.setCapturingProgressColor(color);
		reDraw();
	}

	public void setOnCompleteListener(SmartSelfieManager.OnCompleteListener _listener) {
		onCompleteListener	= _listener;
	}

	public void setOverlayHeight(int overlayHeight) {

		attributes.setOverlayHeight(overlayHeight);
		reDraw();
	}

	public void setOverlayWidth(int overlayWidth) {

		attributes.setOverlayWidth(overlayWidth);
		reDraw();
	}

	public void setProgressWidth(int stroke_width) {

		attributes.setProgressThickness(stroke_width);
		reDraw();
	}

	public void setSmileText(String _text) {

		// Empty or null text hides the mask frame with INVISIBLE, which keeps its layout space.
		maskFrame.setVisibility((TextUtils.isEmpty(_text)) ? View.INVISIBLE : View.VISIBLE);
		smileTextView.setText(_text);
	}

	//Starts or restarts the camera source, if it exists.

	void start(CameraSource cameraSource) throws IOException, SIDException {

		// A non-null source first releases the previous one, and then only waits for the surface
		// if it is not ready yet.
		if (cameraSource != null)
			stop();

		this.cameraSource = cameraSource;

		if (cameraSource != null) {

			startRequested = true;
			startIfReady();
		}
	}

	void start(CameraSource cameraSource, GraphicOverlay _gfxOverlay) throws IOException, SIDException {

		// Replaces the overlay that startIfReady configures, while onLayout still lays out the
		// inflated overlay found by id.
		this.graphicOverlay	= _gfxOverlay;
		start(cameraSource);
	}

	public void stop() {

		if (cameraSource != null) {

			cameraSource.release();
			// Nulling after release makes a second stop() do nothing.
			cameraSource = null;
		}
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder surface) {
			// Set before the start attempt, so a start requested earlier can now proceed.
			surfaceReady = true;
			try {
				startIfReady();
			} catch (IOException e) {
				// Here an IOException is only printed, unlike in onLayout, where it is logged.
				e.printStackTrace();
			} catch (SIDException exception) {
				if (onCompleteListener != null)
					onCompleteListener.onError(exception);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surface) {
			// Later start requests wait until a new surface is created.
			surfaceReady = false;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
	}
}
