/*
 * Builds the payloads for the "UserCommonOperate" service method: login, registration, password
 * setting and recovery, check codes, user info, feedback, nickname and email changes, price and
 * carousel queries, version and notice checks, and email sending. Each public method assigns the
 * shared mParameter field, with an operation number under "oType", and then calls the inherited
 * request with a request code. The code is often the same number, but several methods pass a
 * different one. The register and forgot-password flows share the getCheckCode and verifyCheckCode
 * helpers, which differ only by request code and check type.
 */
package com.cynevan.xfxg.net.async;

import android.content.Context;

import com.cynevan.baselib.method.Method;

public class UserCommonOperateAPI extends BasicWebServiceAPI {

    /**
     * The same string as the public OTYPE; the constructor uses this private copy as REQUEST_TYPE.
     */
    private final String oType = "oType";

    public static final String OTYPE = "oType";

    public static final int NOTIFY = 20;

    /**
     * Sets the service method name and the key for the operation number; each operation method
     * fills mParameter later.
     */
    public UserCommonOperateAPI(Context context, OnRequestListener requestListener) {
        super(context, requestListener);
        mMethod = "UserCommonOperate";
        mParameter = "";
        REQUEST_TYPE = oType;
    }

    // 1用户登录
    // 2用户注册
    // 3修改密码
    // 4用户忘记密码通过邮箱系统找回密码
    // 5取得注册或找回密码检验码
    // 6注册或找回密码验证检验码
    // 7用户反馈
    // 8版本检测
    // 9用户修改帐户名
    // 10 用户邮箱绑定
    // 11 找回密码
    private final String rType = "rType";
    private final String LoginName = "LoginName";
    private final String Pwd = "Pwd";
    private final String ThirdLogin = "ThirdLogin"; // 第三方登录类型 y 表示第三方登录
    private final String ThirdKey = "ThirdKey"; // 对应第三方类型的联系方式
    private final String Phonenum = "Phone";
    private final String Username = "Username";
    private final String Email = "Email";
    private final String CheckType = "CheckType";
    private final String Checkcode = "Checkcode";
    private final String nickName = "UserName";
    private final String Contact = "Contact";
    private final String Msg = "Msg";
    private final String PhoneInfo = "PhoneInfo";
    public static final int LOGIN = 1;
    public static final int REGISTER = 2;
    public static final int MODIFY_PASSWORD = 3;
    public static final int FORGET_PWS_BY_EMAIL = 4;
    public static final int GET_CHECK_CODE = 5;
    public static final int VERIFY_CHECK_CODE = 6;
    public static final int FEED_BACK = 7;
    public static final int CHECK_VERSION = 8;
    private static final String NICKNAME = "UserName";
    public static final int MODIFY_NICKNAME = 9;
    public static final int BIND_EMAIL = 10;
    public static final int FIND_PWD = 11;
    public static final int PHONE_NOTICE = 20;

    private static final String OLD_PASSWORD = "OldPwd";
    private static final String NEW_PWSSWORD = "NewPwd";
    private static final String EMAIL = "Email";
    public static final int CHECK_CODE_FOR_FORGET_PWD = 20;
    public static final int CHECK_CODE_FOR_REGISTER = 19;
    public static final int VERIFY_FOR_FORGET_PWD = 22;
    public static final int VERIFY_FOR_REGISTER = 21;

    public static final int GET_USER_INFO = 7;
    public static final int SET_PWD = 3;
    public static final int SERVER_REGISTER = 18;
    public static final int REGISTER_BY_EMAIL = 17;
    public static final int REGISTER_BY_PHONE = 18;
    /**
     * 检测邮箱是否激活状态
     * */
    public static final int CHECK_EMIAL = 14;

