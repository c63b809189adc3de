/*
 * Turns an ID-photo type label or numeric code into a template image file name, then turns that
 * file name into an int size constant or an int array of point values. All members are static, so
 * callers usually chain them, for example getSize(getType(label)) and
 * findlocation(getType(label)). The three lookups share only the file-name constants, so the
 * strings in getType's results must match the strings tested in getSize and findlocation exactly.
 * An unrecognised input gives "未知类型" from getType, which then gives -1 from getSize and the
 * one-element array {0} from findlocation.
 */
package com.cynevan.baselib.utils;

public class Mb_Point_Info {

    /**
     * Created on first use by getInstance. The class holds no instance fields, so this object
     * carries no state of its own.
     */
    private static Mb_Point_Info instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls. Nothing
     * else in the class reads it.
     */
    public static Mb_Point_Info getInstance() {
        if (instance == null) {
            instance = new Mb_Point_Info();
        }
        return instance;
    }

    /**
     * Template file names. Each one is a key in both getSize and findlocation, and a possible
     * result of getType.
     */
    public static final String BAYZ = "bayz_02.jpg";
    public static final String CRJMB_BD = "crjmb_bd_04.jpg";
    public static final String EDZMB = "edzmb_04.jpg";
    public static final String JSZMB = "jszmb_04.jpg";
    public static final String JZZMB = "jzzmb_04.jpg";
    public static final String SBK = "sbk_04.jpg";
    //常规证件
    public static final String CZ_1C = "cz_1c.jpg";
    /**
     * Each Chinese-named constant is an alias that holds a template file name, not a label.
     * Passing one to getType gives "未知类型": getType(常用一寸) tests "cz_1c.jpg" against labels and
     * codes only, so nothing matches. These aliases are meant for getSize or findlocation.
     */
    public static final String 常用一寸 = CZ_1C;
    public static final String CZ_2C = "cz_2c.jpg";
    public static final String 常用二寸 = CZ_2C;
    public static final String CZ_X1C = "cz_x1c.jpg";
    public static final String 常用小一寸 = CZ_X1C;
    public static final String CZ_X2C = "cz_x2c.jpg";
    public static final String 常用小二寸 = CZ_X2C;
    public static final String CZ_D1C = "cz_d1c.jpg";
    public static final String 常用大一寸 = CZ_D1C;
    public static final String CZ_D2C = "cz_d2c.jpg";
    public static final String 常用大二寸 = CZ_D2C;
    //广西居民身份证
    public static final String 广西居民身份证 = EDZMB;
    public static final String 江西居民身份证 = EDZMB;
    //普通居民
    public static final String 居民身份证 = EDZMB;
    public static final String 第二代居民身份证 = EDZMB;
    public static final String 驻澳门劳工证件 = CRJMB_BD;
    //保安证
    public static final String 保安员证 = BAYZ;
    //驾驶证
    public static final String 机动车驾驶证 = JSZMB;
    //广东居住证
    public static final String 广东居住证 = JZZMB;
    public static final String 广东居民身份证 = EDZMB;
    //出入境证件
    public static final String 出入境证件 = CRJMB_BD;
    public static final String 港澳台居民出入境证件 = CRJMB_BD;
    public static final String 中国护照或往来港澳台通行证 = CRJMB_BD;
    public static final String 外国人签证 = CRJMB_BD;
    public static final String 社会保障卡照片 = SBK;
    /**
     * These values are not unique. bayz_size, jzzmb_04_size and sbk_04_size are all 3070378, and
     * cz_x1c_size equals jszmb_04_size. A size alone therefore cannot identify its template.
     */
    public static final int edzmb_04_size = 3080379;//居民身份证
    public static final int jszmb_04_size = 2600378;//驾驶证
    public static final int jzzmb_04_size = 3070378;//居住证
    public static final int crjmb_bd_size = 3900567;//出入境证
    public static final int bayz_size = 3070378;//保安员证
    public static final int sbk_04_size = 3070378;//社会保障卡
    public static final int cz_1c_size = 2950413;//一寸常用
    public static final int cz_2c_size = 4130579;//二寸常用
    public static final int cz_x1c_size = 2600378;//小一寸常用
    public static final int cz_x2c_size = 4130531;//小二寸常用
    public static final int cz_d1c_size = 3900567;//大一寸常用
    public static final int cz_d2c_size = 4130626;//大二寸常用
    //签证类型
    public static final String GGQZ_ADLY = "ggqz_adly.jpg";
    public static final String GGQZ_BLS = "ggqz_bls.jpg";
    public static final String GGQZ_DG = "ggqz_dg.jpg";
    public static final String GGQZ_ELS = "ggqz_els.jpg";
    public static final String GGQZ_FG = "ggqz_fg.jpg";
    public static final String GGQZ_HG = "ggqz_hg.jpg";
    public static final String GGQZ_JND = "ggqz_jnd.jpg";
    public static final String GGQZ_MG = "ggqz_mg.jpg";
    public static final String GGQZ_RB = "ggqz_rb.jpg";
    public static final String GGQZ_XJP = "ggqz_xjp.jpg";
    public static final String GGQZ_YG = "ggqz_yg.jpg";
    /**
     * These aliases repeat the literal file names rather than referring to the GGQZ_ constants. If
     * a file name changes, both places must be edited.
     */
    public static final String 美国非移民签证 = "ggqz_mg.jpg";
    public static final String 日本签证 = "ggqz_rb.jpg";
    public static final String 新加坡签证 = "ggqz_xjp.jpg";
    public static final String 英国签证 = "ggqz_yg.jpg";
    public static final String 韩国签证 = "ggqz_hg.jpg";
    public static final String 法国签证 = "ggqz_fg.jpg";
    public static final String 德国签证 = "ggqz_dg.jpg";
    public static final String 俄罗斯签证 = "ggqz_els.jpg";
    public static final String 加拿大签证 = "ggqz_jnd.jpg";
    public static final String 澳大利亚签证 = "ggqz_adly.jpg";
    public static final String 比利时签证 = "ggqz_bls.jpg";
    //获取模版大小
    public static final int ggqz_adly_size = 4130531;
    public static final int ggqz_bls_size = 4130531;
    public static final int ggqz_dg_size = 4130531;
    public static final int ggqz_els_size = 4130531;
    public static final int ggqz_fg_size = 4130531;
    public static final int ggqz_hg_size = 4130531;
    public static final int ggqz_jnd_size = 4130531;
    public static final int ggqz_mg_size = 5910591;
    public static final int ggqz_rb_size = 5320532;
    public static final int ggqz_xjp_size = 4130531;
    public static final int ggqz_yg_size = 4130531;

