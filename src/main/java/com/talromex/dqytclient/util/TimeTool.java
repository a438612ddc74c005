/*
 * Builds yyyyMMddHHmmss time stamps and serial numbers that add six zero-padded random digits to a
 * given date string. For example, a random 42 turns a stamp into the stamp followed by 000042.
 */
package com.talromex.dqytclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeTool {

    /**
     * @return 当前时间 yyyyMMddHHmmss
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * @return 流水号: 时间加6位随机数
     */
    public static String getSerialNo(String date) {
        return date + String.format(Locale.CHINA, "%06d", new Random().nextInt(1000000));
    }
}
