/*
 * Starts the system gallery, camera and crop activities for an Activity and tracks the image file
 * path that results should land in. Each launch uses one of the public request codes, so the host
 * activity's onActivityResult can tell the results apart. takePhoto and startCrop write new
 * timestamped file names in the avatar folder into imageFilePath. The host reads that path back
 * with getImageFilePath once the result arrives. takePhoto also remembers its last path and
 * deletes that file on the next capture, so repeated captures leave only one photo behind.
 */
package com.ralretor.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralretor.app.R;

import java.io.File;

public class PickPhotoHelper
{
    /**
     * The four codes are distinct, so a result can be routed to the step that started it: gallery
     * pick, camera, crop with a file output, or inline crop.
     */
    public static final int IMAGE_REQUEST_CODE = 0;

    public static final int CAMERA_REQUEST_CODE = 1;

    public static final int CROP_REQUEST_CODE = 2;

    public static final int RESULT_REQUEST_CODE = 3;

    private static final String IMAGE_UNSPECIFIED = "image/*";

    private static final String IMAGE_NAME = "faceImage_";

    private static final String JPG_SUFFIX = ".jpg";

    private static final String IMAGE_FILE_NAME = IMAGE_NAME + JPG_SUFFIX;

    private Activity activity;

    /**
     * Where the latest capture or crop is expected to be written; each takePhoto or startCrop call
     * replaces it.
     */
    private String imageFilePath;

    /**
     * Set only by takePhoto, and used by the next takePhoto call to remove the previous capture.
     */
    private String lastImageFilePath;

    public PickPhotoHelper(Activity activity)
    {
        this.activity = activity;
        // getAppAvatarPath creates the avatar folder if needed, so the default path is the avatar
        // folder plus "faceImage_.jpg".
        File path = new File(FileUtils.getAppAvatarPath(activity));
        StringBuffer sb = new StringBuffer();
        sb.append(path);
        sb.append(File.separator);
        sb.append(IMAGE_FILE_NAME);
        this.imageFilePath = sb.toString();
    }

    public PickPhotoHelper(Activity activity, String imageFilePath)
    {
        this.activity = activity;
        this.imageFilePath = imageFilePath;
    }

    public void pickPhoto()
    {
        try
        {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentFromGallery.setType(IMAGE_UNSPECIFIED);
            activity.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
        }
        catch (ActivityNotFoundException e)
        {
            MessageUtils.showToast(activity, R.string.photoPickerNotFoundText);
        }
    }

    public void takePhoto()
    {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED))
        {// 判断是否有SD卡
            MessageUtils.showToast(activity, R.string.nosd);
            return;
        }
        try
        {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The previous capture is deleted before a new one starts, so the avatar folder keeps
            // only the latest camera file from this helper.
            if (StringUtils.isNotBlank(lastImageFilePath))
            {
                File lastFile = new File(lastImageFilePath);
                if (lastFile.exists())
                {
                    lastFile.delete();
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append(FileUtils.getAppAvatarPath(activity));
            sb.append(File.separator);
            sb.append(IMAGE_NAME);
            // The millisecond timestamp gives each capture a new name, for example "faceImage_"
            // followed by the current millis and ".jpg".
            sb.append(System.currentTimeMillis());
            sb.append(JPG_SUFFIX);
            imageFilePath = sb.toString();

            File file = new File(imageFilePath);
            if (file.exists())
            {
                file.delete();
            }
            // The camera writes the full image to this file URI, and the host should read it from
            // imageFilePath.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            activity.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        }
        catch (ActivityNotFoundException e)
        {
            MessageUtils.showToast(activity, R.string.photoPickerNotFoundText);
        }
        finally
        {
            // The finally block records the path even when no camera app is found, so the next
            // takePhoto call still cleans it up if the file exists.
            lastImageFilePath = imageFilePath;
        }
    }

    public void takePhotoFromSystem()
    {
        try
        {
            // No EXTRA_OUTPUT is given and imageFilePath is left unchanged, so the result must be
            // taken from the returned Intent instead of a file.
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        }
        catch (ActivityNotFoundException e)
        {
            MessageUtils.showToast(activity, R.string.photoPickerNotFoundText);
        }
    }

    public void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 144);// 输出图片大小
        intent.putExtra("outputY", 144);
        // The crop is square at 144 by 144 and returned inside the result Intent through
        // "return-data", so no file path is set.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    public void startCrop(Uri uri)
    {
        if (uri != null)
        {
            // 计算出宽高中小的值，取它的1/2作为 头像的width高度
            final int width = Math.min(AndroidUtils.getScreenWidthByContext(activity), AndroidUtils.getScreenHeightByContext(activity)) / 2;
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            StringBuffer sb = new StringBuffer();
            sb.append(FileUtils.getAppAvatarPath(activity));
            sb.append(File.separator);
            sb.append(IMAGE_NAME);
            sb.append(System.currentTimeMillis());
            sb.append(JPG_SUFFIX);
            imageFilePath = sb.toString();

            final Uri outUri = Uri.parse(FileUtils.FILE_PATH + imageFilePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);

            // width is half the smaller screen side, so a 1080 by 1920 screen gives a 540 by 540
            // square crop.
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", width);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // With "return-data" false, the image reaches the host only through the EXTRA_OUTPUT
            // file, which is read back via getImageFilePath.
            intent.putExtra("return-data", false);

            activity.startActivityForResult(intent, RESULT_REQUEST_CODE);
        }
    }

    public String getImageFilePath()
    {
        // Holds the constructor's path until takePhoto, startCrop or setImageFilePath replaces it.
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath)
    {
        this.imageFilePath = imageFilePath;
    }
}
