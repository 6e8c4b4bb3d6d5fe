/*
 * Null gives false, and matches needs the whole string, so twelve digits fail.
 */
package com.selnedex.paoniu.verificationCode;

public class StringUtil {

    //大陆手机号：1开头，第二位3-9，共11位
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
