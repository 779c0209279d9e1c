/*
 * Collects a new shop's details (name, category, address, phones, description and an optional
 * facade photo) and submits them as a point of interest. Text watchers and returned results call
 * updateSubmitState, which enables the send button only when name, address and category are
 * filled. Pressing send checks the network, shows a progress dialog, then either uploads the photo
 * first and chains its returned picture id into submitPoi, or calls submitPoi directly. Picked map
 * points are turned into an address either from the picker's own result or by a reverse-geocode
 * search, whose answer arrives through update() while the page is resumed. The hasPhoto flag and
 * the temp JPEG in the output directory are the shared state that the photo preview, restore and
 * upload steps all depend on.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.ugc.usercenter.controller.PoiSubmitHandler;
import com.baidu.baidumaps.ugc.usercenter.controller.PoiUploader;
import com.baidu.baidumaps.ugc.usercenter.controller.UploadListener;
import com.baidu.baidumaps.ugc.usercenter.model.upload.UploadResult;
import com.baidu.baidumaps.ugc.usercenter.util.ImageUtils;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class AddPoiPage extends BaseGPSOffPage
		implements View.OnClickListener, View.OnTouchListener, UploadListener, TitleBar.OnTitleClickListener,
		Observer {

	private TitleBar titleBar;
	private EditText shopNameInput;
	private RelativeLayout categoryContainer;
	private TextView categoryText;
	private EditText addrInput;
	private Button addrSelectButton;
	private EditText telInput;
	private EditText addrDescInput;
	private EditText contactInput;
	private LinearLayout choosePicLayout;
	private BMAlertDialog alertDialog;

	/**
	 * Listener wrapper that routes the final POI upload result back to this page's onSuccess and
	 * onFailure; created in initViews with this page as its listener.
	 */
	private PoiSubmitHandler submitHandler;
	/**
	 * Shared uploader singleton, set in onViewCreated and cleared in onDestroyView, so submissions
	 * are only expected while the view exists.
	 */
	private PoiUploader poiSubmitter;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the four returning flows apart.
	 */
	private final static int RQF_PICK_GALLERY = 0;
	private final static int RQF_CAPTURE_CAMERA = 1;
	private final static int RQF_PICK_CATEGORY = 2;
	private final static int RQF_PICK_POINT = 3;

	private RelativeLayout photoLayout;
	private ImageView photoImage;
	private ImageView uploadPicImage;
	private ImageView deletePicImage;
	private TextView uploadPicTitle;
	private TextView uploadPicTip;

	/**
	 * True once a photo has been saved to the temp file and previewed; decides whether submit
	 * uploads a picture first and whether tapping the photo area opens the picker. Being a field,
	 * it survives view recreation so restorePhoto can rebuild the preview.
	 */
	private boolean hasPhoto = false;

	/**
	 * Carries the chosen coordinates as "ptx"/"pty" double extras, filled either from page
	 * arguments or from the point picker's result; submitPoi reads it for the "point" parameter
	 * and the reverse-geocode retry dialog reuses it.
	 */
	private Intent pointIntent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_poi_page, container, false);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);

		poiSubmitter = PoiUploader.getInstance();

		// When returning from the category page, the backward bundle holds the chosen category
		// name; the submit state must be recomputed because the category text has no watcher of
		// its own.
		if (isNavigateBack()) {
			Bundle b = getBackwardArguments();
			if (b != null) {
				categoryText.setText(b.getString("category_name_key"));
				updateSubmitState();
			}

			// The view was rebuilt, so a photo chosen earlier must be redrawn from the temp file.
			restorePhoto();
		}

		// Optional prefill from the caller; coordinates are wrapped in an Intent so submitPoi and
		// handleSelectedPoint can read them the same way as a point picker result.
		Bundle arguments = getPageArguments();
		if (arguments != null) {
			if (arguments.containsKey("poi_name")) {
				shopNameInput.setText(arguments.getString("poi_name"));
			}
			if (arguments.containsKey("loc_x") && arguments.containsKey("loc_y")) {
				pointIntent = new Intent();
				pointIntent.putExtra("ptx", arguments.getDouble("loc_x"));
				pointIntent.putExtra("pty", arguments.getDouble("loc_y"));
			}
			if (arguments.containsKey("poi_addr")) {
				addrInput.setText(arguments.getString("poi_addr"));
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Dismisses any progress or alert dialog still showing so it does not outlive the view
		// that created it.
		MProgressDialog.dismiss();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		poiSubmitter = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers for search-model notifications only while visible; reverse-geocode results
		// reach update() through this registration and are not received after onPause unregisters.
		SearchResolver.getInstance().regSearchModel(this);
	}

	@Override
	public void onPause() {
		SearchResolver.getInstance().unRegSearchModel(this);
		super.onPause();
	}

	/**
	 * Relies on the temp JPEG still existing; if decoding fails, showPhotoPreview receives null
	 * and leaves the preview untouched.
	 */
	private void restorePhoto() {
		if (hasPhoto) {
			uploadPicImage.setVisibility(View.GONE);
			photoImage.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory
					.decodeFile(SysOSAPIv2.getInstance().getOutputDirPath() + "/upload_temp_image.jpg");
			showPhotoPreview(bitmap);
		}
	}

	private void initViews(View view) {
		titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		titleBar.setTitle("添加商户");
		titleBar.setRightText(getString(R.string.shop_info_send));
		titleBar.setRightVisible(true);
		// Send stays disabled until updateSubmitState finds name, address and category all
		// non-empty.
		titleBar.setRightEnabled(false);
		titleBar.setOnTitleClickListener(this);

		uploadPicImage = (ImageView) view.findViewById(R.id.iv_upload_pic);
		photoImage = (ImageView) view.findViewById(R.id.iv_photo);
		deletePicImage = (ImageView) view.findViewById(R.id.iv_delete_pic);
		deletePicImage.setOnClickListener(this);

		choosePicLayout = (LinearLayout) view.findViewById(R.id.ll_choose_pic);
		// Touches on the picker overlay close it through onTouch.
		choosePicLayout.setOnTouchListener(this);

		uploadPicTitle = (TextView) view.findViewById(R.id.tv_upload_pic_title);
		uploadPicTip = (TextView) view.findViewById(R.id.tv_upload_pic_tip);

		view.findViewById(R.id.item_gallery).setOnClickListener(this);
		view.findViewById(R.id.item_camera).setOnClickListener(this);
		view.findViewById(R.id.item_cancel).setOnClickListener(this);

		contactInput = (EditText) view.findViewById(R.id.shop_contact_content);
		shopNameInput = (EditText) view.findViewById(R.id.shop_name_content);
		categoryContainer = (RelativeLayout) view.findViewById(R.id.shop_category_container);
		categoryText = (TextView) view.findViewById(R.id.shop_category_content);
		addrInput = (EditText) view.findViewById(R.id.shop_addr_content);
		addrSelectButton = (Button) view.findViewById(R.id.shop_addr_selection);
		telInput = (EditText) view.findViewById(R.id.shop_tel_content);
		addrDescInput = (EditText) view.findViewById(R.id.shop_addr_desc_content);

		categoryContainer.setOnClickListener(this);
		addrSelectButton.setOnClickListener(this);

		submitHandler = new PoiSubmitHandler(this);

		// Only afterTextChanged matters; any edit of name or address re-evaluates whether sending
		// is allowed.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				updateSubmitState();
			}
		};

		shopNameInput.addTextChangedListener(textWatcher);
		addrInput.addTextChangedListener(textWatcher);

		photoLayout = (RelativeLayout) view.findViewById(R.id.rl_photo);
		photoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first dismisses the soft keyboard so dialogs and pickers are not covered.
		hideKeyboard(v);

		int id = v.getId();
		switch (id) {
		case R.id.shop_category_container:
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddPoiCategoryPage.class.getName());
			break;
		case R.id.shop_addr_selection:
			// A non-empty address would be overwritten by the picked point's address, so the user
			// is asked to confirm first; an empty field goes straight to the picker.
			if (!TextUtils.isEmpty(addrInput.getText())) {
				DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						selectPoint();
					}
				};

				showConfirmDialog(getString(R.string.shop_replace_addr), getString(R.string.dlg_ok),
						getString(R.string.shop_dialog_neg_btn_msg), ok);
			} else {
				selectPoint();
			}
			break;
		case R.id.rl_photo:
			// Tapping the photo area opens the source picker only when no photo exists; an
			// existing photo must be removed with the delete icon first.
			if (!hasPhoto) {
				showChoosePic();
			}
			break;
		case R.id.iv_delete_pic:
			if (hasPhoto) {
				confirmDeletePhoto();
			}
			break;
		case R.id.item_gallery:
			pickGallery();
			break;
		case R.id.item_camera:
			openCamera();
			break;
		case R.id.item_cancel:
			hideChoosePic();
			break;
		}
	}

	/**
	 * Category is read from the TextView, so it counts as set as soon as any non-empty name has
	 * been shown there.
	 */
	private void updateSubmitState() {
		String shopName = shopNameInput.getText().toString();
		String addr = addrInput.getText().toString();
		String category = categoryText.getText().toString();
		if (TextUtils.isEmpty(shopName) || TextUtils.isEmpty(addr) || TextUtils.isEmpty(category)) {
			titleBar.setRightEnabled(false);
		} else {
			titleBar.setRightEnabled(true);
		}
	}

	/**
	 * First stage of a two-stage submit: the temp JPEG is uploaded with the current location and a
	 * fixed description, and only a non-empty picId in the reply lets submitPoi run. A missing
	 * file, an empty picId, an upload failure or a false return from uploadPicture all end in the
	 * retry dialog.
	 */
	private void uploadPhoto() {
		File outputFile = new File(SysOSAPIv2.getInstance().getOutputDirPath(), "upload_temp_image.jpg");
		if (outputFile.exists()) {
			// Separate handler so the picture reply goes to this anonymous listener instead of the
			// page's own onSuccess, which would close the page.
			PoiSubmitHandler uploadPicHandler = new PoiSubmitHandler(new UploadListener() {

				@Override
				public void onSuccess(UploadResult data) {
					if (!TextUtils.isEmpty(data.picId)) {
						submitPoi(data.picId);
					} else {
						showSubmitFailedDialog();
					}
				}

				@Override
				public void onFailure(UploadResult data) {
					showSubmitFailedDialog();
				}
			});

			HashMap<String, String> dimensionParams = new HashMap<String, String>();
			// Location is read as longitude for "x" and latitude for "y".
			LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
			dimensionParams.put("x", String.valueOf(curLoc.longitude));
			dimensionParams.put("y", String.valueOf(curLoc.latitude));
			dimensionParams.put("desc", "Facade photo");

			if (!poiSubmitter.uploadPicture(getActivity(), dimensionParams, uploadPicHandler, outputFile)) {
				showSubmitFailedDialog();
			}
		} else {
			showSubmitFailedDialog();
		}
	}

	private void showChoosePic() {
		if (!isChoosePicShown()) {
			choosePicLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideChoosePic() {
		if (isChoosePicShown()) {
			choosePicLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Null check guards calls made before initViews has bound the layout.
	 */
	private boolean isChoosePicShown() {
		return (choosePicLayout != null && choosePicLayout.getVisibility() == View.VISIBLE);
	}

	private void confirmDeletePhoto() {
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// Resets the card to the empty state and clears hasPhoto so the next submit skips
				// the picture upload; the temp file itself is left on disk.
				dialog.dismiss();
				uploadPicImage.setVisibility(View.VISIBLE);
				deletePicImage.setVisibility(View.GONE);
				photoImage.setVisibility(View.GONE);
				uploadPicTitle.setText(R.string.shop_no_photo_label);
				uploadPicTip.setText(R.string.shop_no_photo_hint);
				hasPhoto = false;
			}
		};

		try {
			// Dialogs are shown only while the page is attached; any exception while building them
			// is swallowed so the page stays open.
			if (isAdded()) {
				showConfirmDialog("确认要删除门面照片吗？", getString(R.string.dlg_ok), getString(R.string.dlg_cancel), ok);
			}
		} catch (Exception e) {
		}
	}

	private void confirmDiscard() {
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// Leaves the page only after the user confirms discarding unsent input.
				goBack();
			}
		};

		try {
			if (isAdded()) {
				showConfirmDialog("尚未提交，确认放弃吗？", getString(R.string.dlg_ok), getString(R.string.dlg_cancel), ok);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes the photo source picker if open, otherwise asks before discarding;
		// returning true keeps the framework from popping the page itself.
		if (isChoosePicShown()) {
			hideChoosePic();
		} else {
			confirmDiscard();
		}
		return true;
	}

	private void openCamera() {
		hideChoosePic();

		// On Android M and later the camera permission is requested at runtime; request code 3 is
		// the value onRequestPermissionsResult matches to resume capture.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
			if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
				this.getActivity().requestPermissions(new String[] { Manifest.permission.CAMERA }, 3);
			} else {
				startCameraCapture();
			}
		} else {
			startCameraCapture();
		}
	}

	private void startCameraCapture() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size image to this fixed path, which onActivityResult
		// decodes and processPhoto deletes afterwards.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/mnt/sdcard/add_poi_camera_temp.jpg")));
		startActivityForResult(intent, RQF_CAPTURE_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 3: { // 相机
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCameraCapture();
			}
			return;
		}
		}
	}

	private void pickGallery() {
		hideChoosePic();

		// Only API level 19 exactly uses ACTION_PICK on external images; every other level uses a
		// generic image GET_CONTENT chooser.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getAlbum.setType("image/*");
			startActivityForResult(getAlbum, RQF_PICK_GALLERY);
		} else {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, RQF_PICK_GALLERY);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.ll_choose_pic) {
			hideChoosePic();
		}
		// Returning false leaves the touch unconsumed, so the event is not blocked by this
		// listener.
		return false;
	}

	@Override
	public void onLeftClick(View view) {
		hideKeyboard(view);
		confirmDiscard();
	}

	@Override
	public void onRightClick(View view) {
		submit();
	}

	/**
	 * Also used as the retry action of the failure dialog, so each retry re-checks the network and
	 * restarts from the photo upload when one exists.
	 */
	public void submit() {
		ControlLogStatistics.getInstance().addLog("PoiUploadPG.submit");
		if (checkNetwork()) {
			MProgressDialog.show(getActivity(), null, "正在提交，请稍等");
			if (hasPhoto) {
				uploadPhoto();
			} else {
				submitWithoutPhoto();
			}
		}
	}

	private void submitWithoutPhoto() {
		submitPoi("");
	}

	/**
	 * Builds the POI form: address, name and category are always sent; description, "right_tel"
	 * (from the tel field), "tel" (from the contact field) and "pic" are added only when
	 * non-empty. Empty picId means no photo. The reply comes back through submitHandler to
	 * onSuccess or onFailure.
	 */
	private void submitPoi(final String picId) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("right_add", addrInput.getText().toString());
		params.put("name", shopNameInput.getText().toString());
		params.put("tag", categoryText.getText().toString());
		String desc = addrDescInput.getText().toString();
		String right_tel = telInput.getText().toString();
		String tel = contactInput.getText().toString();
		if (!TextUtils.isEmpty(desc)) {
			params.put("description", desc);
		}
		if (!TextUtils.isEmpty(right_tel)) {
			params.put("right_tel", right_tel);
		}
		if (!TextUtils.isEmpty(tel)) {
			params.put("tel", tel);
		}
		if (!TextUtils.isEmpty(picId)) {
			params.put("pic", picId);
		}

		LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);

		// User position is sent as "longitude,latitude" built from the current location.
		String point = String.valueOf(curLoc.longitude) + "," + String.valueOf(curLoc.latitude);

		if (!TextUtils.isEmpty(point)) {
			params.put("user_point", point);
		}

		// 选点坐标
		if (pointIntent != null) {
			// Picked coordinates are truncated to ints before sending, e.g. ptx 12958.7 and pty
			// 4825.2 become "12958,4825".
			int x = (int) pointIntent.getDoubleExtra("ptx", 0);
			int y = (int) pointIntent.getDoubleExtra("pty", 0);
			String strPoint = String.valueOf(x) + "," + String.valueOf(y);
			params.put("point", strPoint);
		}

		poiSubmitter.uploadPoi(params, submitHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, leaving the page unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bm = null;
			switch (requestCode) {
			case RQF_PICK_GALLERY:
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					try {
						// A decode failure only shows a toast; bm stays null and processPhoto then
						// does nothing.
						bm = loadSampledBitmapFromUri(uri);
					} catch (Exception e) {
						MToast.show(AppContext.getContext(), "获取图片异常，请重试。");
					}
					processPhoto(bm);
				}
				break;
			case RQF_CAPTURE_CAMERA:
				// Camera output is read back from the fixed path given in startCameraCapture,
				// since the capture result carries no image.
				bm = loadSampledBitmapFromFile("/mnt/sdcard/add_poi_camera_temp.jpg");
				processPhoto(bm);
				break;
			case RQF_PICK_CATEGORY:
				if (data != null && data.getExtras() != null) {
					categoryText.setText(data.getStringExtra("category_name_key"));
					updateSubmitState();
				}
				break;
			case RQF_PICK_POINT:
				if (data != null) {
					// Kept so submitPoi and the reverse-geocode retry dialog can use the picked
					// coordinates later.
					pointIntent = data;
					handleSelectedPoint(data);
				}
				break;
			}
		}
	}

	/**
	 * Two passes: the first reads only the image bounds, the second decodes with a subsampling
	 * factor of height / 800, clamped to at least 1. A 3000-pixel-high photo gives 3; a
	 * 600-pixel-high one gives 0, raised to 1.
	 */
	private Bitmap loadSampledBitmapFromFile(String filename) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		int inSampleSize = options.outHeight / 800;
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filename, options);
	}

	/**
	 * Same two-pass sampling as the file version, but a content URI stream cannot be rewound, so
	 * it is opened twice; each stream is closed in finally. A missing URI target throws
	 * FileNotFoundException to the caller.
	 */
	private Bitmap loadSampledBitmapFromUri(Uri uri) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream boundsIn = AppContext.getContext().getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(boundsIn, null, options);
		} finally {
			closeQuietly(boundsIn);
		}

		int inSampleSize = options.outHeight / 800;
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri);
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeQuietly(in);
		}

		return bm;
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Crops the picked bitmap, saves it as the upload temp file and previews it only if saving set
	 * hasPhoto; the camera temp file is deleted for either source.
	 */
	private void processPhoto(Bitmap bm) {
		if (bm != null) {
			Bitmap cropedBm = ImageUtils.cropBitmap(bm);
			savePhotoToTemp(cropedBm);
			if (hasPhoto) {
				showPhotoPreview(cropedBm);
			}

			File file = new File("/mnt/sdcard/add_poi_camera_temp.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private void showPhotoPreview(Bitmap bm) {
		if (bm != null) {
			// Sets hasPhoto true even when called from restorePhoto, keeping the flag in step with
			// what is displayed.
			Drawable drawable = new BitmapDrawable(bm);
			photoImage.setBackgroundDrawable(drawable);
			photoImage.setVisibility(View.VISIBLE);
			deletePicImage.setVisibility(View.VISIBLE);
			uploadPicTitle.setText(R.string.shop_photo_label);
			uploadPicTip.setText(R.string.shop_photo_hint);
			hasPhoto = true;
		}
	}

	/**
	 * Replaces any previous temp JPEG with the new one at quality 100. An IO failure clears
	 * hasPhoto and toasts, so a half-written file is never treated as a photo.
	 */
	private void savePhotoToTemp(Bitmap bm) {
		if (bm != null) {
			File outputFile = new File(SysOSAPIv2.getInstance().getOutputDirPath(), "upload_temp_image.jpg");
			if (outputFile.exists()) {
				outputFile.delete();
			}

			FileOutputStream fos;
			try {
				outputFile.createNewFile();
				fos = new FileOutputStream(outputFile);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			} catch (IOException e) {
				hasPhoto = false;
				MToast.show(AppContext.getContext(), "获取图片异常，请重试。");
				return;
			}
			hasPhoto = true;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		MProgressDialog.dismiss();

		// The notification argument is cast directly to Integer and used as a status code.
		int errNo = (Integer) arg;
		if (o instanceof SearchModel) {
			switch (errNo) {
			case 11:
				AddrResult addrResult = null;
				// A readable result with an empty address still fills the field with a default
				// text, so the address counts as provided; a null result only toasts.
				addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);

				if (addrResult != null) {
					if (TextUtils.isEmpty(addrResult.address)) {
						addrInput.setText(getString(R.string.shop_addr_default_text));
					} else {
						addrInput.setText(addrResult.address);
					}
				} else {
					MToast.show(AppContext.getContext(), getString(R.string.shop_select_point_failed_msg));
				}
				break;
			case 0:
				// Status 0 offers a retry that re-runs handleSelectedPoint on the stored point,
				// which either uses its address or starts a new search.
				DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (pointIntent != null) {
							handleSelectedPoint(pointIntent);
						}
					}
				};
				showConfirmDialog(getString(R.string.shop_load_failed_msg),
						getString(R.string.shop_dialog_refresh_btn_msg), getString(R.string.shop_dialog_neg_btn_msg), ok);
				break;
			}
		}

		updateSubmitState();
	}

	private void selectPoint() {
		Intent startIntent = new Intent(getActivity(), SelectPointTask.class);
		// The picker returns coordinates as "ptx"/"pty" and possibly an "address" extra, read back
		// in handleSelectedPoint.
		startIntent.putExtra("pt_sel_type", 2);
		startActivityForResult(startIntent, RQF_PICK_POINT);
	}

	private void handleSelectedPoint(Intent data) {
		Point pt = new Point(data.getDoubleExtra("ptx", 0), data.getDoubleExtra("pty", 0));
		String address = data.getStringExtra("address");

		// A picker-supplied address is used directly; otherwise a reverse-geocode search is
		// started and its answer fills the field later through update().
		if (!TextUtils.isEmpty(address) && addrInput != null) {
			addrInput.setText(address);
			updateSubmitState();
		} else {
			Bundle reverseGeocodeParams = new Bundle();
			reverseGeocodeParams.putInt("bt", 2);
			// Extra flag added to the search only when street-view is enabled.
			if (StreetScapeManager.getInstance().isStreetScapeEnabled()) {
				reverseGeocodeParams.putInt("extf", 1);
			}
			MProgressDialog.show(getActivity(), getString(R.string.shop_progress_loading_msg), null);
			SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(pt, reverseGeocodeParams));
		}
	}

	private void showConfirmDialog(String dialogMsg, String positiveBtnMsg, String negativeBtnMsg,
			android.content.DialogInterface.OnClickListener positiveClickListener) {

		FragmentActivity a = getActivity();
		// Skips showing when the page is detached or its activity is closing, so callers need no
		// checks of their own.
		if (a == null || a.isFinishing() || !isAdded()) {
			return;
		}

		// Only one alert exists at a time; a new prompt closes the previous one, and onDestroyView
		// relies on this single reference for cleanup.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		try {
			alertDialog = new BMAlertDialog.Builder(a)

					.setTitle("提示").setMessage(dialogMsg)

					.setPositiveButton(positiveBtnMsg, positiveClickListener)

					.setNegativeButton(negativeBtnMsg, null)

					.create();
			alertDialog.show();
		} catch (Exception e) {
		}
	}

	private void showSubmitFailedDialog() {
		// Failure paths arrive with the progress dialog still open, so it is closed before
		// offering a retry that calls submit again.
		MProgressDialog.dismiss();
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				submit();
			}
		};

		showConfirmDialog("信息提交失败，是否重试?", "确定", "取消", ok);
	}

	private void hideKeyboard(View view) {
		InputMethodManager inputMgr = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	@Override
	public void onSuccess(UploadResult data) {
		MProgressDialog.dismiss();
		MToast.show(AppContext.getContext(), "提交成功");
		goBack();
	}

	@Override
	public void onFailure(UploadResult data) {
		showSubmitFailedDialog();
	}

	private boolean checkNetwork() {
		// When offline, a toast is shown and submit returns before opening the progress dialog.
		if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
			return false;
		}

		return true;
	}
}
