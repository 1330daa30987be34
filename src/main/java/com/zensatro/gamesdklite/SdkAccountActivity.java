/*
 * Full-screen account screen with a header showing the player's id, nickname and a fixed logo,
 * plus a body that holds one fragment. The "mode" string extra from the launching intent picks
 * that fragment and the title text. The header reads SDKMain's shared gameLoginPack, so a login
 * must have filled it before this activity opens. Tapping the right-hand view or calling
 * onClickBack closes the screen.
 */
package com.zensatro.gamesdklite;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensatro.gamesdklite.fragment.AccountBindEmailFragment;
import com.zensatro.gamesdklite.fragment.AccountEditProfileFragment;
import com.zensatro.gamesdklite.fragment.AccountInsAccountFragment;
import com.zensatro.gamesdklite.fragment.AccountModifyPwdFragment;
import com.zensatro.gamesdklite.fragment.NewsListFragment;
import com.zensatro.gamesdklite.fragment.NewsServiceFragment;
import com.zensatro.gamesdklite.util.ScreenUtil;

public class SdkAccountActivity extends FragmentActivity {

    private static final String TAG = "SdkAccountActivity";

    private ImageView imageAvatar;
    private ImageView imgBack;
    private TextView lblTitle;
    private TextView lblNickname;
    private TextView lblCurrentId;

    private ConstraintLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        super.setContentView(R.layout.activity_sdk_account);

        // The content is scaled by one value on both axes, using 720 as the reference width for
        // ScreenUtil, so the layout keeps its proportions.
        float scale = ScreenUtil.getScaleX(this,720);

        content = findViewById(R.id.content);
        content.setScaleX(scale);
        content.setScaleY(scale);

        imageAvatar = findViewById(R.id.imageAvatar);
        imgBack = findViewById(R.id.imgBack);
        lblTitle = findViewById(R.id.lblTitle);
        lblNickname = findViewById(R.id.lblNickname);
        lblCurrentId = findViewById(R.id.lblCurrentId);

        View viewRight = findViewById(R.id.right);
        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header is filled before the body; a null gameLoginPack makes this throw and the
        // screen fails to open.
        showHead();

        // A missing extra gives null, and a String switch on null throws NullPointerException.
        String mode = getIntent().getStringExtra("mode");
        fillMode(mode);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on each resume, in addition to onCreate.
        ScreenUtil.setFullscreen(this);
    }

    private void showHead(){
        String id = SDKMain.getInstance().gameLoginPack.openId;
        lblCurrentId.setText(id);

        String nickname = SDKMain.getInstance().gameLoginPack.nickname;
        lblNickname.setText(nickname);

        Drawable avatar = getResources().getDrawable(R.drawable.logo_fungamer, getTheme());
        imageAvatar.setImageDrawable(avatar);


    }

    private void fillMode(String mode) {

        // An unknown mode adds no fragment and leaves the title as the layout sets it.
        switch (mode) {
            case "initAccount"://设置账号
                lblTitle.setText("设置账号");
                setFragment(new AccountInsAccountFragment());
                break;
            case "modifyPwd":
                lblTitle.setText("修改密码");
                setFragment(new AccountModifyPwdFragment());
                break;
            case "unbindEmail":
                lblTitle.setText("解绑邮箱");
                setFragment(new AccountBindEmailFragment("unbind"));
                // Only the unbind mode swaps the back icon.
                imgBack.setImageDrawable(getDrawable(R.drawable.nav_back2));
                break;
            case "bindEmail":
                lblTitle.setText("绑定邮箱");
                setFragment(new AccountBindEmailFragment("bind"));
                break;
            case "editProfile":
                lblTitle.setText("编辑资料");
                setFragment(new AccountEditProfileFragment());
                break;
            case "service":
                lblTitle.setText("联系客服");
                setFragment(new NewsServiceFragment());
                break;
            case "news":
                lblTitle.setText("我的消息");
                setFragment(new NewsListFragment());
                break;
        }

    }


    /**
     * 切换界面
     */
    private void setFragment(Fragment fragment) {
        // replace removes any fragment already in main_layout; commit schedules the change instead
        // of running it at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.main_layout, fragment);//替换界面
        ft.commit();
    }

    /**
     * Closes the activity, just like a tap on the right-hand view.
     */
    public void onClickBack(View view) {
        finish();
    }

}
