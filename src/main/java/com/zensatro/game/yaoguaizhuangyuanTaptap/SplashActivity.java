package com.zensatro.game.yaoguaizhuangyuanTaptap;

import android.os.Bundle;

import com.zensatro.gamesdklite.out.VideoViewActivity;

/** The launcher: plays the splash video, then opens MainActivity. */
public class SplashActivity extends VideoViewActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setNextActivity(MainActivity.class);
		super.onCreate(savedInstanceState);
	}
}