    /**
     * Matches the input exactly against labels and numeric codes, top to bottom, and the first
     * matching branch decides the template. Example: "81" or "一寸（2.5*3.5cm）" gives "cz_1c.jpg".
     * The size labels use full-width parentheses, so a label typed with ASCII parentheses falls
     * through to "未知类型". A null argument throws NullPointerException at the first equals call.
     */
    public static String getType(String string) {
        String result;
        // Every call writes the raw input to standard output before any matching is done.
        System.out.println(string);
        // Labels and numeric codes are accepted side by side. Codes "10", "12", "13" and "14" all
        // share the border-control template in the next branch.
        if (string.equals("广东保安员证") || string.equals("保安员证") || string.equals("51")) {
            result = BAYZ;
        } else if (string.equals("出入境证件") || string.equals("港澳台居民出入境证件")
                || string.equals("中国护照或往来港澳台通行证") || string.equals("驻澳门劳工证件")
                || string.equals("外国人签证") || string.equals("护照或港澳通行证")
                || string.equals("10") || string.equals("12")
                || string.equals("13") || string.equals("14")) {
            result = CRJMB_BD;
        } else if (string.equals("常用一寸") || string.equals("一寸（2.5*3.5cm）")
                || string.equals("81")) {
            result = CZ_1C;
        } else if (string.equals("常用二寸") || string.equals("二寸（3.5*4.9cm）")
                || string.equals("82")) {
            result = CZ_2C;
        } else if (string.equals("常用大一寸") || string.equals("大一寸（3.3*4.8cm）")
                || string.equals("84")) {
            result = CZ_D1C;
        } else if (string.equals("常用大二寸") || string.equals("大二寸（3.4*5.3cm）")
                || string.equals("86")) {
            result = CZ_D2C;
        } else if (string.equals("常用小一寸") || string.equals("小一寸（2.2*3.2cm）")
                || string.equals("83")) {
            result = CZ_X1C;
        } else if (string.equals("常用小二寸") || string.equals("小二寸（3.5*4.5cm）")
                || string.equals("85")) {
            result = CZ_X2C;
        } else if (string.equals("第二代居民身份证") || string.equals("居民身份证")
                || string.equals("20") || string.equals("24")) {
            result = EDZMB;
        } else if (string.equals("澳大利亚移民签证") || string.equals("8H")) {
            result = GGQZ_ADLY;
        } else if (string.equals("比利时签证") || string.equals("8F")) {
            result = GGQZ_BLS;
        } else if (string.equals("德国签证") || string.equals("8E")) {
            result = GGQZ_DG;
        } else if (string.equals("俄罗斯签证") || string.equals("8K")) {
            result = GGQZ_ELS;
        } else if (string.equals("法国签证") || string.equals("8D")) {
            result = GGQZ_FG;
        } else if (string.equals("韩国签证") || string.equals("8I")) {
            result = GGQZ_HG;
        } else if (string.equals("加拿大签证") || string.equals("8G")) {
            result = GGQZ_JND;
        } else if (string.equals("新加坡签证") || string.equals("8J")) {
            result = GGQZ_XJP;
        } else if (string.equals("英国签证") || string.equals("8C")) {
            result = GGQZ_YG;
        } else if (string.equals("美国非移民签证") || string.equals("8A")) {
            result = GGQZ_MG;
        } else if (string.equals("日本签证") || string.equals("8B")) {
            result = GGQZ_RB;
        } else if (string.equals("驾驶证") || string.equals("广东驾驶证")
                || string.equals("41") || string.equals("42")) {
            result = JSZMB;
        } else if (string.equals("广东居住证") || string.equals("31")) {
            result = JZZMB;
        } else if (string.equals("社会保障卡") || string.equals("61")) {
            result = SBK;
        } else {
            // The unknown marker is returned as if it were a file name. Passed on to getSize it
            // gives -1, and to findlocation it gives {0}.
            result = "未知类型";
            System.out.print("没有这个类型");
        }
        return result;
    }

