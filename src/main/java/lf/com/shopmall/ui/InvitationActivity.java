/*
 * Builds the invitation screen from two getFriends requests. The first fills the auto-scrolling
 * friend list. The second reads tgbl, qr_code and link, which feed the tips text and the next
 * screen. The submit button passes qr_code and link to InvitationFriendsActivity, so they are null
 * until the second request has succeeded. An empty friend list hides the list block and shows the
 * empty-state image.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.InvitationitemAdapter;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.widget.AutoPollRecyclerView;

import org.json.JSONObject;

public class InvitationActivity extends BaseActivity {

    @BindView(R.id.recyclerView) AutoPollRecyclerView recyclerView;
    @BindView(R.id.shoutu_tips) TextView shoutu_tips;
    @BindView(R.id.shoutu_linear) LinearLayout shoutu_linear;
    @BindView(R.id.data_null) ImageView data_null;

    /**
     * Filled by the second request in initData, and null until it succeeds.
     */
    String tgbl;
    String qr_code;
    String link;

    InvitationitemAdapter invitationitemAdapter;
    /**
     * Only page 1 is ever requested; nothing here increments this field.
     */
    int page = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.invitation);

        LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(linearLayoutManager);

         invitationitemAdapter =
            new InvitationitemAdapter(InvitationActivity.this);

        recyclerView.setAdapter(invitationitemAdapter);

        initData(page);
    }

    private void initData(int page) {

        // The boolean picks how the response is read: with true the data is parsed as a Notice
        // list, with false it is read as an object holding tgbl, qr_code and link.
        ApiService.getFriends(page, true, new DefaultCallBack(InvitationActivity.this) {
            @Override public void onSuccessResult(String json) throws Exception {
                Notice notice = new Gson().fromJson(json, Notice.class);
                if (notice.getData().isEmpty()) {
                    shoutu_linear.setVisibility(View.GONE);
                    data_null.setVisibility(View.VISIBLE);
                    return;
                }

                shoutu_linear.setVisibility(View.VISIBLE);
                data_null.setVisibility(View.GONE);
                invitationitemAdapter.replaceData(notice.getData());
                // Auto-polling starts only for more than three entries; for example, four friends
                // scroll while three stay still.
                if (notice.getData().size() > 3) {
                   recyclerView.start();
                }
            }
        });

        // This request is independent of the first, always asks for page 1, and uses the
        // DefaultCallBack constructor with an extra false argument.
        ApiService.getFriends(1, false, new DefaultCallBack(InvitationActivity.this, false) {
            @Override public void onSuccessResult(String json) throws Exception {
                JSONObject jsonObject = new JSONObject(json);
                tgbl = jsonObject.getJSONObject("data").getString("tgbl");
                qr_code = jsonObject.getJSONObject("data").getString("qr_code");
                link = jsonObject.getJSONObject("data").getString("link");

                String appName = getString(R.string.app_name);

                // The shoutu_tips string takes seven format arguments in this order: app name
                // twice, the fixed "50%", app name, tgbl, app name, tgbl.
                shoutu_tips.setText(
                    getString(R.string.shoutu_tips, appName, appName, "50%", appName,
                        tgbl, appName, tgbl));
            }
        });
    }

    @OnClick(R.id.submit) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                Intent intent = new Intent(this, InvitationFriendsActivity.class);
                intent.putExtra("qr_code", qr_code);
                intent.putExtra("link", link);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
