/*
 * Lets the user pick one of several poster backgrounds carrying the QR code, then save or share
 * the rendered poster. onCreate reads qr_code and link from the intent, builds one Item per
 * background with the same QR content, and routes checkbox taps to the adapter's setPosition.
 * onClick renders the adapter's view to an image file through ImageUtils.saveImage, then either
 * confirms the save or hands the file to an external share activity. For shares, a delayed Handler
 * message later dismisses the progress HUD.
 */
package lf.com.shopmall.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.InvitationFrienditemAdapter;
import lf.com.shopmall.entity.Item;
import lf.com.shopmall.utils.ImageUtils;

public class InvitationFriendsActivity extends BaseActivity {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    InvitationFrienditemAdapter invitationFriendItemAdapter;

    SVProgressHUD svProgressHUD;

    String qr_code;
    String link;

    /**
     * One poster is built per entry, so the length of this array sets how many posters the user
     * can choose from.
     */
    int[] posterBackgrounds = new int[] {
        R.drawable.tg1, R.drawable.tg2, R.drawable.tg3
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.invitation_friends);

        qr_code = getIntent().getStringExtra("qr_code");
        link = getIntent().getStringExtra("link");

        svProgressHUD = new SVProgressHUD(this);

        LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        invitationFriendItemAdapter =
            new InvitationFrienditemAdapter(InvitationFriendsActivity.this);

        List<Item> itemList = new ArrayList<>();

        // Every item gets the same qr_code content and differs only in its background resource. A
        // null qr_code extra is copied into each item unchanged.
        for (int i = 0; i < posterBackgrounds.length; ++i) {
            Item item =new Item();
            item.setContent(qr_code);
            item.setRes(posterBackgrounds[i]);
            itemList.add(item);
        }

        // The data is replaced before the adapter is attached, so the first layout already shows
        // every poster.
        invitationFriendItemAdapter.replaceData(itemList);
        recyclerView.setAdapter(invitationFriendItemAdapter);

        invitationFriendItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.checkbox:
                        // Only the adapter tracks which poster is chosen; this activity keeps no
                        // index of its own.
                        invitationFriendItemAdapter.setPosition(position);
                        break;
                    default:break;
                }
            }
        });
    }


    @OnClick({ R.id.submit, R.id.pic, R.id.pyq, R.id.wx, R.id.qq, R.id.sina })
    public void onClick(View view) {

        // The pic button saves a file named after the current time in milliseconds and returns
        // early. saveImage is called synchronously, so the HUD is dismissed as soon as it returns.
        if (view.getId() == R.id.pic) {
            svProgressHUD.showWithStatus(getString(R.string.wait));
            ImageUtils.saveImage(this, invitationFriendItemAdapter.getView(),
                String.valueOf(System.currentTimeMillis()));
            svProgressHUD.dismiss();
            Toast.makeText(this, "保存成功,请刷新相册！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Every other bound button, including submit and sina, also saves an image first. Only wx,
        // pyq and qq then use the returned path.
        String pathImage = ImageUtils.saveImage(this, invitationFriendItemAdapter.getView(),
            String.valueOf(System.currentTimeMillis()));

        switch (view.getId()) {
            // Each share path posts a distinct what code (2, 3 or 4) with a 2000 ms delay, and
            // handleMessage dismisses the HUD for each.
            case R.id.wx:
                shareToWeChat(new File(pathImage));
                Message message = new Message();
                message.what = 2;
                handler.sendMessageDelayed(message, 2000);
                break;
            case R.id.pyq:
                sharePyq(new File(pathImage));
                Message message2 = new Message();
                message2.what = 3;
                handler.sendMessageDelayed(message2, 2000);
                break;
            case R.id.qq:
                shareQQ(new File(pathImage));
                Message message3 = new Message();
                message3.what = 4;
                handler.sendMessageDelayed(message3, 2000);
                break;
            default:break;
        }
    }

    /**
     * All three codes lead to the same dismiss, and any other what value is ignored. The
     * no-argument Handler binds to the looper of the thread creating the activity, so messages run
     * there.
     */
    final Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                svProgressHUD.dismiss();
            }
            if (msg.what == 3) {

                svProgressHUD.dismiss();
            }
            if (msg.what == 4) {
                svProgressHUD.dismiss();
            }
        }
    };

    /**
     * Takes a varargs list of files and sends them all as EXTRA_STREAM URIs with SEND_MULTIPLE,
     * aimed at an explicit share component. If that component does not exist on the device,
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    private void sharePyq(File... imageFile) {

        try {
            Intent intent = new Intent();
            ComponentName comp =
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("image/*");

            ArrayList<Uri> imageUris = new ArrayList<>();
            for (File f : imageFile) {
                imageUris.add(Uri.fromFile(f));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(intent);
            svProgressHUD.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统繁忙!", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToWeChat(File imageFile) {

        try {
            Intent intent = new Intent();
            intent.setComponent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            // If the file is null or missing, the intent is still sent, only without a type or
            // stream, so the share screen opens with no image.
            if (imageFile != null && imageFile.exists()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            }
            startActivity(intent);
            svProgressHUD.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统繁忙!", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareQQ(File imageFile) {

        try {
            Intent intent = new Intent();
            intent.setComponent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            intent.setAction(Intent.ACTION_SEND);
            // This variant also attaches EXTRA_TEXT, which is sent even when the image file is
            // missing.
            intent.putExtra(Intent.EXTRA_TEXT, "testtest");
            if (imageFile != null && imageFile.exists()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            }
            startActivity(intent);
            svProgressHUD.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "系统繁忙!", Toast.LENGTH_SHORT).show();
        }
    }
}
