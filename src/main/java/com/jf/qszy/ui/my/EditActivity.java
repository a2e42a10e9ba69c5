/*
 * Shows the profile passed in through intent extras and lets the user switch into an edit mode to
 * change the avatar, residence and nickname, then sends those three values to the server. onCreate
 * reads the extras, fills the views and asks the server for upload credentials, which are stored
 * in stsModel for later avatar uploads. The photo path runs showPhotoDialog, then pickFromGallery
 * or takePhoto, then onActivityResult, then cropImage, then onActivityResult again, then
 * uploadToOss, which replaces avatarUrl only when the upload succeeds. Every step of that path
 * reads and writes the shared photoPath field, so each step depends on the path the previous step
 * set. Pressing the edit button a second time calls submitProfile, which compares the current
 * values with the baselines saved in onCreate.
 */
package com.jf.qszy.ui.my;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.OSSHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.event.UserInfoEvent;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.mineinfo.STS;
import com.jf.qszy.apimodel.mineinfo.STSModel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tapping the edit button switches between a read-only mode and an edit mode; the editing field
 * tracks which one is active.
 */
public class EditActivity extends AppCompatActivity {
    private Context context;

    // Views
    private ImageView backButton;
    private TextView editButton;
    private View headLayout;
    private SimpleDraweeView headImage;
    private ImageView editArrow;
    private TextView nameText;
    private TextView phoneText;
    private TextView idCardText;
    private TextView localText;
    private TextView sexText;
    private ImageView localArrow;
    private EditText nickNameInput;
    private View nameLayout;
    private View mobileLayout;
    private View idCardLayout;
    private View localLayout;


    private View sexLayout;

    /**
     * These values come from the launching intent's extras, and each one becomes "" when its key
     * is absent.
     */
    private String iconUrl;
    private String userName;
    private String phone;
    private String idCard;
    private String hometown;
    private String sex;

    /**
     * avatarUrl starts equal to iconUrl and changes only after a successful upload. originalLocal
     * keeps the residence text from when the screen opened, so submitProfile can tell whether
     * either value changed.
     */
    private String avatarUrl;
    private String originalLocal;

