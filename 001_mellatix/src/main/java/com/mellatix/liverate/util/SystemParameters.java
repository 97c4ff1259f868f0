/*
 * Holds mutable static settings shared across the program: refresh rate, table size, font and
 * colour values, and server addresses.
 */
package com.mellatix.liverate.util;

public class SystemParameters {

    /**
     * These ints stay 0 until other code assigns them.
     */
    public static int REFRESH_RATE;
    public static int NO_OF_COLUMNS_TOSHOW;
    public static int NO_OF_ROWS_TOSHOW;
    public static int TBL_FONT_SIZE;
    public static int TBL_CHANGE_UP_COLOR;
    public static int TBL_FONT_COLOR;
    public static int TBL_BK_COLOR;
    /**
     * Colours are packed 24-bit RGB ints in 0xRRGGBB form.
     */
    public static int TBL_RED = 0xff0000;
    public static int TBL_BLACK = 0x000000;
    public static int TBL_BLUE = 0x0000ff;
    public static int TBL_WHITE = 0xffffff;
    public static int TBL_YELLOW = 0xffff00;
    public static int TBL_GREEN = 0x32CD32;

    public static String SERVER_IP = "";

    public static String DOMAIN_IP = "www.rates-host.example/RateApp";
    /**
     * This is built once when the class initialises, so later changes to DOMAIN_IP do not update
     * it.
     */
    public static String DOMAIN_URL = "http://" + DOMAIN_IP;


}