    /**
     * 主页轮播求助，获取数据
     * */
    public static final int GET_HANDLE_PHOTO = 15;
    /**
     * 获取扣缴参考价格
     * */
    public static final int GET_SOME_PRICE = 16;
    public static final String SOFT_TYPE = "SoftType";
    /**
     * get_some_price, get_handle_photo and server_register send this "3" as SoftType, while
     * phoneNotice and send_email send "android".
     */
    public static final String ANDROID = "3";// android识别

    public static final String VERSION = "Version";
    public static final String SOFT = "Soft";

    public static final String NOTICE_VERSION = "NoticeVersion";

    final String TITLE = "Title";
    final String CONTENT = "Content";
    final String VCODE = "Vcode";
    /**
     * 发送邮箱
     * */
    public static final int SEND_EMAIL = 21;
    // *邮箱加密关键字*//
    final String EMAIL_KEY = "EMAIL_KEY_PLACEHOLDER";
    // *用户第三方登录类型*//
    public static final String THIRD_LOGIN = "y";// 第三方登录类型

    /**
     * 用户登录，支持第三方登录
     */
    public void login(String LoginName, String Pwd, String ThirdLogin,
            String ThirdKey) {
        // The password is hashed with Method.md5 before it is added; ThirdLogin and ThirdKey are
        // sent as given.
        mParameter = makeJsonHead(oType, LOGIN)
                + makeJson(this.LoginName, LoginName)
                + makeJson(this.Pwd, Method.md5(Pwd))
                + makeKeyJson(LOGIN)
                + makeJson(this.ThirdLogin, ThirdLogin)
                + makeJsonTail(this.ThirdKey, ThirdKey);

        request(LOGIN);
    }

    /**
     * 获取服务器版本
     * */
    public void checkVersion(String currentSerSelecltVersion) {

        // SOFT is always "Android", so only the version string varies between calls.
        mParameter = makeJsonHead(oType, CHECK_VERSION)
                + makeKeyJson(CHECK_VERSION)
                + makeJson(VERSION, currentSerSelecltVersion)
                + makeJsonTail(SOFT, "Android");
        request(CHECK_VERSION);
    }

    /**
     * 用户注册 - 手机
     */
    public void registerByPhone(String Phone, String pwd, String nickName) {
        // rType 1 marks phone registration. The payload carries REGISTER (2), but request gets
        // REGISTER_BY_PHONE (18).
        mParameter = makeJsonHead(oType, REGISTER) // 键值
                + makeJson(rType, 1) + makeJson(UserCommonOperateAPI.NICKNAME,
                nickName) //
                + makeKeyJson(REGISTER) + makeJson(Phonenum, Phone) + // 手机号码
                makeJsonTail(Pwd, Method.md5(pwd)); // 密码

        request(REGISTER_BY_PHONE);
    }

    /**
     * 用户注册 - 邮箱
     */
    public void registerByEmail(String userName, String email, String pwd) {
        // rType 2 marks email registration. The payload again carries REGISTER (2), while the
        // request code is REGISTER_BY_EMAIL (17).
        mParameter = makeJsonHead(oType, REGISTER) // 键值
                + makeJson(rType, 2) + makeJson(Username,
                userName)// 用户名
                + makeJson(Email, email) + makeKeyJson(REGISTER)
                +
                makeJsonTail(Pwd, Method.md5(pwd)); // 密码

        request(REGISTER_BY_EMAIL);
    }

    /**
     * 密码设置
     */
    public void setRegisterPwd(String Phone, String pwd) {
        // Identifies the user by phone rather than uid. SET_PWD and MODIFY_PASSWORD are both 3, so
        // the request code equals the payload number.
        mParameter = makeJsonHead(oType, MODIFY_PASSWORD) // 键值
        + makeJson(Phonenum, Phone) // 手机号码
                + makeKeyJson(MODIFY_PASSWORD) + makeJsonTail(Pwd, Method.md5(pwd));

        request(SET_PWD);
    }

