/*
 * At app start, calls UserService.replace(), then starts PushService only if Consts.userId is
 * non-null afterwards.
 */
package com.ixtalix.expert.common;

import android.content.Intent;

import com.pelvafen.App;
import com.ixtalix.expert.service.UserService;

/**
 * 程序入口&配置
 *
 */
public class Applications extends App {
	
	@Override
	public void onCreate() {
		super.onCreate();
		UserService.replace();
		if(Consts.userId != null){
			super.startService(new Intent(this, PushService.class));
		}
	}
	
}
