/*
 * Checks the profile screen CompleteInforActivity against the backend through BackendScreenTest's
 * signIn, click, await and server. A photo picked from the gallery or taken with the camera must
 * go to UCrop with a square, 300-pixel limit, and the cropped file must be uploaded together with
 * the new signature. Results from other activities are fed back with receiveResult, so each test
 * drives the flow one step at a time. Refusals are checked by their toasts: a gif, a crop error, a
 * gender change, an unknown user and an unreachable server.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.common.io.ByteStreams;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.network.NetworkApi;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CompleteInforActivityTest extends BackendScreenTest {
    private CompleteInforActivity activity;

    @Before
    public void open() throws Exception {
        // lina is signed in before the screen is built, so the screen loads her account.
        signIn("lina", "lina2024");
        // Granted before the screen is built, so no runtime request interrupts the picker.
        shadowOf(CaiboApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(CompleteInforActivity.class,
                CompleteInforActivity.newIntent(CaiboApp.getInstance(), "old sign", "2", "")).setup().get();
    }

    /**
     * Opens the avatar dialog, picks an option, checks that the dialog closed, and returns the
     * intent started for a result, either the gallery chooser or the camera.
     */
    private Intent choosePhoto(int option) {
        click(activity.findViewById(R.id.iv_headview));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(option));
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static File image(File file) throws Exception {
        // A real 8×8 JPEG, so any code that decodes or uploads the file gets valid image bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private Intent cropRequest() {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop is limited to 300 pixels wide with a 1:1 aspect ratio.
        assertEquals(300, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0f);
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0f);
        return crop;
    }

    @Test
    public void signatureAndAvatarFromTheGalleryAreCroppedUploadedAndSaved() throws Exception {
        assertEquals("Lina", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_woman)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_upload).getVisibility());

        Intent chooser = choosePhoto(R.id.gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.fromFile(image(new File(activity.getCacheDir(), "picked.jpg")));
        // Delivers the picked file to the screen's onActivityResult, which must start the crop
        // next.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = cropRequest();
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output is written at the path UCrop was given, as UCrop would do before
        // returning.
        File croppedFile = image(new File(cropped.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        await(() -> activity.findViewById(R.id.iv_headview).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.et_sign)).setText("new sign");
        click(activity.findViewById(R.id.tv_save));
        await(activity::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("new sign", server.sign("lina"));
        // Signing in again returns the stored avatar URL, and the bytes downloaded from it must
        // equal the cropped file.
        String head = NetworkApi.login("lina", "lina2024").blockingFirst().userInfo.image;
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(croppedFile.toPath()), ByteStreams.toByteArray(in));
        }
    }

    @Test
    public void cameraPhotoGoesToTheCropAndGifsAndCropErrorsAreRefused() throws Exception {
        Intent camera = choosePhoto(R.id.takephoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.getPath().endsWith("/image_tmpPhoto.jpg"));
        // The camera writes to EXTRA_OUTPUT, so its result intent is empty and the crop input is
        // that same path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = cropRequest();
        assertEquals(photo.getPath(), ((Uri) crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());

        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Exception("bad")));
        assertEquals("图片未找到，请换张图片试试", ShadowToast.getTextOfLatestToast());

        Intent chooser = choosePhoto(R.id.gallery);
        // A gif from the gallery is refused before any crop is started, so no further activity is
        // launched.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.gif")));
        assertEquals("不能上传动图，换张图片试试哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void genderChangeIsRefusedAndAServerFailureIsShown() throws Exception {
        // Choosing the other gender is refused with a toast.
        click(activity.findViewById(R.id.rb_man));
        assertEquals("性别不能更改哦~", ShadowToast.getTextOfLatestToast());

        Account account = CaiboApp.getInstance().getCurrentAccount();
        // Renaming the saved account makes the server answer that the user does not exist; the
        // toast appears and the latest dialog is closed.
        account.userName = "gone";
        CaiboApp.getInstance().getAccountManager().saveAccount(account);
        click(activity.findViewById(R.id.tv_save));
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, the error toast names its address, the dialog closes, and the
        // screen stays open for another try.
        server.stop();
        click(activity.findViewById(R.id.tv_save));
        await(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