    /**
     * Expects a template file name, as returned by getType, not a label. Example:
     * getSize("cz_1c.jpg") returns cz_1c_size, 2950413. A null argument throws
     * NullPointerException.
     */
    public static int getSize(String string) {
        // -1 is the only result outside the constants above. Callers must test for it before using
        // the size.
        int size = -1;
        if (string.equals(BAYZ)) {
            size = bayz_size;
        } else if (string.equals(CRJMB_BD)) {
            size = crjmb_bd_size;
        } else if (string.equals(CZ_1C)) {
            size = cz_1c_size;
        } else if (string.equals(CZ_2C)) {
            size = cz_2c_size;
        } else if (string.equals(CZ_D1C)) {
            size = cz_d1c_size;
        } else if (string.equals(CZ_D2C)) {
            size = cz_d2c_size;
        } else if (string.equals(CZ_X1C)) {
            size = cz_x1c_size;
        } else if (string.equals(CZ_X2C)) {
            size = cz_x2c_size;
        } else if (string.equals(EDZMB)) {
            size = edzmb_04_size;
        } else if (string.equals(GGQZ_ADLY)) {
            size = ggqz_adly_size;
        } else if (string.equals(GGQZ_BLS)) {
            size = ggqz_bls_size;
        } else if (string.equals(GGQZ_DG)) {
            size = ggqz_dg_size;
        } else if (string.equals(GGQZ_ELS)) {
            size = ggqz_els_size;
        } else if (string.equals(GGQZ_FG)) {
            size = ggqz_fg_size;
        } else if (string.equals(GGQZ_HG)) {
            size = ggqz_hg_size;
        } else if (string.equals(GGQZ_JND)) {
            size = ggqz_jnd_size;
        } else if (string.equals(GGQZ_MG)) {
            size = ggqz_mg_size;
        } else if (string.equals(GGQZ_RB)) {
            size = ggqz_rb_size;
        } else if (string.equals(GGQZ_XJP)) {
            size = ggqz_xjp_size;
        } else if (string.equals(GGQZ_YG)) {
            size = ggqz_yg_size;
        } else if (string.equals(JSZMB)) {
            size = jszmb_04_size;
        } else if (string.equals(JZZMB)) {
            size = jzzmb_04_size;
        } else if (string.equals(SBK)) {
            size = sbk_04_size;
        } else {
            // print, not println, so this message runs on into whatever is written to standard
            // output next.
            System.out.print("没有这个模板");
        }
        return size;
    }

