/*
 * Lets the user edit a signature and replace a head image, then saves them through a chain of
 * server calls. onCreate reads the sign, gender and head image passed by newIntent, and initViews
 * fills the form with the name and gender locked. Tapping the head opens a camera or gallery
 * dialog; the result passes through onActivityResult to a square uCrop crop, and uploadHeadImage
 * stores the returned URL in headUrl. Saving runs submitCompleteInfo, which on code "0000" calls
 * updateUserInfo only when headUrl is set; that may query a live mission and show a gold dialog
 * before finishing. All these requests share one loading indicator.
 */
package com.sylevo.cp365.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sylevo.caibo.R;
import com.sylevo.caibo.db.ImageUtilities;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.caibodata.CompleteInfoData;
import com.sylevo.cp365.caibodata.LiveMissionBean;
import com.sylevo.cp365.caibodata.UpdateUserData;
import com.sylevo.cp365.caibodata.UploadPicData;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class CompleteInforActivity extends BaseActivity {


    /**
     * Request codes matched in onActivityResult. The gallery picker uses the literal 1, so none of
     * these may equal 1 or each other.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x80;//拍照
    private static final int UCROP_REQUEST_CODE = 0x45;//裁剪
    private static final int PERMISSION_REQUEST_CODE = 0x65;//权限

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_sign)
    EditText etSign;

    @BindView(R.id.iv_headview)
    ImageView ivHeadview;

    /**
     * URL the server returned for the last uploaded crop. It stays null until an upload succeeds,
     * and submitCompleteInfo uses it to decide whether a head update follows.
     */
    private String headUrl;
    private String sign;
    private String gender;
    /**
     * Image passed in by the caller; it is only displayed and never sent back.
     */
    private String headImage;
    AlertDialog photoDialog;
    private TextView takePhotoText, galleryText;
    private Button cancelButton;
    private AlertDialog alertDialog;//权限验证dialog
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_woman)
    RadioButton rbWoman;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;
    @BindView(R.id.tv_upload)
    TextView tvUpload;

    /**
     * When true, a successful head update queries the live mission before finishing instead of
     * finishing at once.
     */
    private boolean goldRewardOnSave;

    /**
     * Built on the first showGoldDialog call and reused afterwards; the gold text views are kept
     * in fields so later calls only change the number.
     */
    private AlertDialog goldDialog;

    private TextView goldNumText;
    private TextView goldMsgText;
    private TextView goldHintText;


    /**
     * The keys must match those read in onCreate, where a missing or null value is read back as an
     * empty string.
     */
    public static Intent newIntent(Context context, String sign, String gender, String head_image) {
        Intent intent = new Intent(context, CompleteInforActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("gender", gender);
        bundle.putString("head_image", head_image);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_infor);
        // Expects extras set by newIntent; an intent started without extras makes getExtras()
        // return null here.
        sign = getIntent().getExtras().getString("sign", "");
        gender = getIntent().getExtras().getString("gender", "");
        headImage = getIntent().getExtras().getString("head_image", "");

        initViews();
        setTitle("");

    }

    private void initViews() {

        etSign.setText(sign);
        ImageLoadUtil.loadImage(this, headImage,
                ivHeadview, R.drawable.ic_head_default, -1);

        // The upload hint only shows while there is no head image yet.
        if (!TextUtils.isEmpty(headImage))
            tvUpload.setVisibility(View.GONE);

        // Shown for display only. submitCompleteInfo sends getUserName(), not this field.
        etName.setText(getNickName());
        etName.setEnabled(false);

        // Gender "2" selects the woman button and any other non-empty value selects man; an empty
        // value leaves both unchecked. The drawables and colours are swapped by hand so the
        // checked side looks selected.
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("2")) {
                rgGender.check(rbWoman.getId());

                rbWoman.setButtonDrawable(R.drawable.ic_gender_woman_sel);
                rbWoman.setTextColor(getResources().getColor(R.color.color_333333));
                rbMan.setButtonDrawable(R.drawable.ic_gender_man_nor);
                rbMan.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                rgGender.check(rbMan.getId());

                rbWoman.setButtonDrawable(R.drawable.ic_gender_woman_nor);
                rbWoman.setTextColor(getResources().getColor(R.color.color_999999));
                rbMan.setButtonDrawable(R.drawable.ic_gender_man_sel);
                rbMan.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }

    }

    /**
     * The gender views only show a toast, because gender cannot be changed on this screen.
     */
    @OnClick({2131755421, 2131755260, 2131755422, 2131755263, 2131755264, 2131755265})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.rb_man:
            case R.id.rb_woman:
            case R.id.rg_gender:
                showToast("性别不能更改哦~");
                break;
            case R.id.iv_headview:
                showPhotoDialog();
                break;
            case R.id.tv_save:
                saveInfo();
                break;
        }
    }

    /**
     * The loading indicator is closed when whichever request runs last replies or fails, not
     * here.
     */
    private void saveInfo() {
        // Shown before the first request; submitCompleteInfo or updateUserInfo closes it depending
        // on which ends the chain.
        showLoading(null);
        submitCompleteInfo();

    }

    /**
     * Sends headUrl for the current user. It is only reached from submitCompleteInfo after headUrl
     * has been checked, so on that path the early return below does not fire.
     */
    private void updateUserInfo() {
        //上传头像
        if (TextUtils.isEmpty(headUrl)) {

            showToast("请上传头像~");
            return;
        }

        NetworkApi.updateUserHead(headUrl, getSelfUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUserData>() {
                    @Override
                    public void accept(UpdateUserData data) {
                        // Closed before the result is checked, so the indicator goes away whatever
                        // the reply; a reply other than "succ" leaves the screen open with no
                        // message.
                        closeLoading();
                        if (data != null && data.result.equals("succ")) {
                            showToast("保存成功~");
                            if (goldRewardOnSave) {
                                queryLiveMission();
                            } else {
                                finish();
                            }
                        }
                    }
                }, new ErrorConsumer(this) {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        super.accept(throwable);
                        closeLoading();
                    }
                });
    }

    /**
     * Sends the user name and the typed signature, with the four remaining fields as empty
     * strings. On code "0000" it chains the head update if a new head was uploaded; otherwise it
     * closes the loading indicator and finishes. Any other code shows the server message.
     */
    private void submitCompleteInfo() {
        String signText = etSign.getText().toString();

        NetworkApi.completeInfo(getUserName(), signText, "", "", "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CompleteInfoData>() {
                    @Override
                    public void accept(CompleteInfoData data) {
                        if (data != null) {
                            if (data.getCode().equals("0000")) {
                                if (!TextUtils.isEmpty(headUrl)) {
                                    updateUserInfo();
                                } else {
                                    closeLoading();
                                    showToast("保存成功~");
                                    finish();
                                }

                            } else {
                                closeLoading();
                                showToast(data.getMessage());
                            }
                        }
                    }
                }, new ErrorConsumer(this) {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        super.accept(throwable);
                        closeLoading();
                    }
                });

    }


    /**
     * bindToLifecycle ties the subscription to this activity, so a reply arriving after it ends is
     * not delivered. The error consumer does not finish, so after a failure the screen stays open.
     */
    private void queryLiveMission() {
        NetworkApi.getLiveMission(getUserName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<LiveMissionBean>() {
                    @Override
                    public void accept(LiveMissionBean liveMissionBean) {

                        if (liveMissionBean != null) {

                            // Only a "0000" reply with a non-empty gold count shows the dialog;
                            // every other reply finishes at once.
                            if ("0000".equals(liveMissionBean.getCode()) && !TextUtils.isEmpty(liveMissionBean.getData().getGoldCount())) {
                                showGoldDialog(liveMissionBean.getData().getGoldCount());

                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                }, new ErrorConsumer(this));
    }


    /**
     * Every way out of the dialog ends the screen: a tap on its view or the timeout dismisses it,
     * and the dismiss listener calls finish. For goldNum "20" the dialog shows "+20".
     */
    private void showGoldDialog(final String goldNum) {
        if (goldDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CompleteInforActivity.this, com.toivan.mt.R.style.NoBgDialog);
            View view = LayoutInflater.from(CompleteInforActivity.this).inflate(R.layout.dialog_live_mission_gold, null);
            goldNumText = (TextView) view.findViewById(R.id.gold_num_tv);
            goldMsgText = (TextView) view.findViewById(R.id.gold_msg_tv);
            goldHintText = (TextView) view.findViewById(R.id.gold_hint_tv);
            goldNumText.setVisibility(View.VISIBLE);
            goldMsgText.setVisibility(View.VISIBLE);
            goldHintText.setVisibility(View.GONE);
            goldNumText.getPaint().setFakeBoldText(true);
            builder.setView(view);
            goldDialog = builder.create();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goldDialog.dismiss();
                }
            });
            goldDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

        }
        goldNumText.setText("+" + goldNum);
        goldDialog.show();
        // Auto-dismiss after 3000 ms. The isShowing check skips a second dismiss when the user has
        // already tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goldDialog != null && goldDialog.isShowing()) {
                    goldDialog.dismiss();
                }
            }
        }, 3000);

    }


    /**
     * Builds a new dialog on each call with gallery, camera and cancel options. Each option
     * dismisses it.
     */
    public void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CompleteInforActivity.this, com.toivan.mt.R.style.NoBgDialog);
        View view = LayoutInflater.from(CompleteInforActivity.this).inflate(R.layout.photodialog_layout, null);
        builder.setView(view);
        builder.setCancelable(true);
        // builder.show() creates the window, so the width can only be set after this call, here to
        // the full display width.
        photoDialog = builder.show();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = photoDialog.getWindow()
                .getAttributes();
        attributes.width = defaultDisplay.getWidth();
        photoDialog.getWindow().setAttributes(attributes);

        takePhotoText = (TextView) view.findViewById(R.id.takephoto);
        galleryText = (TextView) view.findViewById(R.id.gallery);
        cancelButton = (Button) view.findViewById(R.id.photodialog_cancle_btn);
        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("event_faqizhibo_tianjiafengmian_xiangce");
                openGallery();
                photoDialog.dismiss();
            }
        });
        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("event_faqizhibo_tianjiafengmian_paizhao");
                // When a photo directory exists, the camera writes the full image to
                // image_tmpPhoto.jpg there. Otherwise no output is given and the camera returns a
                // small bitmap in the extras, which onActivityResult saves itself. The fixed name
                // means each shot overwrites the previous one.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = ImageLoadUtil.getPhotoDir(CompleteInforActivity.this);
                if (dir != null) {
                    String fileName = dir + "/image_tmpPhoto.jpg";
                    File file = new File(fileName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
                photoDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("event_faqizhibo_tianjiafengmian_quxiao");
                photoDialog.dismiss();
            }
        });
    }


    /**
     * On API 16 and above without read-storage permission, this only requests the permission and
     * opens nothing; the picker, with request code 1, opens on a later call once the permission is
     * granted.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE, "需要存储读取权限才能选择文件", PERMISSION_REQUEST_CODE);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);
        }
    }

    /**
     * If the system says a rationale should be shown, a dialog explains first and its confirm
     * button makes the request; otherwise the request is made directly.
     */
    protected void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog("需要权限", rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(CompleteInforActivity.this, new String[]{permission}, requestCode);
                }
            }, "确认", null, "取消");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message, @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText, @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        // Holds only the most recently shown dialog.
        alertDialog = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes by request code. A gallery pick goes to the crop unless it is a gif, a finished
        // crop is uploaded, and a camera shot is located on disk and then cropped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                if (uri != null) {
                    String imagePath = uri.getPath();
                    String urlPath = getRealPathFromUri(this, uri);
                    // Both the raw URI path and the resolved file path are checked. A content URI
                    // whose MediaStore path ends in ".gif" is rejected even when the URI path
                    // itself has no extension.
                    if ((!TextUtils.isEmpty(imagePath) && imagePath.endsWith(".gif")) || (!TextUtils.isEmpty(urlPath) && urlPath.endsWith(".gif"))) {
                        showToast("不能上传动图，换张图片试试哦~");
                    } else {
                        startCrop(data.getData());
                    }
                } else {
                    Toast.makeText(this, "未检索到所选图像", Toast.LENGTH_SHORT).show();    //没有找到图像
                }
            } else if (requestCode == UCROP_REQUEST_CODE) {
                handleCropResult(data);
            } else if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                Uri imageUri;
                File dir = ImageLoadUtil.getPhotoDir(this);
                if (dir != null) {
                    imageUri = Uri.parse("file://" + dir + "/" + "image_tmpPhoto.jpg");
                } else {
                    // Thumbnail case: the returned bitmap is written as JPEG under the same file
                    // name in the cache directory so uCrop gets a file, then recycled because only
                    // the file is used.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    imageUri = Uri.parse("file://" + getCacheDir() + "/" + "image_tmpPhoto.jpg");
                    ImageUtilities.saveBitMaptoFile(bitmap, getCacheDir() + "/" + "image_tmpPhoto.jpg", Bitmap.CompressFormat.JPEG);
                    bitmap.recycle();
                }
                startCrop(imageUri);
            }
        }
        // crop error result
        if (resultCode == UCrop.RESULT_ERROR) {

            handleCropError(data);
        }
    }

    /**
     * The output is the cache file chosen in startCrop; its path is what gets uploaded.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            uploadHeadImage(resultUri.getPath());
        } else {
            showToast("未检索到裁剪的图像");
        }
    }

    /**
     * Does nothing if the file is missing. The image view is hidden while uploading and shown
     * again on both success and error.
     */
    private void uploadHeadImage(String path) {
        File f = new File(path);
        if (f.exists()) {
            ivHeadview.setVisibility(View.INVISIBLE);
            showLoading(null);
            NetworkApi.uploadPic(path).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UploadPicData>() {
                        @Override
                        public void accept(UploadPicData data) {

                            // This URL is what saving later sends; a new upload replaces it.
                            headUrl = data.getUrl();
                            closeLoading();
                            ivHeadview.setVisibility(View.VISIBLE);
                            ImageLoadUtil.loadImage(CompleteInforActivity.this, CompleteInforActivity.this.headUrl,
                                    ivHeadview, R.drawable.ic_head_default, -1);
                        }
                    }, new ErrorConsumer(this){
                        @Override
                        public void accept(Object throwable) throws Exception {
                            super.accept(throwable);
                            closeLoading();
                            ivHeadview.setVisibility(View.VISIBLE);
                        }
                    });

        }
    }


    /**
     * Every crop writes to the same cache file, overwriting the last one. The result is square, at
     * most 300x300, JPEG at quality 100.
     */
    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = "SampleCropImage.jpg";

        UCrop options = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        options = applyAspectRatio(options);
        options = applyCompressOptions(options);
        options.withMaxResultSize(300, 300);
        options.start(CompleteInforActivity.this);

    }

    private UCrop applyAspectRatio(@NonNull UCrop uCrop) {

        // withAspectRatio is applied after useSourceImageAspectRatio and overrides it, so the crop
        // is 1:1.
        return uCrop.useSourceImageAspectRatio().withAspectRatio(1, 1);
    }

    private UCrop applyCompressOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);

        // The arguments are per uCrop tab in the order scale, rotate, aspect ratio: the scale tab
        // only scales, the rotate tab allows nothing and the aspect ratio tab allows all gestures.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        return uCrop.withOptions(options);
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {

            if ("No such file or directory".equals(cropError.getMessage())) {
                showToast("图片未找到，请换张图片试试");
            } else {
                showToast("图片未找到，请换张图片试试");
            }

        } else {
            // Reached when the error intent carries no Throwable.
            showToast("未知的错误");
        }
    }


    /**
     * A null or file scheme yields the URI path. A content scheme yields the MediaStore data
     * column of the first row. Any other scheme, an empty cursor or a missing column yields null.
     * The cursor is closed whenever the query returns one.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        String result = null;
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            if (scheme == null)
                result = contentUri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                result = contentUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            result = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

}
