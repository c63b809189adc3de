// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: feedback.
package com.cynevan.standin;

import org.json.JSONObject;

/** UserCommonOperate oType 7: a user's feedback (contact, message, phone info), kept in state.feedback. */
public class HelpOps {
	public static void register(StandInServer server) {
		server.on("UserCommonOperate", 7, (request, state) -> {
			String contact = request.optString("Contact").trim();
			String msg = request.optString("Msg").trim();
			if (contact.isEmpty()) return new JSONObject().put("Result", "0:请填写联系方式");
			if (msg.isEmpty()) return new JSONObject().put("Result", "0:反馈内容不能为空");
			State.Feedback f = new State.Feedback();
			f.contact = contact;
			f.msg = msg;
			f.phoneInfo = request.optString("PhoneInfo");
			state.feedback.add(f);
			return new JSONObject().put("Result", "1:感谢您的反馈，我们会尽快通过 " + contact + " 与您联系");
		});
	}
}