    //获取点的位置
    public static int[] findlocation(String string) {
        // Builds a new array on every call, so a caller may change the returned array without
        // affecting later calls. Array lengths vary by template, from 6 elements for the US and
        // Japan visas up to 17 for "cz_x1c.jpg", so callers must use length rather than a fixed
        // count.
        int[] xy = null;
        if (string.equals(BAYZ)) {
            // For this template and for CZ_X1C, EDZMB and JSZMB, element 0 is the template's size
            // constant, the same value getSize returns. The other templates use a literal number
            // in element 0 instead.
            xy = new int[]{bayz_size, 13920109, 120011, 120399, 120787, 3330011, 3330399, 3330787, 6540011, 6540399, 6540787, 9740011, 9740399, 9740787};
        } else if (string.equals(CRJMB_BD)) {
            xy = new int[]{crjmb_bd_size, 13470104, 290028, 290612, 4470028, 4470612, 8660028, 8660612};
        } else if (string.equals(CZ_1C)) {
            xy = new int[]{1340189, 510984, 580037, 580480, 4040037, 4040480, 7500037, 7500480, 10960037, 10960480, 14420037, 14420480};
        } else if (string.equals(CZ_2C)) {
            xy = new int[]{2720383, 14290279, 240018, 240611, 4540018, 4540611, 8840018, 8840611};
        } else if (string.equals(CZ_D1C)) {
            xy = new int[]{1330091, 16491065, 180027, 180611, 4220027, 4220611, 8260027, 8260611, 12300027, 12300611};
        } else if (string.equals(CZ_D2C)) {
            xy = new int[]{1560235, 330912, 310098, 4680098, 9050098, 13420098};
        } else if (string.equals(CZ_X1C)) {
            xy = new int[]{cz_x1c_size, 14790279, 210020, 210413, 210806, 3000020, 3000413, 3000806, 5790020, 5790413, 5790806, 8580020, 8580413, 8580806, 11370020, 11370413, 11370806};
        } else if (string.equals(CZ_X2C)) {
            xy = new int[]{2900373, 14540274, 370038, 370604, 4830038, 4830604, 9290038, 9290604};
        } else if (string.equals(EDZMB)) {
            xy = new int[]{edzmb_04_size, 14020131, 200027, 200415, 200803, 3410027, 3410415, 3410803, 6620027, 6620415, 6620803, 9820027, 9820415, 9820803};
        } else if (string.equals(GGQZ_ADLY) || string.equals(GGQZ_BLS) || string.equals(GGQZ_DG) || string.equals(GGQZ_ELS)
                || string.equals(GGQZ_FG) || string.equals(GGQZ_HG) || string.equals(GGQZ_JND) || string.equals(GGQZ_XJP)
                || string.equals(GGQZ_YG)) {
            // Nine visa templates share one point layout. The US and Japan visas have their own
            // six-element arrays below.
            xy = new int[]{2580332, 14770134, 670053, 670608, 5000053, 5000608, 9330053, 9330608};
        } else if (string.equals(GGQZ_MG)) {
            xy = new int[]{3230323, 14020138, 590008, 590608, 6780008, 6780608};
        } else if (string.equals(GGQZ_RB)) {
            xy = new int[]{3120312, 14020144, 1030056, 1030619, 6900056, 6900619};
        } else if (string.equals(JSZMB)) {
            xy = new int[]{jszmb_04_size, 14320279, 470020, 470413, 470806, 3710020, 3710413, 3710806, 6950020, 6950413, 6950806, 10190020, 10190020, 10190413, 10190806};
        } else if (string.equals(JZZMB)) {
            // JZZMB and SBK receive arrays with identical contents. Each call still allocates a
            // separate array.
            xy = new int[]{3080379, 13790107, 130011, 130399, 130787, 3340011, 3340399, 3340787, 6550011, 6550399, 6550787, 9750011, 9750399, 9750787};
        } else if (string.equals(SBK)) {
            xy = new int[]{3080379, 13790107, 130011, 130399, 130787, 3340011, 3340399, 3340787, 6550011, 6550399, 6550787, 9750011, 9750399, 9750787};
        } else {
            // Unknown templates get a one-element array holding 0, not null. Code that reads index
            // 1 or beyond will throw ArrayIndexOutOfBoundsException.
            xy = new int[1];
            System.out.print("没有这个模板");
        }
        // A null argument never reaches this line, because the first equals call throws
        // NullPointerException.
        return xy;
    }

}
