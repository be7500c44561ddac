/*
 * Lets the user crop, rotate and filter one image file, then returns the saved file's path to the
 * caller. onCreate binds the views, decodes the bitmap named by the "path" extra and wires the
 * buttons. The crop button alternates between the user's corners and the full image; rotation
 * turns only the view until save; the filter panel previews seven filters and applies the chosen
 * one to the full bitmap. Saving crops, rotates by the stored angle, writes the file on a
 * background executor and finishes with the new path. Leaving after edits, or with an image from
 * the camera, first asks SaveChangeDialogActivity, whose "save" answer decides between saving and
 * finishing.
 */
package com.obmeren.plugins.smartcropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.scanner.ocr.pdf.creator.doc.R;
import com.obmeren.plugins.smartcropper.filter.AutoFilter;
import com.obmeren.plugins.smartcropper.filter.BlackWhiteFilter;
import com.obmeren.plugins.smartcropper.filter.DetectFilter;
import com.obmeren.plugins.smartcropper.filter.EnhanceFilter;
import com.obmeren.plugins.smartcropper.filter.FilterAdapter;
import com.obmeren.plugins.smartcropper.filter.FilterItem;
import com.obmeren.plugins.smartcropper.filter.GrayFilter;
import com.obmeren.plugins.smartcropper.filter.LightenFilter;
import com.obmeren.util.AppExecutors;
import com.obmeren.util.BitmapUtils;
import com.obmeren.util.DisplayUtils;
import com.obmeren.util.FilterUtils;
import com.obmeren.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CropActivity extends Activity {

    CropImageView cropView;
    ImageView backButton;
    ImageView resetButton;
    ImageView cropButton;
    ImageView rotateButton;
    ImageView saveButton;
    ImageView filterButton;
    RecyclerView filterList;

    String imagePath;
    /**
     * Degrees the view is turned by, always 0, 90, 180 or 270; the same angle is applied to the
     * cropped bitmap when saving.
     */
    int rotation;
    private Bitmap originalBitmap;
    private Bitmap previewBitmap;
    /**
     * Filled once, the first time the filter panel opens; later opens reuse the same thumbnails.
     */
    List<FilterItem> filters = new ArrayList<>();
    int selectedFilter = 0;
    private boolean fromCamera;
    /**
     * True while the crop controls are in use, false while the filter panel is in use.
     */
    boolean isCropping = true;
    /**
     * True while the view shows the stored crop corners, false while it shows the full-image
     * corners.
     */
    boolean isResizing = true;
    boolean isEdited = false;

    /**
     * Last crop corners the user set, restored when leaving the full-image view.
     */
    Point[] cropPoints = new Point[4];
    /**
     * Corners as the view first set them; confirmExit compares against these to tell whether the
     * user moved any corner.
     */
    Point[] originalCropPoints = new Point[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.base));
        }
        // bindViews must run before setupViews, and readIntent loads the bitmap that setupViews
        // checks.
        setContentView(R.layout.activity_crop);
        bindViews();
        readIntent();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        resetButton = findViewById(R.id.btn_reset);
        saveButton = findViewById(R.id.btn_save);
        cropView = findViewById(R.id.iv_crop);
        cropButton = findViewById(R.id.btn_crop);
        rotateButton = findViewById(R.id.btn_rotate);
        filterButton = findViewById(R.id.btn_filter);
        filterList = findViewById(R.id.recycler_view);
    }


    private void readIntent() {
        imagePath = getIntent().getStringExtra("path");
        fromCamera = getIntent().getBooleanExtra("fromCamera", false);
        rotation = 0;
        loadBitmap();
    }

    private void loadBitmap() {
        // The width argument is the screen width less 30 dp on each side, the same figure
        // rotateImage uses; with no path the current bitmap is kept.
        if (imagePath != null) {
            originalBitmap = BitmapUtils.decodeBitmap(
                    imagePath,
                    DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 30) * 2,
                    fromCamera);
        }
    }

    private void setupViews() {
        // Without a bitmap no click listeners are set, so the buttons do nothing.
        if (originalBitmap == null) {
            return;
        }
        cropView.setImageToCrop(originalBitmap);

        //在这里把自定义view为横向的还是竖向的定下来
        boolean isHorizontalImage = originalBitmap.getHeight() < originalBitmap.getWidth();

        FilterAdapter adapter = new FilterAdapter(this, filters);
        adapter.setItemClickListener(position -> applyFilter(position));
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.GONE);


        backButton.setOnClickListener(v -> onBackClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(v));
        rotateButton.setOnClickListener(v -> rotateImage(isHorizontalImage, v));
        resetButton.setOnClickListener(v -> resetCrop(v));
        // Full-image corners are captured once here, after the image is set, and handed to every
        // crop-button click.
        Point[] points = cropView.getFullImgCropPoints();
        Point[] cropPoints = cropView.getCropPoints();
        // New Point objects are made so both snapshots hold their own points rather than the
        // objects the view returned.
        this.cropPoints[0] = new Point(cropPoints[0].x, cropPoints[0].y);
        this.cropPoints[1] = new Point(cropPoints[1].x, cropPoints[1].y);
        this.cropPoints[2] = new Point(cropPoints[2].x, cropPoints[2].y);
        this.cropPoints[3] = new Point(cropPoints[3].x, cropPoints[3].y);
        originalCropPoints[0] = new Point(cropPoints[0].x, cropPoints[0].y);
        originalCropPoints[1] = new Point(cropPoints[1].x, cropPoints[1].y);
        originalCropPoints[2] = new Point(cropPoints[2].x, cropPoints[2].y);
        originalCropPoints[3] = new Point(cropPoints[3].x, cropPoints[3].y);
        cropButton.setOnClickListener(v -> toggleCropResize(points, v));
        filterButton.setOnClickListener(v -> toggleFilterPanel(v));
    }

    private void onBackClick(View v) {
        confirmExit();
    }

    private void onSaveClick(View v) {
        saveCroppedImage();
    }

    private void saveCroppedImage() {
        // A null crop or rotated bitmap ends the activity without setting a result, so the caller
        // sees a cancel.
        Bitmap croppedBitmap = cropView.crop();
        if (croppedBitmap != null) {
            final Matrix matrix = new Matrix();
            // The crop is rotated here by the stored angle, because rotateImage only turns the
            // view.
            matrix.postRotate(rotation);
            Bitmap rotatedBmp = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(),
                    croppedBitmap.getHeight(), matrix, true);
            if (rotatedBmp != null) {
                AppExecutors.getInstance().getNetworkIO().execute(() -> saveCroppedBitmap(rotatedBmp));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    private void saveCroppedBitmap(Bitmap bitmap) {
        // The file name must contain a dot, or the base-name substring throws. Example:
        // /a/b/photo.jpg gives fileName photo.jpg and baseName photo, and at 1234567890123 ms
        // newPath is /a/b/1234567890123.jpg.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        String baseName = fileName.substring(0, fileName.lastIndexOf("."));
        // Replaces the file's base name with the current time in milliseconds, in the same folder.
        String newPath = imagePath.substring(0, imagePath.length() - fileName.length())
                + System.currentTimeMillis() + fileName.substring(baseName.length());
        File sourceFile = new File(imagePath);
        // The source file is moved to the new path, and then the cropped bitmap is written to that
        // same path.
        sourceFile.renameTo(new File(newPath));

        BitmapUtils.saveBitmap(bitmap, newPath, 100);
        // finishWithPath is posted to the main looper because this method runs on the executor
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            finishWithPath(newPath);
        });
    }

    private void rotateImage(boolean isHorizontalImage, View view) {
        isEdited = true;
        // Each tap adds 90 degrees, cycling 0, 90, 180, 270 and back to 0.
        rotation = (rotation + 90) % 360;
        cropView.setRotation(rotation);

        // At 0 or 180 degrees no scaling is needed. At 90 or 270 the width and height swap, so the
        // view is scaled by the ratio of its height to the base width. Example: a base width of
        // 900 px and a view height of 1200 px give 1200/900 ≈ 1.33 for a wide image and 900/1200 =
        // 0.75 for a tall one.
        if (rotation % 180 == 0) {
            cropView.setScaleX(1f);
            cropView.setScaleY(1f);
        } else {
            float scale = isHorizontalImage ? (1f * cropView.getHeight() /
                    (DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 30) * 2))
                    :
                    (1f * (DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 30) * 2) /
                            cropView.getHeight());
            cropView.setScaleX(scale);
            cropView.setScaleY(scale);
        }
    }

    private void resetCrop(View view) {
        // The bitmap is decoded again from the path, which drops any applied filter; rotation,
        // scale and the edit flag return to their start values.
        loadBitmap();
        cropView.setImageToCrop(originalBitmap);
        rotation = 0;
        cropView.setRotation(rotation);
        cropView.setScaleX(1f);
        cropView.setScaleY(1f);
        isEdited = false;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        // A turn or a filter has set the flag already; moved crop corners set it here.
        isEdited = isEdited || !pointsEqual(originalCropPoints, cropView.getCropPoints());
        // An image from the camera always goes through the dialog, even when unchanged; request
        // code 1 is the one onActivityResult handles.
        if (isEdited || fromCamera) {
            Intent intent = new Intent(this, SaveChangeDialogActivity.class);
            startActivityForResult(intent, 1);
        } else {
            finish();
        }

    }

    private void toggleCropResize(Point[] fullImgPoints, View v) {
        // In crop mode the current corners are stored unless they equal the full-image corners, so
        // coming back from the full-image view restores the earlier crop. Example: after moving
        // corners and tapping, the view shows the full image; tapping again puts the moved corners
        // back.
        if (isCropping) {
            isEdited = true;
            Point[] points = cropView.getCropPoints();
            if (!pointsEqual(points, fullImgPoints)) {
                cropPoints[0] = new Point(points[0].x, points[0].y);
                cropPoints[1] = new Point(points[1].x, points[1].y);
                cropPoints[2] = new Point(points[2].x, points[2].y);
                cropPoints[3] = new Point(points[3].x, points[3].y);
            }
            if (isResizing) {
                cropView.setFullImgCrop();
                cropButton.setImageResource(R.drawable.ic_resize);
                isResizing = false;
            } else {
                cropView.setCropPoints(cropPoints);
                cropButton.setImageResource(R.drawable.ic_crop);
                isResizing = true;
            }
        } else {
            // From the filter panel, this tap only returns to crop mode and leaves the corners and
            // isResizing as they are.
            isCropping = true;

            cropButton.setColorFilter(Color.TRANSPARENT);
            filterButton.setColorFilter(Color.WHITE);
            rotateButton.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
        }
    }

    /**
     * Both arrays must hold four non-null points; corners are compared index by index, so the same
     * shape listed in another order counts as different.
     */
    private boolean pointsEqual(Point[] points, Point[] otherPoints) {
        return points[0].x == otherPoints[0].x && points[0].y == otherPoints[0].y
                && points[1].x == otherPoints[1].x && points[1].y == otherPoints[1].y
                && points[2].x == otherPoints[2].x && points[2].y == otherPoints[2].y
                && points[3].x == otherPoints[3].x && points[3].y == otherPoints[3].y;
    }


    private void toggleFilterPanel(View v) {
        if (filters.isEmpty()) {
            if (imagePath != null) {
                // Thumbnails come from a second decode with a 50 dp width argument, and each one
                // is passed through a single filter; the first, unfiltered item starts selected.
                previewBitmap = BitmapUtils.decodeBitmap(imagePath, DisplayUtils.dpToPx(this, 50),
                        fromCamera);
            }

            filters.add(new FilterItem("Original", true,
                    FilterUtils.applyFilter(this, previewBitmap, new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter())));
            filters.add(new FilterItem("Auto", false,
                    FilterUtils.applyFilter(this, previewBitmap, new AutoFilter())));
            filters.add(new FilterItem("BlackWhite", false
                    , FilterUtils.applyFilter(this, previewBitmap, new BlackWhiteFilter())));
            filters.add(new FilterItem("Lighten", false,
                    FilterUtils.applyFilter(this, previewBitmap, new LightenFilter())));
            filters.add(new FilterItem("Enhance", false,
                    FilterUtils.applyFilter(this, previewBitmap, new EnhanceFilter())));
            filters.add(new FilterItem("Gray", false,
                    FilterUtils.applyFilter(this, previewBitmap, new GrayFilter())));
            filters.add(new FilterItem("Detect", false,
                    FilterUtils.applyFilter(this, previewBitmap, new DetectFilter())));
        }
        if (filterList.getVisibility() == View.VISIBLE) {

            filterList.setVisibility(View.GONE);
        } else {
            filterList.setVisibility(View.VISIBLE);
        }
        // Opening the panel always switches to filter mode: the crop button shows its crop icon,
        // the rotate button is hidden and the list is shown.
        isCropping = false;
        cropButton.setImageResource(R.drawable.ic_crop);
        cropButton.setColorFilter(Color.WHITE);
        filterButton.setColorFilter(getResources().getColor(R.color.base));
        rotateButton.setVisibility(View.GONE);
        filterList.setVisibility(View.VISIBLE);
    }

    private void applyFilter(int position) {
        selectedFilter = position;
        isEdited = true;
        // The filter is built from the item's name and applied to the full original bitmap every
        // time, so filters never stack.
        cropView.setImageBitmap(FilterUtils.applyFilter(this, originalBitmap,
                FilterUtils.createFilter(filters.get(position).getName())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is handled; a dismissed dialog falls through to super and
        // leaves this activity open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean shouldSave = data.getBooleanExtra("save", false);
            if (shouldSave) {
                saveCroppedImage();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void finishWithPath(String croppedPath) {
        Intent i = new Intent();
        // CropResultListener reads this "path" extra to answer the Flutter call.
        i.putExtra("path", croppedPath);
        setResult(Activity.RESULT_OK, i);
        finish();
    }


}