    /**
     * 找回密码设置
     */
    public void findRegisterPwd(String Phone, String pwd) {
        // Same fields as setRegisterPwd, but under FIND_PWD (11), which is also the request code.
        mParameter = makeJsonHead(oType, FIND_PWD) // 键值
        + makeJson(Phonenum, Phone) // 手机号码
                + makeKeyJson(FIND_PWD) + makeJsonTail(Pwd, Method.md5(pwd));

        request(FIND_PWD);
    }

    /**
     * 用户忘记密码，通过邮箱找回
     */
    public void forgetPwdEmail(String email) {
        mParameter = makeJsonHead(oType, FORGET_PWS_BY_EMAIL) // 键值
                + makeKeyJson(FORGET_PWS_BY_EMAIL) + makeJsonTail(Email, email);

        request(FORGET_PWS_BY_EMAIL);
    }

    /**
     * 获取注册验证码
     */
    public void getRegisterCheckCode(String phone) {
        // Register flow: CheckType 1 with request code 19.
        getCheckCode(CHECK_CODE_FOR_REGISTER, 1, phone);
    }

    /**
     * 获取密码验证码
     */
    public void getForgetPwdCheckCode(String phone) {
        // Forgot-password flow: CheckType 2 with request code NOTIFY (20).
        getCheckCode(NOTIFY, 2, phone);
    }

    /**
     * 获取注册或找回密码验证码
     */
    private void getCheckCode(int requestCode, int type, String phone) {
        // The payload is always GET_CHECK_CODE (5); only CheckType and the request code tell the
        // two flows apart.
        mParameter = makeJsonHead(oType, GET_CHECK_CODE) // 键值
                + makeJson(Phonenum, phone) // 手机号码
                + makeKeyJson(GET_CHECK_CODE) + makeJsonTail(CheckType, type);

        request(requestCode);
    }

    /**
     * 验证注册验证码
     */
    public void verifyRegisterCheckCode(String phone, String code) {
        // Register flow: CheckType 1 with request code 21.
        verifyCheckCode(VERIFY_FOR_REGISTER, 1, phone, code);
    }

    /**
     * 验证找回密码验证码
     */
    public void verifyForgetPwdCheckCode(String phone, String code) {
        // Forgot-password flow: CheckType 2 with request code 22.
        verifyCheckCode(VERIFY_FOR_FORGET_PWD, 2, phone, code);
    }

    private void verifyCheckCode(int requestCode, int type, String phone,
            String code) {
        // Always VERIFY_CHECK_CODE (6) in the payload. The check code travels as given, next to
        // the phone and the type.
        mParameter = makeJsonHead(oType, VERIFY_CHECK_CODE) // 键值
                + makeJson(Phonenum, phone) // 手机号码
                + makeJson(CheckType, type) + makeKeyJson(VERIFY_CHECK_CODE)
                + makeJsonTail(Checkcode, code); // 验证码

        request(requestCode);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Identifies the user by uid and uid type.
        mParameter = makeJsonHead(oType, GET_USER_INFO) // 键值
                + makeKeyJson(GET_USER_INFO)
                + makeJson(UidType, getUidType()) + makeJsonTail(Uid, getUid());

        request(GET_USER_INFO);
    }

    /**
     * 意见反馈
     * */
    public void feedback(String contact, String content, String phoneInfo) {
        // The payload is written under GET_USER_INFO (7). FEED_BACK is also 7, so the number sent
        // matches the request code.
        mParameter = makeJsonHead(oType, GET_USER_INFO)// 键值
                + makeJson(Contact, contact) // 联系方式
                + makeJson(Msg, content) // 反馈内容
                + makeKeyJson(GET_USER_INFO)
                + makeJsonTail(PhoneInfo, phoneInfo);

        request(FEED_BACK);
    }

