/*
 * Runs a camera screen that shows a filtered preview with face-tracked stickers, takes photos and
 * records video. Camera frames arrive in onFrameAvailable and wait one at a time in pendingFrame.
 * Each frameTimer tick takes that frame, reorders it through FrameProcessor and aligns faces into
 * the static faceInfos. A second timer at 12 ticks per second draws stickers over those faces into
 * a cover bitmap for the GL view, or captures a still when captureRequested is set. onResume and
 * onPause open and close the camera and both timers; onCameraConfigured stores the preview
 * geometry and sets up layout, focus and the sticker renderer.
 */
package com.velvitra.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.camera.birthday.photoeditor.R;
import com.velvitra.analytics.EventTracker;
import com.velvitra.app.VelviTraApp;
import com.velvitra.app.adapter.CategoryPagerAdapter;
import com.velvitra.app.adapter.CategoryTabAdapter;
import com.velvitra.app.adapter.FilterListAdapter;
import com.velvitra.app.adapter.StickerListAdapter;
import com.velvitra.app.adapter.StickerListAdapter.StickerItem;
import com.velvitra.app.adapter.StickerSelectionHelper;
import com.velvitra.app.adapter.StickerSelectionHelper.StickerSelectionListener;
import com.velvitra.buffer.BufferPool;
import com.velvitra.buffer.FrameData;
import com.velvitra.camera.AspectRatio;
import com.velvitra.camera.CameraController;
import com.velvitra.camera.CameraInfo;
import com.velvitra.camera.CameraInfo.CameraFrameListener;
import com.velvitra.camera.CameraInfo.CameraOpenListener;
import com.velvitra.camera.FocusView;
import com.velvitra.camera.FrameTimer;
import com.velvitra.camera.FrameTimer.FrameTickListener;
import com.velvitra.camera.face.FaceAligner;
import com.velvitra.encoder.AudioEncoder;
import com.velvitra.encoder.RecordEncoder;
import com.velvitra.encoder.RecordEncoder.RecordEncoderListener;
import com.velvitra.encoder.Recorder;
import com.velvitra.encoder.VideoEncoder;
import com.velvitra.filters.FilterChangeListener;
import com.velvitra.filters.gpuimage.GpuFilter;
import com.velvitra.filters.gpuimage.GpuFilterFactory;
import com.velvitra.frame.ArgbImage;
import com.velvitra.frame.FrameProcessor;
import com.velvitra.network.ApiClient;
import com.velvitra.network.download.StickerDownloader;
import com.velvitra.network.entity.StickerCategoryEntity;
import com.velvitra.network.entity.StickerDetailEntity;
import com.velvitra.network.entity.ThemeStickerEntity;
import com.velvitra.sticker.renderer.ModelLoadListener;
import com.velvitra.sticker.renderer.StickerRenderer;
import com.velvitra.sticker.view.CameraGLSurfaceView;
import com.velvitra.utils.AssetUtils;
import com.velvitra.utils.DeviceUtils;
import com.velvitra.utils.PrefsUtils;
import com.velvitra.utils.ScreenUtils;
import com.velvitra.utils.StickerNameUtils;
import com.velvitra.utils.ToastUtils;
import com.velvitra.view.HorizontalListView;
import com.velvitra.view.RecordButton2;
import com.velvitra.view.RecordControl.RecordListener;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for sticker selection, camera open and frame events, frameTimer ticks,
 * filter changes from the GL view, and the record button.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements StickerSelectionListener, CameraOpenListener,
                                                                                            CameraFrameListener, FrameTickListener, FilterChangeListener, RecordListener {
	/**
	 * Hidden while a recording runs and shown again when it finishes.
	 */
	@BindView(R.id.rl_camera_top)
	ViewGroup						mTopToolbar;

	@BindView(R.id.lv_sticker)
	HorizontalListView				mStickerListView;

	@BindView(R.id.lv_filter)
	HorizontalListView				mFilterListView;

	/**
	 * Shown only when more than one aspect ratio name exists; disabled during a ratio switch or a
	 * recording and re-enabled 150 ms after each camera configuration.
	 */
	@BindView(R.id.btn_ratio)
	ImageButton						mBtnAspectRatio;

	@BindView(R.id.btn_cam_switch)
	ImageButton						mBtnCamearSwitch;

	@BindView(R.id.iv_sticker_store)
	ImageButton						mStickerStore;

	/**
	 * Opens the category panel in the full version; otherwise it opens one of two store dialogs.
	 */
	@BindView(R.id.iv_sticker_more)
	ImageView						mStickerMore;

	@BindView(R.id.ib_take)
	RecordButton2					mBtnRecord;

	@BindView(R.id.rl_camera_bottom)
	ViewGroup						mBottomToolbar;

	@BindView(R.id.hlv_sticker_category)
	HorizontalListView				hlvStickerCategory;

	@BindView(R.id.vp_category)
	ViewPager						vpCategory;

	/**
	 * While this panel is shown, a touch above it closes it (see dispatchTouchEvent).
	 */
	@BindView(R.id.rl_layout_category)
	RelativeLayout					layoutCategory;

	@BindView(R.id.ib_beauty)
	ImageButton						mBtnBeauty;

	@BindView(R.id.btn_back)
	ImageButton						mBtnBack;

	@BindView(R.id.btn_ad)
	ImageButton						mBtnAd;

	@BindView(R.id.btn_filter)
	ImageButton						mBtnFilter;

	private Activity				activity;

	private CameraGLSurfaceView		cameraView;
	private CameraController		cameraController;
	/**
	 * frameTimer calls this activity's onRenderFrame for face alignment; stickerTimer calls
	 * stickerTickListener for sticker drawing.
	 */
	private FrameTimer				frameTimer, stickerTimer;

	/**
	 * Set in onCameraConfigured; previewWidth stays 0 until then, which makes sticker ticks return
	 * early.
	 */
	private int						previewWidth, previewHeight;
	private String[]				aspectRatioNames;
	/**
	 * Holds only the newest unprocessed frame, guarded by this activity's monitor; a frame that is
	 * replaced before a tick takes it goes back to the pool.
	 */
	private volatile FrameData		pendingFrame;
	private BufferPool				bufferPool;

	private StickerSelectionHelper	stickerHelper;
	private FilterListAdapter		filterAdapter;

	/**
	 * Copied from CameraInfo on each configuration and passed to FrameProcessor.configure.
	 */
	private int						rotation, displayRotation;
	private OrientationListener		orientationListener;

	/**
	 * Becomes true on the first configuration after an open; switchAspectRatio resets it so the
	 * next configuration lays out and fades in again, and scheduleFocus ignores requests while it
	 * is false.
	 */
	private boolean					previewStarted					= false;
	/**
	 * Set by onTakePhoto or by a recording of 800 ms or less; cleared by the next sticker tick,
	 * which captures instead of drawing the cover.
	 */
	private boolean					captureRequested				= false;

	private boolean					beautyEnabled					= true;

	/**
	 * Assigned only here; it gates starting frameTimer and attaching the sticker list adapter.
	 */
	private boolean					sensorsEnabled					= true;

	private FaceAligner				faceAligner;
	/**
	 * Written by onRenderFrame under this activity's lock and read by each sticker tick.
	 */
	public static FaceInfo[]		faceInfos;

	// sticker list
	private StickerListAdapter		stickerAdapter;
	private StickerRenderer			stickerRenderer;
	/**
	 * Filled in setupViews; its first element seeds the sticker renderer, so the list must not be
	 * empty by the time the renderer is built.
	 */
	private List<StickerItem>		stickerItems;

	// pager
	private CategoryPagerAdapter	pagerAdapter;
	private CategoryTabAdapter		tabAdapter;
	private List<StickerCategoryEntity>	categories;

	private FrameProcessor			frameProcessor;
	/**
	 * Non-null from onRecordStart until the recording is handed to the share screen or cancelled
	 * by a ratio switch.
	 */
	private Recorder				recorder;

	private FocusView				focusView;
	/**
	 * The most recent pending focus task; scheduleFocus removes it before posting a new one.
	 */
	private Runnable				focusRunnable;

	private AlertDialog mainPackDialog, guideDialog;

	private View guideCloseButton;

	private ImageView guideStoreButton;

	/**
	 * Increased on each ratio click and used modulo the name count. With 3 names, clicks pick
	 * names[1], names[2], names[0], and so on.
	 */
	private int						aspectRatioIndex				= 0;

	/**
	 * Attaches the video encoder to the GL view once it is prepared, so preview frames also go to
	 * the encoder, and detaches it when the encoder stops; audio encoders are ignored.
	 */
	private final RecordEncoderListener	recordEncoderListener			= new RecordEncoderListener() {
		@Override
		public void onEncoderPrepared(final RecordEncoder encoder) {
			if (encoder instanceof VideoEncoder) {
				final VideoEncoder videoEncoder = (VideoEncoder) encoder;
				cameraView.setVideoEncoder(videoEncoder);
			}
		}

		@Override
		public void onEncoderStopped(final RecordEncoder encoder) {
			if (encoder instanceof VideoEncoder) {
				cameraView.setVideoEncoder(null);
			}
		}
	};

	/**
	 * Runs on each tick of stickerTimer. The cover bitmap is portrait, height by width, because
	 * the preview sizes are landscape. The capture flag is cleared before capturing, so one
	 * request yields one capture, and no cover is drawn on that tick.
	 */
	private Runnable				updateFaceTask					= new Runnable() {
																		public void run() {
																			initStickerRenderer();
																			faceCover = Bitmap.createBitmap(previewHeight, previewWidth,
																					Bitmap.Config.ARGB_8888);
																			stickerRenderer.render(faceInfos, faceCover, previewHeight, previewWidth, true);
																			if (captureRequested) {
																				captureRequested = false;
																				cameraView.captureFrame(MainActivity.this, stickerRenderer.getStickerName());
																			}
																			else {
																				if (faceCover != null) {
																					cameraView.setFaceCoverBitmap(faceCover);
																				}
																				cameraView.setFaceInfos(faceInfos);
																				cameraView.requestRender();
																			}
																		}
																	};
	private Bitmap					faceCover;

	/**
	 * Synchronized on the activity, so the renderer is built once even if onCameraConfigured and a
	 * sticker tick race. The model-load callback replaces faceAligner under the same lock that
	 * onRenderFrame holds while aligning, so the aligner is never swapped during an align call.
	 */
	private synchronized void initStickerRenderer() {
		if (stickerRenderer == null) {
			StickerItem stickerItem = stickerItems.get(0);
			// The renderer starts with the first sticker item and the landscape preview size.
			stickerRenderer = new StickerRenderer(getApplicationContext(), null, previewHeight, stickerItem.name, cameraView, previewWidth, previewHeight, stickerItem.mainPack);
			stickerRenderer.setModelLoadListener(new ModelLoadListener() {
				@Override
				public void onModelLoaded(boolean is7Align) {
					synchronized (MainActivity.this) {
						// A 7-point model selects the SDM_7PTS alignment; any other model selects
						// CDNN.
						if (is7Align) {
							faceAligner = FaceAligner.create(getApplicationContext(), FaceSDK.AlignMethodType.SDM_7PTS);
						}
						else {
							faceAligner = FaceAligner.create(getApplicationContext(), FaceSDK.AlignMethodType.CDNN);
						}
					}
				}
			});
		}
	}

	/**
	 * Drops ticks until the camera has reported a preview size; otherwise the cover bitmap would
	 * be created with zero size.
	 */
	private FrameTickListener		stickerTickListener				= new FrameTimer.FrameTickListener() {
																		@Override
																		public void onRenderFrame(FrameTimer timer) {
																			if (previewWidth == 0)
																				return;
																			updateFaceTask.run();
																		}
																	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Views must be bound before setupViews, which configures them and fills stickerItems for
		// the renderer.
		ButterKnife.bind(this);
		cameraView = findViewById(R.id.face_camera_preview);
		// set the buffer pool
		bufferPool = new BufferPool(4194304);

		setupViews();

		// set the camera controller
		cameraController = new CameraController(activity, cameraView);
		cameraController.setFrameListener(this);
		cameraController.setOpenListener(MainActivity.this);
		cameraController.setBufferPool(bufferPool);

		// set the frame timer
		frameTimer = new FrameTimer(MainActivity.this);
		// Only the sticker timer's rate is set here; frameTimer keeps its default rate.
		stickerTimer = new FrameTimer(stickerTickListener);
		stickerTimer.setFrameRate(12);

		// A placeholder aligner that is used until the renderer's model-load callback creates one
		// for the loaded model.
		faceAligner = new FaceAligner(this.getApplicationContext());

		cameraView.setup();

		// set the filter change listener
		cameraView.setFilterChangeListener(this);

		focusView = new FocusView(this.findViewById(R.id.focus_iv));
		// Adds the view's top to y so the focus point is in the parent's coordinates, the same
		// form the center focus in onCameraConfigured uses. Returning false leaves the touch to
		// the view's other handling.
		cameraView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scheduleFocus(event.getX(), event.getY() + cameraView.getTop());
				return false;
			}
		});

		orientationListener = new OrientationListener(getApplicationContext());

		// Without the full version the back button is hidden.
		if (!VelviTraApp.isFullVersion()) {
			mBtnBack.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		orientationListener.enable();
		// Clears any cover left from before the pause so a stale overlay is not drawn when the
		// preview returns.
		cameraView.setFaceCoverBitmap(null);
		super.onResume();
		if (stickerRenderer != null) {
			stickerRenderer.resume();
		}
		// The camera reopens after the renderer resumes, so the first configuration finds a
		// running renderer.
		resumeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		pauseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseCamera pauses first, so the camera and timers are stopped before they are
		// released.
		releaseCamera();
		StickerDownloader.getInstance().clearListeners();
	}

	public void resumeCamera() {

		// Reopens with the current facing, so a switch made before the pause is kept.
		cameraController.open(cameraController.getFacing());

		if (sensorsEnabled) {
			frameTimer.start();
		}
		stickerTimer.start();
	}

	public void pauseCamera() {
		cameraController.close();
		frameTimer.stop();
		stickerTimer.stop();
		// Marks the GL view's camera as closed; the flag is set again 150 ms after the next
		// configuration.
		cameraView.setCameraOpenStatus(false);
		if (stickerRenderer != null) {
			stickerRenderer.pause();
		}
	}

	public void releaseCamera() {
		pauseCamera();
		cameraController.release();
		frameTimer.release();
		stickerTimer.release();

		if (stickerRenderer != null) {
			stickerRenderer.release();
		}
	}

	@Override
	public void onCameraConfigured(final CameraInfo info) {
		previewWidth = info.getWidth();
		previewHeight = info.getHeight();
		rotation = info.getRotation();
		displayRotation = info.getDisplayRotation();

		// all aspect ratio names
		aspectRatioNames = AspectRatio.names();

		if (frameProcessor == null) {
			frameProcessor = new FrameProcessor();
		}
		// The last argument is true for facing 0, which the logging code reports as the front
		// camera.
		frameProcessor.configure(previewWidth, previewHeight, displayRotation, rotation, info.getFacing() == 0);

		if (!previewStarted) {
			previewStarted = true;

			// Posted to the UI thread because it changes view layout and visibility.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateLayoutForRatio(info.getDefaultAspectRatio());
					if (aspectRatioNames.length > 1) {
						mBtnAspectRatio.setVisibility(View.VISIBLE);
					}
				}
			});

			if (stickerRenderer != null) {
				stickerRenderer.setPreviewSize(previewWidth, previewHeight);
			}

			// Fades the preview in after 100 ms, undoing the fade-out started by
			// switchAspectRatio.
			cameraView.postDelayed(new Runnable() {
				@Override
				public void run() {
					fadeView(cameraView, 100, 0, 1);
				}
			}, 100);
		}

		cameraView.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBtnAspectRatio.setEnabled(true);
					}
				});
				cameraView.setCameraOpenStatus(true);
			}
		}, 150);

		// Builds the renderer here if no sticker tick has built it yet.
		initStickerRenderer();

		cameraView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scheduleFocus(cameraView.getWidth() / 2, cameraView.getHeight() / 2 + cameraView.getTop());
			}
		}, 800);

	}

	@Override
	public void onCameraEvent(final CameraInfo info, final int event, final Object extra) {

	}

	@Override
	public void onFrameAvailable(final FrameData frameData, final int previewWidth, final int previewHeight, final CameraInfo info) {
		synchronized (this) {
			if (pendingFrame != null) {
				pendingFrame.release();
			}
			pendingFrame = frameData;
		}
	}

	@Override
	public void onFilterSelected(int selected) {
		filterAdapter.setSelected(selected);
		filterAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStickerSelected(final View view, final StickerDetailEntity stickerDetail) {
		if (stickerDetail.isNone()) {
			if (stickerRenderer != null) {
				stickerRenderer.clearSticker();
				EventTracker.log("Operation", "Action_Sticker_Menu_Sticker", "NONE");
			}
		}
		else {
			EventTracker.log("Operation", "Action_Sticker_Menu_Sticker", stickerDetail.getN());
			if (stickerDetail.getDownStatus() == 3) {
				// 加载贴纸资源
				if (stickerRenderer != null) {
					stickerRenderer.setSticker(stickerDetail.getN());
				}
			}
		}
	}

	@Override
	public void onStickerNameSelected(View view, String stickerName) {

	}

	@Override
	public void onThemeStickerSelected(View view, ThemeStickerEntity entity) {
		// A theme sticker is loaded by its package name and its localized sticker name.
		if (entity.isNone()) {
			if (stickerRenderer != null) {
				stickerRenderer.clearSticker();
			}
		}
		else {
			if (stickerRenderer != null) {
				stickerRenderer.setSticker(entity.getPkgName(), StickerNameUtils.localize(entity.getStickerName()));
			}
		}
	}

	private void showMainPackDialog() {
		// Built on the first call and cached; later calls show the same dialog again. The positive
		// button opens a store listing.
		if (mainPackDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_open_main_pack_msg));
			builder.setNegativeButton(getString(R.string.dialog_btn_no), null);
			builder.setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DeviceUtils.openMarket("com.camera.snapfliter", DeviceUtils.getMarketUrl(getString(R.string.app_name)));
				}
			});
			this.mainPackDialog = builder.show();
			return;
		}
		mainPackDialog.show();
	}

	private void showGuideDialog() {
		// Built once. The dialog spans the screen width, and the images are sized from drawable
		// bounds decoded without pixels so their aspect ratio is kept. Later calls only show the
		// dialog again.
		if (guideDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
			builder.setView(R.layout.dialog_guide_down_mainpack);
			this.guideDialog = builder.show();
			guideCloseButton = guideDialog.findViewById(R.id.view_close);
			WindowManager.LayoutParams lp = this.guideDialog.getWindow().getAttributes();
			lp.width = ScreenUtils.getScreenWidth();
			this.guideDialog.getWindow().setAttributes(lp);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(this.getResources(), R.drawable.theme_gift, opts);
			// Scales the drawable's height to the dialog width; for example, width 1080 with a
			// 600x400 drawable gives 720.
			int height = (lp.width * opts.outHeight) / opts.outWidth;
			guideStoreButton = guideDialog.findViewById(R.id.imgbtn_gotogp);
			ImageView theme_bg = guideDialog.findViewById(R.id.img_bg);
			ViewGroup.LayoutParams params = theme_bg.getLayoutParams();
			params.height = height;
			params.width = lp.width;
			theme_bg.setLayoutParams(params);
			ViewGroup.LayoutParams buttonParams = guideStoreButton.getLayoutParams();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(this.getResources(), R.drawable.main_pack_hover, opts);
			// The button takes 70% of the dialog width with proportional height; at width 1080
			// that is 756, and a 500x100 drawable gives a height of 151.
			buttonParams.width = (int) (lp.width * 0.7f);
			buttonParams.height = (opts.outHeight * buttonParams.width) / opts.outWidth;
			guideStoreButton.setLayoutParams(buttonParams);
			guideStoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openMainPackStore(arg0);
				}
			});
			guideCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissGuideDialog(arg0);
				}
			});
			return;
		}
		guideDialog.show();
	}

	private void openMainPackStore(View view) {
		DeviceUtils.openMarket("com.camera.snapfliter", DeviceUtils.getMarketUrl(getString(R.string.app_name)));
	}

	private void dismissGuideDialog(View view) {
		if (guideDialog != null) {
			guideDialog.dismiss();
		}
	}

	@Override
	public void onRenderFrame(FrameTimer timer) {
		final FrameData data;
		synchronized (this) {
			data = pendingFrame;
			pendingFrame = null;
			if (frameProcessor == null) {
				frameProcessor = new FrameProcessor();
			}
		}
		if (data != null) {
			// first get the orientation and rearrange the image data.
			byte[] pixels = data.getData();

			// The full-version flag is passed to the processor with the raw preview bytes.
			final ArgbImage argbImage = frameProcessor.process(pixels, VelviTraApp.isFullVersion());

			synchronized (this) {
				// Alignment runs under the lock because the model-load callback may replace
				// faceAligner. Height is passed before width, and the landmarks are then scaled by
				// the processor for drawing.
				faceInfos = this.faceAligner.align(argbImage.getPixels(), argbImage.getHeight(), argbImage.getWidth());
				frameProcessor.scaleLandmarks(faceInfos);
			}
			// Returns the buffer to the pool after alignment.
			data.release();
		}
	}

	private void setupViews() {
		// sticker list
		TypedArray typedArray = getResources().obtainTypedArray(R.array.sticker_icon);
		int size = typedArray.length();
		int[] stickerIcons = new int[size];
		for (int i = 0; i < size; ++i)
			stickerIcons[i] = typedArray.getResourceId(i, 0);
		typedArray.recycle();

		String[] stickerNames = getResources().getStringArray(R.array.sticker_name);

		stickerItems = new ArrayList<StickerItem>();
		// In the full version, extra items are added first, so they come before the resource
		// stickers and the first of them seeds the renderer.
		if (VelviTraApp.isFullVersion()){
			StickerListAdapter.addExtraItems(stickerItems);
		}
		StickerItem item;
		for (int i = 0; i < size; i++) {
			item = new StickerItem();
			item.mainPack = false;
			item.iconRes = stickerIcons[i];
			item.name = stickerNames[i];
			stickerItems.add(item);
		}

		stickerAdapter = new StickerListAdapter(getApplicationContext(), stickerItems, R.layout.face_item);
		if (sensorsEnabled) mStickerListView.setAdapter(stickerAdapter);

		mStickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (stickerRenderer != null) {
					if (stickerItems.get(position).name.equals(stickerRenderer.getStickerName())) {
						// 点击无贴纸
						stickerRenderer.clearSticker();
						stickerAdapter.setSelected(-1);
						stickerRenderer.setSticker(null, getString(R.string.sticker_none));
						stickerHelper.onStickerNameSelected(view, getString(R.string.sticker_none));
					}
					else {

						if (stickerItems.get(position).mainPack) {
							// 点击主包贴纸
							stickerRenderer.setSticker(stickerItems.get(position).name);
						}
						else {
							// 点击扩展包贴纸
							stickerRenderer.setSticker(null, stickerItems.get(position).name);
						}
						stickerAdapter.setSelected(position);
						stickerHelper.onStickerNameSelected(view, stickerItems.get(position).name);
						EventTracker.log("Operation", "Action_Sticker_List", stickerRenderer.getStickerName());
					}
				}
				stickerAdapter.notifyDataSetChanged();
			}
		});

		mStickerMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the full version the bottom toolbar is swapped for the category panel with a
				// 200 ms cross-fade. Otherwise one of two dialogs is shown, depending on whether a
				// package is installed.
				if (VelviTraApp.isFullVersion()) {
					mBottomToolbar.setVisibility(View.GONE);
					layoutCategory.setVisibility(View.VISIBLE);
					ObjectAnimator.ofFloat(mBottomToolbar, "alpha", 1, 0).setDuration(200).start();
					ObjectAnimator.ofFloat(layoutCategory, "alpha", 0, 1).setDuration(200).start();
					EventTracker.log("Operation", "Action_Sticker_More");
					return;
				}
				if (DeviceUtils.isAppInstalled("com.camera.snapfliter")) {
					showMainPackDialog();
				}
				else {
					showGuideDialog();
				}
			}
		});

		// Sends sticker choices from the pager pages back to this activity's selection callbacks.
		stickerHelper = new StickerSelectionHelper();

		stickerHelper.setAdapter(stickerAdapter);
		stickerHelper.setListener(this);

		// filter list
		typedArray = getResources().obtainTypedArray(R.array.filter_icon);
		size = typedArray.length();
		int[] filterIcons = new int[size];
		for (int i = 0; i < size; ++i)
			filterIcons[i] = typedArray.getResourceId(i, 0);
		typedArray.recycle();

		final String[] filterNames = getResources().getStringArray(R.array.filter_name);

		// Selection starts at filter 0; a click builds the filter from the name at the same index,
		// so the filter icon and name arrays must match in order.
		filterAdapter = new FilterListAdapter(getApplicationContext(), filterIcons, R.layout.filter_item);
		filterAdapter.setSelected(0);
		mFilterListView.setAdapter(filterAdapter);

		mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterAdapter.setSelected(position);
				filterAdapter.notifyDataSetChanged();

				GpuFilter filter = GpuFilterFactory.create(getApplicationContext(), filterNames[position]);
				cameraView.setFilter(filter);
			}
		});
		mBtnRecord.setListener(this);

		if (VelviTraApp.isFullVersion()) {
			// Uses the category JSON cached from the last server fetch and falls back to the
			// bundled asset; a fresh copy is then requested for the next start.
			String json = PrefsUtils.get("key_sticker_category", "");
			if (TextUtils.isEmpty(json)) {
				json = AssetUtils.readAsset(getApplicationContext(), "list.json");
			}
			loadStickerCategories(json);
			refreshStickerCategories();
		}

		if (PrefsUtils.get("pref_long_press_toast", true)) {
			// The flag is cleared before the toast is shown, so the tip appears only on the first
			// launch.
			PrefsUtils.put("pref_long_press_toast", false);
			ToastUtils.getInstance().show(getString(R.string.long_press_record_tip), Toast.LENGTH_LONG);
		}
	}

	private void loadStickerCategories(String json) {
		// get category pages
		ApiClient apiClient = ApiClient.getInstance();
		List<StickerCategoryEntity> stickerCategories = apiClient.fromJson(json, new TypeToken<List<StickerCategoryEntity>>() {
		}.getType());
		if (stickerCategories == null) stickerCategories = new ArrayList<>();
		int versionCode = DeviceUtils.getVersionCode(getApplicationContext());
		for (Iterator<StickerCategoryEntity> it = stickerCategories.iterator(); it.hasNext();) {
			StickerCategoryEntity categoryPage = it.next();
			// filter ad categories
			if (categoryPage.getT() == 2) {
				// remove categories without package or already installed.
				if (TextUtils.isEmpty(categoryPage.getPkg()) || DeviceUtils.isAppInstalled(categoryPage.getPkg())) {
					it.remove();
					continue;
				}
			}
			if (categoryPage.getD() == null || categoryPage.getD().isEmpty()) {
				continue;
			}

			// filter by version
			for (Iterator<StickerDetailEntity> it2 = categoryPage.getD().iterator(); it2.hasNext();) {
				StickerDetailEntity sticker = it2.next();
				String versionRange = sticker.getV();
				// Ranges that are empty or not in the digits,digits form are left alone, so those
				// stickers stay.
				if (!TextUtils.isEmpty(versionRange) && versionRange.matches("\\d*,\\d*")) {
					if ((versionRange.startsWith(",") && versionCode > Integer.valueOf(versionRange.replace(",", "")))
							|| (versionRange.endsWith(",") && versionCode < Integer.valueOf(versionRange.replace(",", "")))
							|| (!versionRange.startsWith(",") && !versionRange.endsWith(",")
							&& (versionCode < Integer.valueOf(versionRange.split(",")[0]) || versionCode > Integer.valueOf(versionRange.split(",")[1])))) {
						it2.remove();
					}
				}
			}
		}
		// add ext packages.
		List<String> packages = StickerNameUtils.getPackageNames();
		if (packages != null && !packages.isEmpty()) {
			for (String pkg : packages) {
				StickerCategoryEntity ext = new StickerCategoryEntity();
				ext.setIc(StickerNameUtils.getIconName());
				ext.setPkg(pkg);
				ext.setT(3);
				stickerCategories.add(ext);
			}
		}
		// The pager and the tab strip share this list, so page and tab positions match.
		categories = new ArrayList<>(stickerCategories.size());
		categories.addAll(stickerCategories);
		// set adapter.
		pagerAdapter = new CategoryPagerAdapter(categories, stickerHelper);
		vpCategory.setAdapter(pagerAdapter);
		tabAdapter = new CategoryTabAdapter(getApplicationContext(), categories);
		hlvStickerCategory.setAdapter(tabAdapter);
		// Keeps three pages on each side of the current page alive.
		vpCategory.setOffscreenPageLimit(3);
		vpCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				EventTracker.log("Operation", "Action_Sticker_Menu", "MENU" + (position + 1));
				tabAdapter.setSelected(position);

				StickerCategoryEntity categoryPage = categories.get(position);
				if (categoryPage.getT() == 2 && DeviceUtils.isAppInstalled(categoryPage.getPkg())) {
					DeviceUtils.openMarket(categoryPage.getPkg(), DeviceUtils.getChannel());
					hideCategoryPanel();
					vpCategory.setCurrentItem(0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// A tab click scrolls the pager, and the pager's page listener then moves the tab
		// selection.
		hlvStickerCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				vpCategory.setCurrentItem(position, true);
			}
		});
	}

	/**
	 * Caches the server's category list under the key that the next start reads.
	 */
	private void refreshStickerCategories() {
		ApiClient.getInstance().getStickerCategories().enqueue(new Callback<List<StickerCategoryEntity>>() {
			@Override
			public void onResponse(Call<List<StickerCategoryEntity>> call, Response<List<StickerCategoryEntity>> response) {
				// A null body leaves the existing cache as it is; failures are ignored.
				if (response.body() != null) {
					PrefsUtils.put("key_sticker_category", ApiClient.getInstance().toJson(response.body()));
				}
			}

			@Override
			public void onFailure(Call<List<StickerCategoryEntity>> call, Throwable t) {
			}
		});
	}

	/**
	 * On click sticker store 打开贴纸仓库
	 */
	@OnClick(R.id.iv_sticker_store)
	public void gotoStickerStore(final View view) {
		Intent intent = new Intent(getApplicationContext(), SticherStoreActivity.class);
		startActivity(intent);
		DeviceUtils.applyTransition(this);
	}

	@OnClick(R.id.ib_beauty)
	public void switchBeautyFilter(ImageButton beautyButton) {
		beautyEnabled = !beautyEnabled;
		cameraView.setIsBeauty(beautyEnabled);
		updateBeautyButton();
	}

	private void updateBeautyButton() {
		if (beautyEnabled) {
			mBtnBeauty.setImageResource(R.drawable.beauty_on);
		}
		else {
			// With beauty off, the icon is white on 16:9, where the preview reaches the top of the
			// screen, and black on the other ratios.
			if (cameraController.getAspectRatio() == AspectRatio.RATIO_16_9) {
				mBtnBeauty.setImageResource(R.drawable.beauty_off_white);
			}
			else {
				mBtnBeauty.setImageResource(R.drawable.beauty_off_black);
			}
		}
	}

	@OnClick(R.id.btn_back)
	public void exit(final View view) {
		finish();
	}

	/**
	 * 点击切换视频分辨里
	 */
	@OnClick(R.id.btn_ratio)
	public void switchAspectRatio(final View v) {
		if (aspectRatioNames != null) {
			final AspectRatio aspectRatio = AspectRatio.fromName(aspectRatioNames[++aspectRatioIndex % aspectRatioNames.length]);
			mBtnAspectRatio.setEnabled(false);
			cameraController.setAspectRatio(aspectRatio);
			previewStarted = false;
			fadeView(cameraView, 100, 1, 0);

			pauseCamera();
			cameraView.setFaceCoverBitmap(null);
			resumeCamera();

			if (recorder != null) {
				recorder.cancel();
				recorder = null;
			}
		}
	}

	private void updateLayoutForRatio(AspectRatio ratio) {
		// Preview sizes are landscape, so the view height is width times previewWidth over
		// previewHeight; a 1080-wide view with a 1280x720 preview gets 1920.
		int height = cameraView.getWidth() * previewWidth / previewHeight;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

		// On 16:9 the preview starts at the top with white icons; the other ratios leave a 56 dp
		// top margin and use black icons.
		if (ratio == AspectRatio.RATIO_16_9) {
			params.topMargin = 0;
			mBtnBack.setImageResource(R.drawable.back_white);
			mBtnAd.setImageResource(R.drawable.ad_gif_white);
			mBtnCamearSwitch.setImageResource(R.drawable.switch_camera_white);
			mBtnFilter.setImageResource(R.drawable.btn_filter_white);
			mBtnAspectRatio.setImageResource(R.drawable.ratio9_16);
		}
		else {
			if (ratio == AspectRatio.RATIO_4_3)
				mBtnAspectRatio.setImageResource(R.drawable.ratio3_4);
			else
				mBtnAspectRatio.setImageResource(R.drawable.ratio1_1);

			params.topMargin = (int) ScreenUtils.dpToPx(56);
			mBtnBack.setImageResource(R.drawable.back_black);
			mBtnAd.setImageResource(R.drawable.ad_gif_black);
			mBtnCamearSwitch.setImageResource(R.drawable.switch_camera_black);
			mBtnFilter.setImageResource(R.drawable.btn_filter_black);
		}

		updateBeautyButton();

		cameraView.setLayoutParams(params);
	}

	private void fadeView(final View v, final long duration, final float... values) {
		// Animates the view's alpha through the given values; for example, (0, 1) fades in and (1,
		// 0) fades out.
		ValueAnimator va = ValueAnimator.ofFloat(values);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				v.setAlpha((Float) animation.getAnimatedValue());
			}
		});
		va.start();
	}

	@OnClick(R.id.btn_cam_switch)
	public void switchCamera(final View view) {
		if (cameraController.getFacing() == 1) {
			cameraController.open(0);
			cameraView.setMirrored(true);
		}
		else if (cameraController.getFacing() == 0) {
			cameraController.open(1);
			cameraView.setMirrored(false);
		}
		EventTracker.log("Operation", "Action_Camera_Switch");
	}

	@OnClick(R.id.btn_filter)
	public void switchFilterClick(View v) {
		setFilterPanelVisible(true);
	}

	private void setFilterPanelVisible(boolean visible) {
		// Does nothing if the panel is already in the requested state. Showing slides the filter
		// list up 100 dp and fades out the sticker list. Hiding reverses both and leaves the
		// filter list visible but moved off its position.
		if (filterPanelShown == visible) {
			return;
		}
		filterPanelShown = visible;
		if (filterPanelShown) {
			mFilterListView.setVisibility(View.VISIBLE);
			mStickerMore.setVisibility(View.INVISIBLE);
			ObjectAnimator.ofFloat(mStickerListView, "alpha", 1, 0).setDuration(200).start();
			ObjectAnimator.ofFloat(mFilterListView, "translationY", ScreenUtils.dpToPx(100), 0).setDuration(300).start();
		}
		else {
			mStickerMore.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(mStickerListView, "alpha", 0, 1).setDuration(200).start();
			ObjectAnimator.ofFloat(mFilterListView, "translationY", 0, ScreenUtils.dpToPx(100)).setDuration(300).start();
		}
	}

	private boolean	filterPanelShown	= false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (layoutCategory.isShown()) {
				Rect rect = new Rect();
				layoutCategory.getGlobalVisibleRect(rect);
				if (ev.getY() < rect.top) {
					hideCategoryPanel();
					return true;
				}
			}
			else if (filterPanelShown) {
				Rect rect = new Rect();
				mFilterListView.getGlobalVisibleRect(rect);
				if (ev.getY() < rect.top || ev.getY() > rect.bottom) {
					setFilterPanelVisible(false);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void hideCategoryPanel() {
		mBottomToolbar.setVisibility(View.VISIBLE);
		layoutCategory.setVisibility(View.GONE);
		ObjectAnimator.ofFloat(mBottomToolbar, "alpha", 0, 1).setDuration(200).start();
		ObjectAnimator.ofFloat(layoutCategory, "alpha", 1, 0).setDuration(200).start();
	}

	@Override
	public void onRecordStart() {
		try {
			recorder = new Recorder();
			new VideoEncoder(recorder, recordEncoderListener, previewHeight, previewWidth);
			new AudioEncoder(recorder, recordEncoderListener);
			recorder.prepare();
			recorder.start();

			mBtnAspectRatio.setEnabled(false);
			mTopToolbar.setVisibility(View.GONE);
			mBtnFilter.setVisibility(View.GONE);
			mStickerMore.setVisibility(View.INVISIBLE);
			mBtnCamearSwitch.setVisibility(View.GONE);
			mStickerListView.setVisibility(View.GONE);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Start Recording Exception");
		}
	}

	@Override
	public void onRecordFinished(int timeInMillis) {
		mTopToolbar.setVisibility(View.VISIBLE);
		mBtnFilter.setVisibility(View.VISIBLE);
		mBtnCamearSwitch.setVisibility(View.VISIBLE);
		mStickerListView.setVisibility(View.VISIBLE);
		mStickerMore.setVisibility(View.VISIBLE);
		mBtnAspectRatio.setEnabled(true);
		if (recorder != null) {
			recorder.stop();
			if (timeInMillis > 800) {
				if (stickerRenderer != null) {
					// 记录视频统计事件
					String record = (stickerRenderer.getPackageName() == null ? "PACKAGE-MAIN" : "PACKAGE-" + stickerRenderer.getPackageName())
							+ "" + (stickerRenderer.getStickerName() == null ? "STRICKER-NONE" : "|STRICKER-" + stickerRenderer.getStickerName())
							+ "|RATIO-" + aspectRatioNames[aspectRatioIndex % aspectRatioNames.length];
					if (cameraController.getFacing() == 1) {
						record += "|CAMERA-BACK";
					}
					else if (cameraController.getFacing() == 0) {
						record += "|CAMERA-FRONT";
					}
					EventTracker.log("Operation", "Action_Camera_Video", record);
				}

				Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
				intent.putExtra("video_play_path", recorder.getPath());
				intent.putExtra("ext_from", 0);
				intent.putExtra("ext_sticker", stickerRenderer.getStickerName());
				// Cleared before the share screen starts, so a later ratio switch does not cancel
				// this finished recording.
				recorder = null;
				startActivity(intent);
			}
			else {
				captureRequested = true;
			}
		}
	}

	@Override
	public void onTakePhoto() {
		captureRequested = true;

		// 记录拍照统计事件
		if (stickerRenderer != null) {
			String record = (stickerRenderer.getPackageName() == null ? "PACKAGE-MAIN" : "PACKAGE-" + stickerRenderer.getPackageName())
					+ "" + (stickerRenderer.getStickerName() == null ? "STRICKER-NONE" : "|STRICKER-" + stickerRenderer.getStickerName())
					+ "|RATIO-" + aspectRatioNames[aspectRatioIndex % aspectRatioNames.length];
			if (cameraController.getFacing() == 1) {
				record += "|CAMERA-BACK";
			}
			else if (cameraController.getFacing() == 0) {
				record += "|CAMERA-FRONT";
			}
			EventTracker.log("Operation", "Action_Camera_Photo", record);
		}
	}

	/**
	 * Ignored until the preview has started or when the camera cannot focus. A pending request is
	 * removed before a new one is posted, so rapid taps within 100 ms give one focus at the last
	 * point. Failures while focusing are printed and ignored.
	 */
	private void scheduleFocus(final float x, final float y) {
		if (!previewStarted || !cameraController.isFocusSupported())
			return;
		if (focusRunnable != null) {
			cameraView.removeCallbacks(focusRunnable);
		}
		focusRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					focusView.showAt(x, y);
					cameraController.focus(x, y, cameraView.getWidth(), cameraView.getHeight());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		cameraView.postDelayed(focusRunnable, 100);
	}

	/**
	 * Passes the device angle to the frame processor; it is enabled in onResume and disabled in
	 * onPause.
	 */
	public class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(final int degree) {
			if (frameProcessor != null) {
				frameProcessor.setDisplayAngle(degree);
			}
		}
	}
}
