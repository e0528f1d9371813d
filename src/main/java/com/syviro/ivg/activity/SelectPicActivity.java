/*
 * Lets the user set a new avatar from a camera shot or a gallery image, crops it to a 100x100
 * square through the system crop activity, and uploads it as Base64 JPEG text. Button clicks start
 * the camera or picker with a request code, and onActivityResult passes successful results to
 * doPhoto. doPhoto sends camera and gallery images to startPhotoZoom, and sends the crop result to
 * saveImage, which picks one of the two upload methods by role. The upload callbacks set the
 * activity result and finish. The camera target file is kept in mFile and survives activity
 * recreation through the saved instance state.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.Base64Coder;
import com.syviro.ivg.utils.HttpClientService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * ViewUtils.inject in onCreate applies this layout and wires the OnClick handlers below.
 */
@ContentView(R.layout.activity_select_pic)
public class SelectPicActivity extends BaseActivity {
    /**
     * The bundle key holding the camera file path; onSaveInstanceState writes it and onCreate
     * reads it back.
     */
    public static final String KEY_PHOTO_PATH = "photo_path";

    /**
     * The three request codes are distinct, so doPhoto can tell whether the camera, the picker or
     * the crop activity has returned.
     */
    private static final int SELECT_PIC_BY_TAKE_PHOTO = 0;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 1;
    private static final int SCALE_PIC_RESULT = 2;
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private Intent lastIntent;// 上个activity传递过来的数据
    /**
     * The file the camera writes to; takePhoto sets it and doPhoto reads it when the camera result
     * arrives.
     */
    private File mFile;
    private HttpClientService hcs;
    /**
     * The user whose avatar changes; its role selects the upload endpoint and it receives the
     * returned avatar.
     */
    private TUser student;
    private TUserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any click can reach the annotated handlers.
        ViewUtils.inject(this);
        hcs = new HttpClientService(this);
        userService = new TUserService(this);
        lastIntent = getIntent();
        // Both upload methods dereference this object, so the caller must pass a TUser under the
        // "user" extra.
        student = (TUser) lastIntent.getSerializableExtra("user");
        // If the activity was recreated while the camera was open, mFile is rebuilt from the saved
        // path so the camera result can still be found.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_PATH) != null) {
            mFile = new File(savedInstanceState.getString(KEY_PHOTO_PATH)); // 拍照时界面被重建
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFile != null) {
            outState.putString(KEY_PHOTO_PATH, mFile.getPath());
        }
    }

    /**
     * Tapping the background layout or Cancel finishes without calling setResult, so the caller
     * receives RESULT_CANCELED.
     */
    @OnClick(R.id.select_pic_lay)
    public void btnLayoutClick(View v){
        finish();
    }

    @OnClick(R.id.select_pic_btn_take_photo)
    public void btnTakePhotoClick(View v){
        takePhoto();
    }

    @OnClick(R.id.select_pic_btn_pick_photo)
    public void btnPickPhotoClick(View v){
        picPhoto();
    }

    @OnClick(R.id.select_pic_btn_cancel)
    public void btnCancelClick(View v){
        finish();
    }

    /**
     * This receives only touches that no child view consumed, and it closes the dialog-style
     * screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当触屏时finish掉这个对话框
        finish();
        return super.onTouchEvent(event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed camera, picker or crop returns nothing here, and the screen stays
        // open.
        if (resultCode == RESULT_OK) {
            doPhoto(requestCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择图片后，获取图片的路径
     *
     * @param requestCode
     * @param data
     */
    private void doPhoto(int requestCode,Intent data)
    {
        // Request codes other than these three are ignored.
        switch (requestCode){
            //相机
            case SELECT_PIC_BY_TAKE_PHOTO: {
                // The camera saved its image to mFile through EXTRA_OUTPUT, so the result intent
                // is not read and the URI is rebuilt from the file.
                Uri uri = Uri.fromFile(mFile);
                startPhotoZoom(uri);
                break;
            }
            //相册
            case SELECT_PIC_BY_PICK_PHOTO: {
                // The gallery returns the chosen image's content URI in the result intent.
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri photo = data.getData();
                Log.i("SelectPic", data.getDataString());
                startPhotoZoom(photo);
                break;
            }
            case SCALE_PIC_RESULT: {
                // The crop activity returns the cropped bitmap in the intent extras, because
                // return-data is set.
                saveImage(data);
                break;
            }
        }

    }

    /**
     * 不用保存图片
     */
    private void saveImage(Intent data) {
        // When there are no extras, nothing is uploaded and the activity stays open.
        Bundle extras = data.getExtras();
        if (extras != null) {

            ByteArrayOutputStream mByteArrayOutputStream = null;
            try {
                Bitmap mBitmap = extras.getParcelable("data");
                mByteArrayOutputStream = new ByteArrayOutputStream();
                // At quality 100 the JPEG of the 100x100 crop is the byte array that gets encoded.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mByteArrayOutputStream); // (0 -
                // 100)压缩文件
                byte[] bis = mByteArrayOutputStream.toByteArray();
                // The encoded text is sent as the "thumb" form parameter.
                String thumb = new String(Base64Coder.encodeLines(bis));
                // The guardian role posts with student_id to the student header API; any other role
                // posts with user_id to the user header API.
                if (student.getRole() == Constant.ROLE_GUARD) {
                    uploadImage(data, thumb);
                } else {
                    uploadUserImage(data, thumb);
                }
            } catch (Exception e) {
                // Any exception here is only printed: no upload starts, no result is set, and the
                // screen stays open.
                e.printStackTrace();
            } finally {
                if (mByteArrayOutputStream != null) {
                    try {
                        mByteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * This posts the encoded image for the student linked to this user, and the listener decides
     * the result.
     */
    private void uploadImage(final Intent intent, String thumb) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("thumb", thumb);
        params.addBodyParameter("student_id", student.getStudentId() + "");
        String url = AndroidSetting.getRemoteApiUrl(RemoteApi.API_studentHeader);
        hcs.requestPost(url, params, new HttpClientService.OnHttpResponseListener() {

            @Override
            public void onResponseSuccess(Map<String, Object> result) {
                // Concatenating with "" turns a missing or null "thumb" into the text "null", so
                // one check covers both cases. The "result" text is shown when the upload is
                // rejected.
                String thumb = "" + result.get("thumb");
                String msg = "" + result.get("result");
                if ("null".equals(thumb)) {
                    showToast(msg);
                    setResult(RESULT_CANCELED, intent);
                    LogUtils.i("22222222222");
                } else {
                    // The new avatar is stored locally before RESULT_OK is returned with the crop
                    // intent as its data.
                    student.setAvatar(thumb);
                    userService.saveOrUpdateUser(student, false);
                    setResult(RESULT_OK, intent);
                    LogUtils.i("11111111111");
                }
                finish();
            }

            @Override
            public void onResponseFailure(HttpException httpException, String msg) {
                showToast(msg);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

    }

    /**
     * This works like uploadImage, but it identifies the account by user_id and posts to the user
     * header endpoint.
     */
    private void uploadUserImage(final Intent intent, String thumb) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("thumb", thumb);
        params.addBodyParameter("user_id", student.getUserId() + "");
        String url = AndroidSetting.getRemoteApiUrl(RemoteApi.API_userHeader);
        hcs.requestPost(url, params, new HttpClientService.OnHttpResponseListener() {

            @Override
            public void onResponseSuccess(Map<String, Object> result) {
                String thumb = "" + result.get("thumb");
                String msg = "" + result.get("result");
                if ("null".equals(thumb)) {
                    showToast(msg);
                    setResult(RESULT_CANCELED, intent);
                } else {
                    student.setAvatar(thumb);
                    userService.saveOrUpdateUser(student, false);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onResponseFailure(HttpException httpException, String msg) {
                showToast(msg);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

    }

    public void startPhotoZoom(Uri uri) {

        // With a 1:1 aspect and 100x100 output, any source image comes back as a square 100-pixel
        // thumbnail.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        // No "output": the picked photo stays as it is; the bitmap returned in the intent is the
        // copy saveImage uploads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        // The crop result returns to onActivityResult under SCALE_PIC_RESULT.
        startActivityForResult(intent, SCALE_PIC_RESULT);
    }

    /**
     * 拍照获取相片
     */
    private void takePhoto() {
        // External storage must be mounted, because the camera writes into the app folder there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cameraDir = new File(AndroidSetting.APP_SDCARD_PATH + "/Camera");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            mFile = new File(cameraDir, IMAGE_FILE_NAME);
            // Any earlier faceImage.jpg is deleted and an empty file is created. If creation
            // fails, a toast is shown but the camera still starts.
            mFile.delete();
            if (!mFile.exists()) {
                try {
                    mFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "创建照片失败！", 1000).show();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to mFile instead of returning it
            // in the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
            startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
        } else {
            Toast.makeText(this, "SD卡无效或未插入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选取相片
     */
    private void picPhoto() {
        Intent intent = null;
        // Below API 19 the picker uses GET_CONTENT filtered to images. From API 19 on it uses PICK
        // on the external images content URI, which returns a media URI the crop activity can
        // read.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }
}
