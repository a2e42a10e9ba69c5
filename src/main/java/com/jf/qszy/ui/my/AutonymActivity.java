/*
 * Runs the real-name verification form, where the user enters a name, an ID number and a sex and
 * supplies a front and a back ID-card photo. onCreate starts loadSts, whose callback stores upload
 * credentials in stsModel. Each photo goes from the gallery or camera to the system crop screen
 * and then to uploadImage. uploadImage hands the cropped file at imagePath to OSSHelper and, on
 * success, stores the returned URL in frontPhotoUrl or backPhotoUrl. submit checks every field,
 * requires both URLs, and posts a signed form; on success it records the new status and moves on
 * to AutonymOKActivity.
 */
package com.jf.qszy.ui.my;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.IdCardValidator;
import com.jf.qszy.Util.OSSHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.mineinfo.STS;
import com.jf.qszy.apimodel.mineinfo.STSModel;
import com.jf.qszy.widget.ShapedImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutonymActivity extends AppCompatActivity {

    private Context context;
    private View titleView;
    private ImageView backButton;
    private TextView titleText;
    private ShapedImageView coverImage;
    private EditText nameEdit; // 姓名
    private EditText idCardEdit; // ID
    private TextView sexText; // 性别
    private View sexChooseView; // 选择性别
    private ShapedImageView frontImage; // 前面
    private ImageView frontTakeButton; // 拍照
    private ShapedImageView backImage; // 后面
    private ImageView backChooseButton; // 选择
    private Button submitButton; // 提交

    /**
     * Request codes for the two photo chains, one for each card side. A gallery pick leads to a
     * crop and then an upload. A camera shot also leads to a crop and then an upload. The FRONT
     * codes go with type 1 and the BACK codes with type 2.
     */
    private static final int REQUEST_PICK_FRONT = 160;
    private static final int REQUEST_PICK_BACK = 161;
    private static final int REQUEST_CROP_BACK = 163;
    private static final int REQUEST_CROP_FRONT = 162;
    private static final int REQUEST_CAMERA_FRONT = 164;
    private static final int REQUEST_CAMERA_BACK = 165;
    /**
     * Path of the current photo file. pickPhoto and takePhoto overwrite it with a new timestamped
     * name before each launch. The camera writes its output here, the crop writes its output here,
     * and uploadImage reads from here. Both card sides share this one field, so the last photo
     * flow started owns it.
     */
    private String imagePath = "/mnt/sdcard/temp.jpg";

    private MaterialDialog progressDialog; // 上传进度
    /**
     * Filled only by the loadSts callback. It stays null until that response arrives, or for good
     * if the request fails. uploadImage passes it to OSSHelper as it is.
     */
    private STSModel stsModel;
    private OSSHelper ossHelper;
    /**
     * The two uploaded photo URLs are set only by the upload listener. submit refuses to send
     * until both are non-empty.
     */
    private String frontPhotoUrl;
    private String backPhotoUrl;
    /**
     * Takes the "pay" extra, or "" if the bundle lacks it. It stays null when the intent has no
     * extras at all.
     */
    private String payExtra;
    /**
     * Dispatches all clickable views of the form by id. The two photo buttons pass type 1 (front)
     * or 2 (back) into the photo dialog, and that type is carried through pick, camera, crop and
     * upload.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.autonym_sex_choose:
                    showSexDialog();
                    break;
                case R.id.autonym_front_take:
                    showPhotoDialog(1);
                    break;
                case R.id.autonym_back_choose:
                    showPhotoDialog(2);
                    break;
                case R.id.autonym_submit:
                    submit();
                    break;
            }
        }
    };

    /**
     * The chosen item's text is copied as it is into sexText, and submit later sends that text as
     * "sex".
     */
    String[] sexOptions = {"男", "女"};
    String[] photoSourceOptions = {"相册", "拍照"};

    /**
     * Launches the form. Any bundle given is copied into the intent extras, where readExtras looks
     * for "pay".
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(context, AutonymActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autonym);
        context = this;
        readExtras();
        initViews();
        setListeners();
        loadSts();
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payExtra = bundle.getString("pay", "");
        }
    }

    // 获取OSS STS
    private void loadSts() {
        // The sign value is computed from the map before the "sign" key is inserted, so it covers
        // only upload_type. The token from SpUtil is used both for signing and, with a "basic "
        // prefix, as the Authorization header.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("upload_type", "4");
        treeMap.put("sign", ApiSigner.sign(treeMap, SpUtil.get("auth_token")));
        ApiClient.getInstance(context)
                .getService()
                .getPolicy("basic " + SpUtil.get("auth_token"), treeMap)
                .enqueue(new Callback<STS>() {
                    @Override
                    public void onResponse(Call<STS> call, Response<STS> response) {
                        STS sts = response.body();
                        // A missing body or data leaves stsModel unchanged (null on first load).
                        // Nothing is retried.
                        if (sts == null || sts.getData() == null) {
                            return;
                        }
                        String accessid = sts.getData().getAccessid();
                        String signature = sts.getData().getSignature();
                        String policy = sts.getData().getPolicy();
                        String expire = sts.getData().getExpire();
                        stsModel = new STSModel(accessid, signature, policy, expire);
                    }

                    @Override
                    public void onFailure(Call<STS> call, Throwable t) {
                        // A network failure is only logged. The user is not told, and stsModel
                        // stays as it was.
                        Log.e("rxff", "获取凭证失败");
                    }
                });
    }

    private void setListeners() {
        backButton.setOnClickListener(onClickListener);
        frontTakeButton.setOnClickListener(onClickListener);
        backChooseButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        sexChooseView.setOnClickListener(onClickListener);
    }

    /**
     * Validates in this order: name, ID number (empty or rejected by IdCardValidator), sex, then
     * both photo URLs. The first check that fails shows a toast and returns before any dialog or
     * request.
     */
    private void submit() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入您的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String idCard = idCardEdit.getText().toString();
        if (TextUtils.isEmpty(idCard) || !IdCardValidator.isValid(idCard)) {
            Toast.makeText(context, "身份证信息不符合规则", Toast.LENGTH_SHORT).show();
            return;
        }
        String sex = sexText.getText().toString();
        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(context, "性别信息不全", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(frontPhotoUrl) || TextUtils.isEmpty(backPhotoUrl)) {
            Toast.makeText(context, "请上传身份证信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // An indeterminate progress dialog that back can cancel but an outside touch cannot. Both
        // callbacks below dismiss it.
        progressDialog = new MaterialDialog.Builder(this)
                .cancelable(true)
                .content("上传资料中...")
                .canceledOnTouchOutside(false)
                .progressIndeterminateStyle(false)
                .progress(true, 0).show();

        // TreeMap keeps the keys sorted for ApiSigner. As in loadSts, the signature is computed
        // over the five form fields before "sign" itself is added.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("realName", name);
        treeMap.put("idCard", idCard);
        treeMap.put("photoFront", frontPhotoUrl);
        treeMap.put("photoBack", backPhotoUrl);
        treeMap.put("sex", sex);
        treeMap.put("sign", ApiSigner.sign(treeMap, SpUtil.get("auth_token")));

        ApiClient.getInstance(context)
                .getService()
                .submitRealNameAuth("basic " + SpUtil.get("auth_token"), treeMap)
                .enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        progressDialog.dismiss();
                        // Only a body whose code equals "A00000" counts as success. The status is
                        // stored in memory and in SpUtil as 2, the confirmation screen is opened,
                        // and finish() removes this form from the back stack so back does not
                        // return to it.
                        if (response != null && response.body() != null && ("A00000".equals(response.body().getCode()))) {
                            AppConfig.realNameStatus = 2;
                            SpUtil.put("isChecked", 2);
                            Intent intent = new Intent(context, AutonymOKActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Preselected index 2 matches neither of the two items (0 and 1), so the dialog opens with
     * nothing chosen. Returning true accepts the selection.
     */
    public void showSexDialog() {
        new MaterialDialog.Builder(this)
                .title("请选择您的性别")
                .items(sexOptions)
                .itemsCallbackSingleChoice(2, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        sexText.setText(text);
                        return true;
                    }
                })
                .positiveText("确定")
                .show();
    }

    /**
     * Item 0 opens the gallery. Any other index opens the camera. type (1 front, 2 back) is passed
     * through unchanged.
     */
    public void showPhotoDialog(final int type) {
        new MaterialDialog.Builder(this)
                .title("请选择照片")
                .items(photoSourceOptions)
                .itemsCallbackSingleChoice(2, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which == 0) {
                            pickPhoto(type);
                        } else {
                            takePhoto(type);
                        }
                        return true;
                    }
                })
                .positiveText("确定")
                .show();
    }

    /**
     * The gallery returns a content Uri rather than a file. imagePath is reset here so that the
     * crop that follows writes to a new file, e.g. a millisecond clock of 123456 gives "<external
     * storage root>/123456.jpg".
     */
    private void pickPhoto(int type) {
        Intent intent = new Intent();
        intent.setType("image/*");// 开启Pictures画面Type设定为image
        long time = System.currentTimeMillis();
        imagePath = Environment.getExternalStorageDirectory() + "/" + time + ".jpg";
        intent.setAction(Intent.ACTION_PICK);
        // 激活系统图库，选择一张图片
        if (type == 1) {
            startActivityForResult(intent, REQUEST_PICK_FRONT);
        } else {
            startActivityForResult(intent, REQUEST_PICK_BACK);
        }
    }

    /**
     * Resets imagePath before buildCaptureIntent reads it, so the camera writes to a new file. If
     * no app handles the capture intent, startActivityForResult throws ActivityNotFoundException,
     * and the user sees a toast instead of a crash.
     */
    protected void takePhoto(int type) {
        try {
            long time = System.currentTimeMillis();
            imagePath = Environment.getExternalStorageDirectory() + "/" + time + ".jpg";
            Intent intent = buildCaptureIntent();
            if (type == 1) {
                startActivityForResult(intent, REQUEST_CAMERA_FRONT);
            } else {
                startActivityForResult(intent, REQUEST_CAMERA_BACK);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera save the full image to imagePath, which is why the camera
     * results in onActivityResult read that file and not the returned intent. It reads imagePath
     * at call time, so the path must already be set.
     */
    public Intent buildCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        return intent;
    }

    /**
     * Asks the system crop screen to write its result to imagePath instead of returning it in the
     * intent ("return-data" false). The 5:3 ratio matches the 500×300 output (500/5 = 300/3 =
     * 100). In the camera chain, the source and output are the same file.
     */
    private void cropPhoto(Uri data, int type) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 3);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("output", Uri.fromFile(new File(imagePath)));
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        if (type == 1) {
            startActivityForResult(intent, REQUEST_CROP_FRONT);
        } else {
            startActivityForResult(intent, REQUEST_CROP_BACK);
        }
    }

    /**
     * Any result other than RESULT_CANCELED is treated as success. A pick feeds its returned Uri
     * to cropPhoto, a camera shot feeds the imagePath file to cropPhoto, and a finished crop shows
     * the file and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_FRONT:
                if (resultCode != this.RESULT_CANCELED)
                    cropPhoto(data.getData(), 1);// 裁剪图片
                break;
            case REQUEST_PICK_BACK:
                if (resultCode != this.RESULT_CANCELED)
                    cropPhoto(data.getData(), 2);// 裁剪图片
                break;
            case REQUEST_CROP_BACK:
                if (resultCode != this.RESULT_CANCELED) {
                    // The crop has written to imagePath, so the preview and the upload both read
                    // that file. The front crop case below does the same for side 1.
                    backImage.setImageURI(Uri.fromFile(new File(imagePath)));
                    uploadImage(2);
                }
                break;
            case REQUEST_CROP_FRONT:
                if (resultCode != this.RESULT_CANCELED) {
                    frontImage.setImageURI(Uri.fromFile(new File(imagePath)));
                    uploadImage(1);
                }
                break;
            case REQUEST_CAMERA_FRONT:
                if (resultCode != this.RESULT_CANCELED) {
                    // The photo was saved on external storage, so the crop is started only when
                    // that storage reports MEDIA_MOUNTED.
                    if (isSdCardMounted()) {
                        cropPhoto(Uri.fromFile(new File(imagePath)), 1);
                    } else {
                        Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CAMERA_BACK:
                if (resultCode != this.RESULT_CANCELED) {
                    if (isSdCardMounted()) {
                        cropPhoto(Uri.fromFile(new File(imagePath)), 2);
                    } else {
                        Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the helper with whatever stsModel holds now, starts the upload of imagePath, and
     * then attaches the listener. On success the URL is stored for the given side. A failure shows
     * a toast and leaves any earlier URL for that side in place.
     */
    private void uploadImage(final int type) {
        ossHelper = OSSHelper.getInstance(context, stsModel);
        ossHelper.uploadFile(imagePath, 2);
        ossHelper.setStateListener(new OSSHelper.OSSState() {
            @Override
            public void onResult(boolean success, String url) {
                if (success) {
                    if (type == 1) {
                        AutonymActivity.this.frontPhotoUrl = url;
                    } else {
                        AutonymActivity.this.backPhotoUrl = url;
                    }
                } else {
                    Toast.makeText(AutonymActivity.this.context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The back button and title are looked up inside the included title bar view, not across the
     * whole layout.
     */
    private void initViews() {
        titleView = findViewById(R.id.autonym_top);
        backButton = (ImageView) titleView.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) titleView.findViewById(R.id.title_mid);
        titleText.setText("实名认证");
        coverImage = (ShapedImageView) findViewById(R.id.autonym_cover);
        nameEdit = (EditText) findViewById(R.id.autonym_name);
        idCardEdit = (EditText) findViewById(R.id.autonym_id);
        sexText = (TextView) findViewById(R.id.autonym_sex);
        sexChooseView = findViewById(R.id.autonym_sex_choose);
        frontImage = (ShapedImageView) findViewById(R.id.autonym_front);
        frontTakeButton = (ImageView) findViewById(R.id.autonym_front_take);
        backImage = (ShapedImageView) findViewById(R.id.autonym_back);
        backChooseButton = (ImageView) findViewById(R.id.autonym_back_choose);
        submitButton = (Button) findViewById(R.id.autonym_submit);
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only or removed storage gives false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * onResume and onPause are paired so Umeng analytics can time the visit to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