    /**
     * One listener serves all four clickable views and picks the action from the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_back: {
                    confirmExit();
                    break;
                }
                case R.id.edit_head_layout: {
                    // The avatar row opens the photo chooser only in edit mode.
                    if (editing) {
                        showPhotoDialog();
                    }
                    break;
                }

                case R.id.edit_edit: {

                    // When editing is already true, this tap means save: the views go back to
                    // their read-only look and the profile is submitted. Otherwise the tap unlocks
                    // the nickname field and the residence row.
                    if (editing) {
                        editButton.setText("编辑");
                        editArrow.setVisibility(View.GONE);
                        localArrow.setVisibility(View.GONE);
                        localLayout.setEnabled(false);
                        nameText.setTextColor(getResources().getColor(R.color.color_28_font));
                        phoneText.setTextColor(getResources().getColor(R.color.color_28_font));
                        idCardText.setTextColor(getResources().getColor(R.color.color_28_font));
                        sexText.setTextColor(getResources().getColor(R.color.color_28_font));
                        nickNameInput.setEnabled(false);
                        submitProfile();
                    } else {
                        editButton.setText("保存");
                        editArrow.setVisibility(View.VISIBLE);
                        localArrow.setVisibility(View.VISIBLE);
                        localLayout.setEnabled(true);
                        nameText.setTextColor(getResources().getColor(R.color.color_edit_text));
                        phoneText.setTextColor(getResources().getColor(R.color.color_edit_text));
                        idCardText.setTextColor(getResources().getColor(R.color.color_edit_text));
                        sexText.setTextColor(getResources().getColor(R.color.color_edit_text));
                        nickNameInput.setEnabled(true);
                    }
                    // The flag flips after either branch, so submitProfile runs while editing is
                    // still true.
                    editing = editing ? false : true;
                    break;
                }
                case R.id.ll_juzhudi: {
                    // The residence picker answers with request code 111, which onActivityResult
                    // handles.
                    if (editing) {
                        Intent i = new Intent(context, BirthActivity.class);
                        startActivityForResult(i, 111);
                    }

                    break;
                }
            }
        }

    };
    private OSSHelper ossHelper;

    /**
     * If the avatar URL, residence and trimmed nickname all match their starting values, the
     * screen closes without a network call. Otherwise a progress dialog is shown and a signed
     * request carries the three values.
     */
    private void submitProfile() {
        if (avatarUrl.equals(iconUrl) &&
                originalLocal.equals(localText.getText()) &&
                SpUtil.getString("nickName").equals(nickNameInput.getText().toString().trim())) {
            finish();
        } else {
            progressDialog = new MaterialDialog.Builder(this)
                    .cancelable(true)
                    .content("上传中...")
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .progress(true, 0)
                    .show();
            String token = SpUtil.getString("auth_token");
            // A TreeMap iterates its keys in sorted order (address, icon, username). The signature
            // is computed before "sign" is added, so the signature itself is not part of the
            // signed content.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("icon", avatarUrl);
            params.put("address", localText.getText().toString());
            params.put("username", nickNameInput.getText().toString().trim());
            String sign = ApiSigner.sign(params, token);
            params.put("sign", sign);
            // The stored token is sent with a "basic " prefix.
            ApiClient.getInstance(this).getService().changeIcon("basic " + token, params).enqueue(new Callback<Code>() {
                @Override
                public void onResponse(Call<Code> call, Response<Code> response) {
                    progressDialog.dismiss();
                    // Only the code "A00000" counts as success. Any other code just closes the
                    // dialog, and the screen stays open.
                    if (response != null && response.body() != null && "A00000".equals(response.body().getCode())) {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                        SpUtil.putString("nickName", nickNameInput.getText().toString().trim());
                        // The nickname is cached first, and then the new values are broadcast as a
                        // UserInfoEvent so other screens can refresh before this one finishes.
                        EventBus.getDefault().post(new UserInfoEvent(avatarUrl, localText.getText().toString(), nickNameInput.getText().toString().trim()));
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<Code> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "提交失败，网络异常", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Index 0 opens the gallery and index 1 opens the camera; the dialog callback relies on this
     * order.
     */
    String[] photoOptions = {"相册", "拍照"};
    private MaterialDialog progressDialog;

    /**
     * The initial selection index 2 matches neither option. Any choice other than 0 goes to
     * takePhoto.
     */
    public void showPhotoDialog() {
        new MaterialDialog.Builder(this).title("请选择照片")
                .items(photoOptions)
                .itemsCallbackSingleChoice(2, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            pickFromGallery();
                        } else {
                            takePhoto();
                        }
                        return true;
                    }
                })
                .positiveText("确定")
                .show();
    }

    /**
     * Each pick creates a new photoPath named with the current milliseconds, for example <external
     * storage>/<millis>.jpg. The later crop step writes its output to this file.
     */
    private void pickFromGallery() {
        Intent getAlbum = new Intent();
        getAlbum.setType("image/*");
        photoPath = System.currentTimeMillis() + "";
        photoPath = Environment.getExternalStorageDirectory() + "/" + photoPath + ".jpg";
        getAlbum.setAction(Intent.ACTION_PICK);
        startActivityForResult(getAlbum, REQUEST_PICK);
    }

    /**
     * The camera saves its image straight to the new photoPath. If no app can take the intent,
     * startActivityForResult throws ActivityNotFoundException and the user sees a toast.
     */
    protected void takePhoto() {
        try {
            photoPath = System.currentTimeMillis() + "";
            photoPath = Environment.getExternalStorageDirectory() + "/" + photoPath + ".jpg";
            startActivityForResult(buildCameraIntent(), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This reads photoPath, so it has to be called after the path is set.
     */
    public Intent buildCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        return cameraIntent;
    }

    /**
     * Asks for a square 1:1 crop scaled to 200x200 and written to photoPath. Because return-data
     * is false, the result has to be read from that file and not from the returned intent.
     */
    private void cropImage(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);// 不返回数据
        intent.putExtra("noFaceDetection", true); // 不启用人脸识别
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, so a cancelled pick, photo, crop or residence choice
        // changes nothing.
        if (resultCode == 0) return;
        switch (requestCode) {
            case REQUEST_PICK: {
                // The gallery returns the picked image's URI in the data intent, and that URI
                // becomes the crop source.
                cropImage(data.getData());
                break;
            }
            case REQUEST_CAPTURE: {
                // The camera wrote to photoPath on external storage, so the crop starts only if
                // the SD card check passes.
                if (AutonymActivity.isSdCardMounted()) {
                    cropImage(Uri.fromFile(new File(photoPath)));
                } else {
                    Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case  REQUEST_CROP: {
                // The cropped image is now in the file at photoPath.
                uploadToOss();
                break;
            }
            case 111:{
                if(resultCode== RESULT_OK){
                    // The residence picker returns its value under the extra "birth", which
                    // becomes the new residence text.
                    String result=data.getStringExtra("birth");
                    localText.setText(result);
                }
                break;
            }
        }
    }

    /**
     * 裁剪出的图片显示并上传到oss服务器
     */
    private void uploadToOss() {
        // The cropped file appears on screen at once. avatarUrl is replaced only when the upload
        // reports success, so a failed upload leaves the previous URL for submitProfile to send.
        headImage.setImageURI(Uri.fromFile(new File(photoPath)));
        ossHelper = OSSHelper.getInstance(context, stsModel);
        // Upload type 2 is the same type requested in fetchStsCredentials, and stsModel holds the
        // credentials that request returned.
        ossHelper.uploadFile(photoPath, 2);
        ossHelper.setStateListener(new OSSHelper.OSSState() {
            @Override
            public void onResult(boolean isSuccess, String url) {
                if (isSuccess) {
                    avatarUrl = url;
                } else {
                    //提交失败
                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * These request codes are distinct from 111, which is used by the residence picker.
     */
    private static final int REQUEST_PICK = 161;
    private static final int REQUEST_CROP = 163;
    private static final int REQUEST_CAPTURE = 165;
    /**
     * Both pickFromGallery and takePhoto replace this default before any file is written.
     */
    private String photoPath = "/mnt/sdcard/temp.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Bundle bundle = getIntent().getExtras();
        iconUrl = bundle.getString("iconUrl", "");
        userName = bundle.getString("name", "");
        phone = bundle.getString("phone", "");
        idCard = bundle.getString("idCard", "");
        hometown = bundle.getString("local", "");
        sex = bundle.getString("sex", "");
        avatarUrl = iconUrl;
        originalLocal = hometown;
        context = this;
        bindViews();
        bindListeners();
        fetchStsCredentials();
    }

    private void bindListeners() {
        backButton.setOnClickListener(clickListener);
        headLayout.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        localLayout.setOnClickListener(clickListener);
    }

    /**
     * The system back key follows the same confirmation rule as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * In edit mode the user must confirm before leaving, and unsaved changes are dropped. In
     * read-only mode the screen closes immediately.
     */
    private void confirmExit() {
        if (editing) {
            new MaterialDialog.Builder(EditActivity.this)
                    .title("确认放弃填写？")
                    .positiveText("确认")
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            EditActivity.this.finish();
                        }
                    })
                    .show();
        } else {
            EditActivity.this.finish();
        }
    }

    /**
     * The screen opens in read-only mode.
     */
    private boolean editing = false;
    private STSModel stsModel;

    /**
     * Requests upload credentials for type "2" and signs them the same way as submitProfile. An
     * error code disables the edit button, so edit mode cannot be entered. A network failure only
     * shows a toast and leaves stsModel unset.
     */
    private void fetchStsCredentials() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("upload_type", "2");
        String sign = ApiSigner.sign(params, SpUtil.getString("auth_token"));
        params.put("sign", sign);
        ApiClient.getInstance(this).getService().getPolicy("basic " + SpUtil.getString("auth_token"), params).enqueue(new Callback<STS>() {
            @Override
            public void onResponse(Call<STS> call, Response<STS> response) {
                if (response.body() != null && "A00000".equals(response.body().getCode())) {
                    STS stsData = response.body();
                    String accessid = stsData.getData().getAccessid();
                    String signature = stsData.getData().getSignature();
                    String policy = stsData.getData().getPolicy();
                    String expire = stsData.getData().getExpire();
                    stsModel = new STSModel(accessid, signature, policy, expire);
                } else {
                    Toast.makeText(context, "服务器异常,请稍后重试", Toast.LENGTH_SHORT).show();
                    editButton.setEnabled(false);
                }
            }

            @Override
            public void onFailure(Call<STS> call, Throwable t) {
                Toast.makeText(context, "获取凭证失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The nickname comes from the locally cached value rather than the extras, and the field stays
     * disabled until edit mode.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.edit_back);
        editButton = (TextView) findViewById(R.id.edit_edit);
        headLayout = findViewById(R.id.edit_head_layout);
        headImage = (SimpleDraweeView) findViewById(R.id.edit_head);
        headImage.setImageURI(iconUrl);
        editArrow = (ImageView) findViewById(R.id.edit_right);
        nameText = (TextView) findViewById(R.id.edit_name);
        phoneText = (TextView) findViewById(R.id.edit_phone);
        idCardText = (TextView) findViewById(R.id.edit_idcard);
        localText = (TextView) findViewById(R.id.edit_local);
        sexText= (TextView) findViewById(R.id.edit_sex);
        localArrow = (ImageView) findViewById(R.id.edit_right_juzhudi);
        nameLayout = findViewById(R.id.ll_name);
        mobileLayout = findViewById(R.id.ll_mobile);
        idCardLayout = findViewById(R.id.ll_idcard);
        localLayout = findViewById(R.id.ll_juzhudi);
        sexLayout =findViewById(R.id.ll_sex);
        nickNameInput = (EditText) findViewById(R.id.edit_nickname);
        nickNameInput.setEnabled(false);
        nickNameInput.setText(SpUtil.getString("nickName"));
        localText.setText(hometown);
        // Real name, phone, ID card and sex rows are shown only when AppConfig.realNameStatus is 1;
        // otherwise they are hidden.
        if (AppConfig.realNameStatus == 1) {
            nameText.setText(userName);
            phoneText.setText(phone);
            idCardText.setText(idCard);
            sexText.setText(sex);
        } else {
            nameLayout.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The Umeng analytics onResume and onPause calls mark this screen's session start and end.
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