    /**
     * 修改用户名
     */
    public void modifyNickname(String nickname) {
        // The nickname goes under the "UserName" key next to the uid.
        mParameter = makeJsonHead(oType, MODIFY_NICKNAME) // 键值
                + makeKeyJson(MODIFY_NICKNAME)
                + makeJson(Uid, getUid()) + makeJsonTail(NICKNAME, nickname);

        request(MODIFY_NICKNAME);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String oldPwd, String newPwd) {
        // The old and new passwords go under OldPwd and NewPwd, with the user identified by uid
        // last.
        mParameter = makeJsonHead(oType, MODIFY_PASSWORD) // 键值
                + makeKeyJson(MODIFY_PASSWORD)
                + makeJson(OLD_PASSWORD, oldPwd) // 旧密码
                + makeJson(NEW_PWSSWORD, newPwd) // 新密码
                + makeJsonTail(Uid, getUid());

        request(MODIFY_PASSWORD);
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail(String email) {
        mParameter = makeJsonHead(oType, BIND_EMAIL) // 键值
                + makeKeyJson(BIND_EMAIL)
                + makeJson(Uid, getUid()) + makeJsonTail(EMAIL, email);

        // Unlike check_email, this sends the uid with the address.
        request(BIND_EMAIL);
    }

    /**
     * 检测邮箱
     */
    public void check_email(String email) {
        // Sends only the address, with no user id.
        mParameter = makeJsonHead(oType, CHECK_EMIAL) // 键值
                + makeKeyJson(CHECK_EMIAL)
                + makeJsonTail(EMAIL, email);

        request(CHECK_EMIAL);
    }

    /**
     * 获取扣缴参考价格
     * */
    public void get_some_price() {
        mParameter = makeJsonHead(oType, GET_SOME_PRICE) // 键值
                + makeKeyJson(GET_SOME_PRICE)
                + makeJsonTail(SOFT_TYPE, ANDROID);

        request(GET_SOME_PRICE);
    }

    /**
     * 获取轮播图片
     * 
     * */
    public void get_handle_photo() {
        mParameter = makeJsonHead(oType, GET_HANDLE_PHOTO) // 键值
                + makeKeyJson(GET_HANDLE_PHOTO)
                + makeJsonTail(SOFT_TYPE, ANDROID);

        request(GET_HANDLE_PHOTO);
    }

    /**
     * 服务器注册接口
     * 
     * */
    public void server_register(String email) {

        // Sends the email address with SoftType "3", under SERVER_REGISTER (18) in both the
        // payload and the request code.
        mParameter = makeJsonHead(oType, SERVER_REGISTER) // 键值
                + makeKeyJson(SERVER_REGISTER) //
                + makeJson(EMAIL, email)
                + makeJsonTail(SOFT_TYPE, ANDROID);
        request(SERVER_REGISTER);
    }

    /**
     * 来电电话通知
     * */
    public void phoneNotice(String currentNoticeVersion) {
        // Uses operation 20 and sends the caller's current notice version.
        mParameter = makeJsonHead(oType, PHONE_NOTICE) // 键值
                + makeKeyJson(PHONE_NOTICE) //
                + makeJson(NOTICE_VERSION, currentNoticeVersion)
                + makeJsonTail(SOFT_TYPE, "android");
        request(PHONE_NOTICE);

    }

    /**
     * 发送邮件
     * */
    public void send_email(String emailTo, String title, String content) {
        // Vcode is the md5 of the recipient address followed by EMAIL_KEY, after
        // Method.replaceSpace; changing the recipient or the key changes the code.
        mParameter = makeJsonHead(oType, SEND_EMAIL) // 键值
                + makeKeyJson(SEND_EMAIL) //
                + makeJson(Email, emailTo) //
                + makeJson(TITLE, title) //
                + makeJson(CONTENT, content) //
                + makeJson(SOFT_TYPE, "android")
                + makeJsonTail(VCODE, Method.md5(Method
                        .replaceSpace(emailTo + EMAIL_KEY)));

        request(SEND_EMAIL);

    }
}
