package com.easemob.chatuidemo.parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * The chat user's own profile (nickname, avatar). There is no profile server, so the profile is
 * kept on the device, per chat user.
 */
public class UserProfileManager {
	private final Context context;

	public UserProfileManager(Context context) {
		this.context = context;
	}

	/** The profile lives on the device only, so it is always current: nothing to fetch. */
	public void asyncGetCurrentUserInfo() {
	}

	/** Stores nickName for the signed-in chat user; false when no one is signed in. */
	public boolean updateParseNickName(String nickName) {
		String user = HXSDKHelper.getInstance().getHXId();
		if (user == null) {
			return false;
		}
		context.getSharedPreferences("hx_profile", Context.MODE_PRIVATE).edit()
				.putString(user, nickName).commit();
		return true;
	}

	/** Saves the avatar of the signed-in chat user as a file; its URL, or null if it failed. */
	public String uploadUserAvatar(byte[] data) {
		String user = HXSDKHelper.getInstance().getHXId();
		if (user == null) {
			return null;
		}
		File file = new File(context.getFilesDir(), "avatar_" + user + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.toURI().toString();
	}
}
