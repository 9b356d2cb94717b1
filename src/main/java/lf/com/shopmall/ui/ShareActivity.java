/*
 * Builds a shareable picture and caption for one product and hands them to external apps through
 * explicit intents. onCreate reads the product id and the "type" extra, shows a progress dialog
 * and requests the product detail. For "jd" the detail's picture URL goes straight to the handler;
 * for "ticket" and "high" a second request through shareImage fetches a generated share image
 * first. The handler's message 1 loads that image into the ImageView and closes the dialog once it
 * is drawn, while the same callbacks fill the caption. Clicks copy the caption, save the remote
 * image, or save the shown image to a file and start a share, with a delayed message closing the
 * dialog.
 */
package lf.com.shopmall.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.Detail;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.ImageUtils;
import lf.com.shopmall.utils.SDFileHelper;
import lf.com.shopmall.utils.STextUtils;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.text)
    TextView text;
    /**
     * Product id from the "extra_id" extra; it is sent to the detail requests and passed along
     * with the image when the picture is saved to a file.
     */
    String numiid;
    SVProgressHUD svProgressHUD;
    /**
     * Chooses the request path and the caption layout: "jd" uses the direct detail path, "ticket"
     * and "high" use the two-step path through shareImage.
     */
    String type;
    /**
     * Set only when message 1 is handled, so it stays null until an image URL has arrived; the
     * "pic" button saves from this URL.
     */
    String imageUrl;
    /**
     * Parsed detail response; shareImage's callback reads it for the caption, which works because
     * shareImage is only called after this field is assigned.
     */
    Detail detail;
    // what 1 loads the share image; 2-4 close the progress dialog after a share was started
    final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: the jd callback sends what = 1 with obj = the picture URL, and 100 ms later
            // this branch stores the URL and starts the image load.
            if (msg.what == 1) {
                imageUrl = (String) msg.obj;
                Glide.with(IApplication.getmContext())
                        .load(imageUrl)
                        .fitCenter()
                        .crossFade()
                        .into(new GlideDrawableImageViewTarget(imageView) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                super.onResourceReady(drawable, anim);
                                // The dialog is closed when the drawable is ready, not when the
                                // network reply arrives, so it covers the image download as well.
                                if (svProgressHUD.isShowing()) svProgressHUD.dismiss();
                            }
                        });
            }
            // Messages 2, 3 and 4 differ only by which share button sent them; all three just
            // close the dialog if it is still open.
            if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
                if (svProgressHUD.isShowing()) svProgressHUD.dismiss();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.share);
        svProgressHUD = new SVProgressHUD(this);
        numiid = getIntent().getStringExtra("extra_id");
        type = getIntent().getStringExtra("type");
        // The same dialog is passed to each DefaultCallBack and is normally closed by the handler
        // after the image loads.
        svProgressHUD.showWithStatus("图文生成中,请稍等...");
        if (!TextUtils.isEmpty(numiid)) {
            if(type.equals("jd")){
                ApiService.getJDDetail(numiid, new DefaultCallBack(this, svProgressHUD) {
                    @Override
                    public void onSuccessResult(String json) throws Exception {
                        detail = new Gson().fromJson(json, Detail.class);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = detail.getData().getPicurl();
                        // Posting through the handler with a 100 ms delay moves the Glide load
                        // onto the handler's thread instead of running it inline in the callback.
                        handler.sendMessageDelayed(message, 100);
                        if (type.equals("jd")) {
                            text.setText(detail.getData().getTitle() + "\n" + " 【券后价】" +
                                    STextUtils.doubleToStringGrouped(detail.getData().getQhj()) + "元" + "\n" + " 【在售价】"
                                    + detail.getData().getPrice() + "元" + "\n 商品链接 " + detail.getData().getShare_url());
                        }
                    }
                });
            }
            // Two-step path: this request yields the product fields, then shareImage asks for a
            // generated share image by num_iid.
            if (type.equals("ticket") || type.equals("high"))
                ApiService.getTBTMDetail(numiid, new DefaultCallBack(this, svProgressHUD) {
                    @Override
                    public void onSuccessResult(String json) throws Exception {
                        try {
                            detail = new Gson().fromJson(json, Detail.class);
                            // A parse or request failure in this block shows the "offer ended"
                            // toast and returns without closing the activity.
                            if (detail.getData() != null) shareImage(detail.getData().getNum_iid());
                        } catch (Exception ex) {
                            Toast.makeText(ShareActivity.this, "此商品优惠已结束,请查看其他商品！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A reply without a data object closes the screen before the toast is
                        // shown.
                        if (detail.getData() == null) {
                            ShareActivity.this.finish();
                            Toast.makeText(ShareActivity.this, "此商品优惠已结束,请查看其他商品！", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
        }
    }

    private void shareImage(String numId) {
        ApiService.shareImg(numId, new DefaultCallBack(this, svProgressHUD) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                JSONObject jsonObject = new JSONObject(json);
                // The reply must hold data.share_img; org.json's getJSONObject and getString throw
                // when a key is missing, and the exception leaves onSuccessResult.
                String shareImg = jsonObject.getJSONObject("data").getString("share_img");
                Message message = new Message();
                message.what = 1;
                message.obj = shareImg;
                handler.sendMessageDelayed(message, 100);
                // The "ticket" caption adds the coupon price and the tkl code; the "high" caption
                // below omits the coupon price. Other types get no caption here.
                if (type.equals("ticket")) {
                    text.setText(detail.getData().getTitle()
                            + "\n" + " 【券后价】" + STextUtils.doubleToStringGrouped(detail.getData().getQhj()) + "元"
                            + "\n" + " 【在售价】" + detail.getData().getPrice() + "元"
                            + "\n 复制这条信息，打开手机淘宝即可直接购买" + detail.getData().getTkl()
                            + "\n 商品链接 " + detail.getData().getShare_url());
                }
                if (type.equals("high")) {
                    text.setText(detail.getData().getTitle()
                            + "\n" + " 【在售价】" + detail.getData().getPrice() + "元"
                            + "\n 复制这条信息，打开手机淘宝即可直接购买" + detail.getData().getTkl()
                            + "\n 商品链接 " + detail.getData().getShare_url());
                }
            }
        });
    }

    /**
     * One handler for all six buttons; ids other than copy and pic reach the else branch, where
     * the shown image is saved before any share.
     */
    @OnClick({R.id.copy, R.id.pic, R.id.wx, R.id.qq, R.id.pyq, R.id.back})
    public void onClick(View view) {
        if (view.getId() == R.id.copy) {
            ClipboardManager cm = (ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            cm.setText(text.getText().toString());
            Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.pic) {
            svProgressHUD.showWithStatus(getString(R.string.wait));
            // Saves from the remote URL stored in imageUrl, and the dialog is closed as soon as
            // savePicture returns.
            new SDFileHelper(this).savePicture(numiid, imageUrl);
            svProgressHUD.dismiss();
            Toast.makeText(this, "保存成功,请刷新相册！", Toast.LENGTH_SHORT).show();

        } else {
            svProgressHUD.showWithStatus(getString(R.string.wait));
            // Saves the drawable currently in the ImageView; an empty path means no file, so the
            // dialog is closed and nothing is shared.
            String path = ImageUtils.saveImage(this, imageView, numiid);
            if (TextUtils.isEmpty(path)) {
                svProgressHUD.dismiss();
                return;
            }
            switch (view.getId()) {
                case R.id.wx:
                    // shareToWeChat puts no text into its intent, so the caption is put on the
                    // clipboard for the user to paste.
                    ClipboardManager cm = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    cm.setText(text.getText().toString());
                    Toast.makeText(this, "分享文案已复制！", Toast.LENGTH_SHORT).show();
                    shareToWeChat(text.getText().toString(), new File(path));
                    Message message = new Message();
                    message.what = 2;
                    // Each share also closes the dialog right after startActivity; the 2000 ms
                    // message closes it again if it is still showing.
                    handler.sendMessageDelayed(message, 2000);
                    break;
                case R.id.pyq:
                    sharePyq(text.getText().toString(), new File(path));
                    Message message1 = new Message();
                    message1.what = 3;
                    handler.sendMessageDelayed(message1, 2000);
                    break;
                case R.id.qq:
                    shareQQ(text.getText().toString(), new File(path));
                    Message message2 = new Message();
                    message2.what = 4;
                    handler.sendMessageDelayed(message2, 2000);
                    break;
            }
        }
    }


    /**
     * Sends every given file as a stream URI in one SEND_MULTIPLE intent to a fixed component,
     * with the caption in the "Kdescription" extra.
     */
    private void sharePyq(String content, File... files) {
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (File f : files) {
                imageUris.add(Uri.fromFile(f));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.putExtra("Kdescription", content);
            startActivity(intent);
            if (svProgressHUD.isShowing()) svProgressHUD.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统繁忙!", Toast.LENGTH_SHORT).show();
            svProgressHUD.dismiss();
        }
    }

    private void shareToWeChat(String content, File file) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            // With a missing file the intent is still started, but with no type and no stream.
            if (file != null && file.exists()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            startActivity(intent);
            if (svProgressHUD.isShowing()) svProgressHUD.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统繁忙!", Toast.LENGTH_SHORT).show();
            svProgressHUD.dismiss();
        }
    }

    private void shareQQ(String content, File file) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity"));
            intent.setAction(Intent.ACTION_SEND);
            // Unlike shareToWeChat, this intent carries the caption as EXTRA_TEXT together with
            // the image.
            intent.putExtra(Intent.EXTRA_TEXT, content);
            if (file != null && file.exists()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            startActivity(intent);
            if (svProgressHUD.isShowing()) svProgressHUD.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统繁忙!", Toast.LENGTH_SHORT).show();
            svProgressHUD.dismiss();
        }
    }

}
