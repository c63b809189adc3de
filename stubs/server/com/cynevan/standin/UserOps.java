// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: accounts: log in, register, check codes, recover and change the password, nickname, e-mail.
package com.cynevan.standin;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

/**
 * UserCommonOperate on the users State keeps: oType 1 log in, 2 register (rType 1 phone, 2 e-mail), 3 change the
 * password (Uid + OldPwd/NewPwd; or Phone + Pwd after a verified check code), 4 a new password by e-mail, 5 an SMS
 * check code per (Phone, CheckType 1 register / 2 find the password), 6 verify it, 9 nickname, 10 bind the e-mail,
 * 11 set the password by phone after a verified check code. Passwords are kept as the app sends them (md5); the
 * mails and SMS the service would send are recorded in state.mails.
 */
public class UserOps {
	private static final Random RANDOM = new SecureRandom();
	private static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

	public static void register(StandInServer server) {
		server.on("UserCommonOperate", 1, (request, state) -> {
			State.User user = state.userByName(request.optString("LoginName").trim());
			if (user == null) return State.result("0:用户不存在");
			if (!request.optString("Pwd").equals(user.pwdMd5)) return State.result("0:密码错误");
			return State.result("1:登录成功").put("Uid", String.valueOf(user.uid)).put("NickName", State.text(user.nickName))
					.put("Email", State.text(user.email)).put("LoginType", State.text(user.loginType));
		});

		server.on("UserCommonOperate", 2, (request, state) -> {
			boolean byPhone = "1".equals(request.optString("rType"));
			String name = request.optString(byPhone ? "UserName" : "Username").trim();
			String phone = request.optString("Phone").trim();
			String email = request.optString("Email").trim();
			String pwd = request.optString("Pwd");
			if (name.isEmpty()) return State.result(byPhone ? "0:请输入昵称" : "0:请输入用户名");
			if (pwd.isEmpty()) return State.result("0:请输入密码");
			if (byPhone) {
				if (byPhone(state, phone) != null) return State.result("0:该手机号已注册");
				if (!state.verifiedCheckCodes.contains(phone + "/1")) return State.result("0:请先验证手机号");
			} else {
				if (!email.matches(EMAIL)) return State.result("0:邮箱格式不正确");
				if (state.userByName(email) != null) return State.result("0:该邮箱已注册");
			}
			if (state.userByName(name) != null) return State.result(byPhone ? "0:该昵称已被使用" : "0:该用户名已被注册");
			State.User user = new State.User();
			user.uid = state.nextId("uid");
			user.userName = name;
			user.nickName = name;
			user.pwdMd5 = pwd;
			if (byPhone) {
				state.verifiedCheckCodes.remove(phone + "/1");
				user.phone = phone;
				user.loginType = "Phone";
			} else {
				user.email = email;
				user.loginType = "Email";
			}
			state.users.put(user.uid, user);
			return State.result("1:注册成功").put("Uid", String.valueOf(user.uid)).put("Email", State.text(user.email));
		});

		server.on("UserCommonOperate", 3, (request, state) -> {
			if (request.has("Uid")) {
				State.User user = byUid(state, request.optString("Uid"));
				if (user == null) return State.result("0:用户不存在");
				if (!request.optString("OldPwd").equals(user.pwdMd5)) return State.result("0:原密码错误");
				if (request.optString("NewPwd").isEmpty()) return State.result("0:请输入新密码");
				user.pwdMd5 = request.optString("NewPwd");
				return State.result("1:密码修改成功");
			}
			// the older SMS screens: the password of the phone whose check code was just verified
			String phone = request.optString("Phone").trim();
			if (request.optString("Pwd").isEmpty()) return State.result("0:请输入密码");
			State.User user = byPhone(state, phone);
			if (!state.verifiedCheckCodes.remove(phone + (user == null ? "/1" : "/2")))
				return State.result("0:请先验证手机号");
			if (user == null) {
				user = new State.User();
				user.uid = state.nextId("uid");
				user.phone = phone;
				user.userName = phone;
				user.nickName = phone;
				user.loginType = "Phone";
				state.users.put(user.uid, user);
			}
			user.pwdMd5 = request.optString("Pwd");
			return State.result("1:密码设置成功");
		});

		server.on("UserCommonOperate", 4, (request, state) -> {
			String email = request.optString("Email").trim();
			State.User user = null;
			for (State.User u : state.users.values())
				if (email.equalsIgnoreCase(u.email)) user = u;
			if (user == null) return State.result("0:该邮箱未注册");
			String pwd = String.valueOf(100000 + RANDOM.nextInt(900000));
			user.pwdMd5 = State.md5(pwd);
			state.mail(user.email, "找回密码", "您的新密码是：" + pwd + "，请登录后修改。");
			return State.result("1:新密码已发送至您的邮箱");
		});

		server.on("UserCommonOperate", 5, (request, state) -> {
			String phone = request.optString("Phone").trim();
			String type = request.optString("CheckType");
			if (!phone.matches("1\\d{10}")) return State.result("0:手机号码不正确");
			if (!"1".equals(type) && !"2".equals(type)) return State.result("0:验证类型不正确");
			boolean registered = byPhone(state, phone) != null;
			if ("1".equals(type) && registered) return State.result("0:该手机号已注册");
			if ("2".equals(type) && !registered) return State.result("0:该手机号未注册");
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			state.checkCodes.put(phone + "/" + type, code);
			state.verifiedCheckCodes.remove(phone + "/" + type);
			state.mail(phone, "短信验证码", "您的验证码是：" + code);
			return State.result("1:验证码已发送").put("CheckCode", code);
		});

		server.on("UserCommonOperate", 6, (request, state) -> {
			String key = request.optString("Phone").trim() + "/" + request.optString("CheckType");
			String code = state.checkCodes.get(key);
			if (code == null || !code.equals(request.optString("Checkcode").trim())) return State.result("0:验证码错误");
			state.checkCodes.remove(key);
			state.verifiedCheckCodes.add(key);
			return State.result("1:验证成功");
		});

		server.on("UserCommonOperate", 9, (request, state) -> {
			State.User user = byUid(state, request.optString("Uid"));
			String name = request.optString("UserName").trim();
			if (user == null) return State.result("0:用户不存在");
			if (name.isEmpty()) return State.result("0:用户名不能为空");
			State.User other = state.userByName(name);
			if (other != null && other != user) return State.result("0:该用户名已被使用");
			user.nickName = name;
			return State.result("1:用户名修改成功");
		});

		server.on("UserCommonOperate", 10, (request, state) -> {
			State.User user = byUid(state, request.optString("Uid"));
			String email = request.optString("Email").trim();
			if (user == null) return State.result("0:用户不存在");
			if (!email.matches(EMAIL)) return State.result("0:邮箱格式不正确");
			State.User other = state.userByName(email);
			if (other != null && other != user) return State.result("0:该邮箱已被其他账号使用");
			user.email = email;
			return State.result("1:邮箱绑定成功");
		});

		server.on("UserCommonOperate", 11, (request, state) -> {
			String phone = request.optString("Phone").trim();
			State.User user = byPhone(state, phone);
			if (user == null) return State.result("0:该手机号未注册");
			if (request.optString("Pwd").isEmpty()) return State.result("0:请输入新密码");
			if (!state.verifiedCheckCodes.remove(phone + "/2")) return State.result("0:请先验证手机号");
			user.pwdMd5 = request.optString("Pwd");
			return State.result("1:密码重置成功，请用新密码登录");
		});
	}

	private static State.User byUid(State state, String uid) {
		return uid.trim().matches("\\d{1,9}") ? state.users.get(Integer.parseInt(uid.trim())) : null;
	}

	private static State.User byPhone(State state, String phone) {
		for (State.User u : state.users.values())
			if (phone.equals(u.phone)) return u;
		return null;
	}

}
